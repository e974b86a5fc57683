/*
 * Holds one floor entry as six strings and an int fnum, with no behaviour.
 */
package com.obrefen.bean;

public class V3Floor {
    public String fid;
    public String fuid;
    public String funame;
    public String fusay;
	public int fnum;
	public String news_from;
	public String news_from_data;
}
