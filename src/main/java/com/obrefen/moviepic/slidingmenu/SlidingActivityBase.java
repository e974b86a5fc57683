/*
 * Operations an activity offers over its sliding menu: setting the view placed behind, getting the
 * SlidingMenu, and toggling or opening the panels or content.
 */
package com.obrefen.moviepic.slidingmenu;

import android.view.View;
import android.view.ViewGroup;

import com.slidingmenu.lib.SlidingMenu;

public interface SlidingActivityBase {

	public void setBehindContentView(View view, ViewGroup.LayoutParams layoutParams);

	public void setBehindContentView(int id);

	public void setBehindContentView(View view);

	public SlidingMenu getSlidingMenu();

	public void toggle();

	public void showContent();

	public void showMenu();

	public void showSecondaryMenu();

	public void setSlidingActionBarEnabled(boolean enabled);

}
