/*
 * Holds one comment as plain public fields and is not Parcelable. Its counters are strings that
 * default to "0", nested floors are kept in fArray, and isFold starts false.
 */
package com.obrefen.bean;

import java.util.ArrayList;

public class V3Comment {
	public String id; //评论id
    public String add_time;
    public String show_time;
    public String comment; //评论内容
    public String oo = "0"; //支持数
    public String xx = "0"; //反对数
    public String alert = "0"; //举报数
    public String usersorce = "0"; //用户评论级数
    public String page_index; //充当分页的参数
	public String pre_len;
	public String txtcolor;
	public String secret;
	public String secopt;

	public String ry_data;
	public String ry_type;

    public V3VolInfo vol; //注册用户信息
    public ArrayList<V3Floor> fArray; //楼层数组
    public GraphMaker user; //未注册用户信息
	public boolean isFold = false;
}
