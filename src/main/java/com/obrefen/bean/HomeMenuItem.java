/*
 * Groups one home menu package's type, id, title and icon strings with a RecommendedItem list that
 * starts empty rather than null.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class HomeMenuItem {
	public String package_type ;
	public String package_id;	
	public String package_title;
	public String package_icon;
	public String package_btn_title;
	public String package_btn_icon;
	public ArrayList<RecommendedItem> list=new ArrayList<RecommendedItem>();
}
