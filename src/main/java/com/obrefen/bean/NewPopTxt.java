/*
 * Public-field holder with no methods. oo, xx, alert, px and py start as "0", page_count starts at
 * 0 and the other fields start as null.
 */
package com.obrefen.bean;

public class NewPopTxt {
	public String id;
	public String pop_url;
	public int page_count;
	public String oo = "0";
	public String xx = "0";
	public String alert = "0";
	public String pid;
	public String content;
	public String add_time;
	public String type;
	public GraphMaker user;
	/**所在页面号码*/
	public String sort_id;
	/**显示时间节点*/
	public String show_time;
	public String px = "0";
	public String py = "0";
}
