/*
 * Holds per-movie flags, share, reward, background image and two scores, all as strings.
 */
package com.obrefen.bean;

public class MovieStatistics {
	public String keep ; //是否收藏
	public String ding;  //是否点赞
	public String share ;
	public String reward ;
	public String bgimage ;
	public String uscore ; //看官评分
	public String mscore ; //制作者评分

}
