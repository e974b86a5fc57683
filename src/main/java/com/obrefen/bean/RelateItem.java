/*
 * Public-field holder of eight strings, each null until assigned, with no behaviour of its own.
 */
package com.obrefen.bean;

public class RelateItem {
	public String  rtid;
	public String  rttype;
	public String  image;
	public String  title;
	public String  subtitle;
	public String  tags;
	public String  author;
	public String  typename;
}
