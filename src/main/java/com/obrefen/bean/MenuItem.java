/*
 * Plain menu entry. title and icon default to empty text and sortid defaults to zero; all other
 * fields start null.
 */
package com.obrefen.bean;

public class MenuItem {
	public String id; //菜单id
	public String checked;  //是否选中
	public String num;  //角标数字
	public String isdeleted;//是否已删除
	public String title="";
	public String subtitle;
	public int sortid=0;
	public String icon="";

}
