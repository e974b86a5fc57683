/*
 * Holds eight string values plus an untyped HashMap named sort, with no behaviour or defaults.
 */
package com.obrefen.bean;

import java.util.HashMap;

public class StudioWorkHeader {
	public String title;
	public String subtitle;
	public String icon;
	public String gw2c;
	public String show_btn;

	public String pic;
	public String user_num;
	public String art_num;

	public HashMap sort;
}
