/*
 * Serializable holder of an unread count, content and last-time strings plus a GraphMaker.
 * Serializing an instance also serializes gMaker when it is set.
 */
package com.obrefen.bean;

import java.io.Serializable;

public class PMailBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 未读条数 */
	public String unread;
	/** 简要 */
	public String content;
	/** 最后时间 */
	public String last_time;
	
	public String last_time_show;
	
	
	/** 用户数据 */
	public GraphMaker gMaker;
	

}
