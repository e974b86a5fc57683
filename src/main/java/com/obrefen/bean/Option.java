/*
 * Serializable pair of an id string and its text data.
 */
package com.obrefen.bean;

import java.io.Serializable;

public class Option implements Serializable {
	public String id;// "162237",
	public String data;// "关注动态",

}
