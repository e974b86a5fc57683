package com.obrefen.bean;

import java.io.Serializable;

/**
 * 作品封面尺寸
 */
public class Picitem implements Serializable {

	/**
	 * 
	 * 链接地址
	 */
	public String picurl;

	/**
	 * 
	 * 宽度
	 */
	public int width;

	/**
	 * 
	 * 高度
	 */
	public int height;
}
