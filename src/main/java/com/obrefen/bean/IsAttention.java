/*
 * Wraps one string: setAttention stores it in msg and getAttention returns it.
 */
package com.obrefen.bean;

public class IsAttention {

	private String msg;

	public String getAttention() {
		return msg;
	}

	public void setAttention(String isattention) {
		this.msg = isattention;
	}

}
