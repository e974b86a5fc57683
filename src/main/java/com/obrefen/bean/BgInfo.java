/*
 * Plain holder for one background image's string fields, with no behavior.
 */
package com.obrefen.bean;

public class BgInfo {
	public String id;
	public String subtitle;
	public String name;
	public String use_count;
	public String img_url;
	public String designer;
	public String add_time;
}
