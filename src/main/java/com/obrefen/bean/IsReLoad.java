/*
 * Holds a single int load type, zero until set, behind a getter and setter.
 */
package com.obrefen.bean;

public class IsReLoad{
	private int loadtype;

	public int getLoadtype() {
		return loadtype;
	}

	public void setLoadtype(int loadtype) {
		this.loadtype = loadtype;
	}
}
