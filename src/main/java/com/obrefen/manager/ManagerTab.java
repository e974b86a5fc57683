/*
 * Declares three no-argument callbacks for hiding or showing a tab and hiding the IME.
 */
package com.obrefen.manager;

public interface ManagerTab {
	public void hidetab();

	public void showtab();

	public void hideIME();
}
