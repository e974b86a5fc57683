/*
 * Public-field holder of five strings, each null until assigned.
 */
package com.obrefen.bean;

public class QiuInfo {
	public String id;
	public String name;
	public String add_time;
	public String votes;
	public String update_time;
}
