/*
 * Holds a single int, zero until set, behind a getter and setter.
 */
package com.obrefen.bean;

public class DelType {
	private int deltype;
	public int getDeltype() {
		return deltype;
	}
	public void setDeltype(int deltype) {
		this.deltype = deltype;
	}
	
}
