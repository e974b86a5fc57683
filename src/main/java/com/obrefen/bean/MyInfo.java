/*
 * Mutable holder of a user's profile values, all kept as strings in public fields with no methods.
 * Most fields start with a fixed value such as "0" or an empty string, so a new instance can be
 * read before any data is filled in. Fields without an initializer start as null.
 */
package com.obrefen.bean;

public class MyInfo {
	public String userid = "";
	public String name = "断网匿名君";
	public String sex = "0";
	public String avatar = "res:///2130903250";
	public String feeling = "0";
	public String level = "";
	public String role = "";
	/**用户金币*/
	public String gold = "0";
	/**
	 * Unlike its neighbours, age has no initializer and stays null until it is set.
	 */
	public String age;
	public String belike = "0";
	public String bekeep = "0";
	public String beexpose = "0";
	public String beplayed = "0";
	/**收集进度*/
	public String progress = "0";
	/**上传作品数*/
	public String works = "0";
	/**关注数量*/
	public String follow = "0";
	/**被关注数量*/
	public String befollow = "0";
	/**是否有新消息*/
	public String ismsg  = "0";
	/**关注状态*/
	public String isfollow = "0";
	/**是否有活动记录*/
	public String isactiv = "0";
	/**背景头像*/
	public String avatarbg;
	/**名言锦句*/
	public String wisdom;
	/**名言出处*/
	public String wisdomfrom;
	/**自我介绍*/
	public String intro;
	/**邮箱*/
	public String email;
	/** Login token; empty while logged out. */
	public String token = "";
	public String status = "0";
	public String gold_url = "http://ser3.example/appweb/uc/goldList.php";
	public String mall_url = "http://ser3.example/appweb/shop2/";
	public String activ_url = "http://ser3.example/appweb/activity/app/mylist.php";
	/**页面显示方式*/
	public String isopenpage;
	/**外部页面链接*/
	public String openurl;
	public String memovienum;
	public String mepapernum;
	private String like;
}
