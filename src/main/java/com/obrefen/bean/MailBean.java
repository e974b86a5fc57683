/*
 * Holds one message's text, sender and recipient ids, two time strings and a read flag, all as
 * strings.
 */
package com.obrefen.bean;

import java.io.Serializable;

public class MailBean  implements Serializable{
	private static final long serialVersionUID = 2L;
	public String content;
	public String send_userid;
	public String to_uerid;
	public String add_time;
	public String add_time_show ;
	public String readed;
	
}
