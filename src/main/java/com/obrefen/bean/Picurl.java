package com.obrefen.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * 图片链接组
 * 
 */
public class Picurl implements Serializable {
	/**
	 * 大图版
	 */
	@Expose
	@SerializedName("0")
	public Picitem large;

	/**
	 * 430 -o- 默认版
	 */
	@Expose
	@SerializedName("430")
	public Picitem normal;

	/**
	 * 212 -o- 预览版
	 */
	@Expose
	@SerializedName("212")
	public Picitem samll;
}
