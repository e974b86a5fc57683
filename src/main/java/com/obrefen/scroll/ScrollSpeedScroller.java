/*
 * Scroller subclass that gives every scroll the same duration, taken from a static field instead
 * of the caller's argument, so a widget using it always moves at that set speed.
 */
package com.obrefen.scroll;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Scroller;

@SuppressLint("NewApi")
public class ScrollSpeedScroller extends Scroller{

	/**
	 * Static, so setScrollDuration on any instance changes the duration for all of them. The value
	 * is in milliseconds and defaults to 50.
	 */
	public static int scrollDuration = 50;
	public void setScrollDuration(int scrollDuration) {
		ScrollSpeedScroller.scrollDuration = scrollDuration;
	}
	
	public ScrollSpeedScroller(Context context) {
		super(context);
	}

	// The requested duration is ignored; every scroll uses scrollDuration.
	@Override
	public void startScroll(int startX, int startY, int dx, int dy, int duration) {
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}
	@Override
	public void startScroll(int startX, int startY, int dx, int dy) {
		// Without this override, the four-argument form would use Scroller's own default duration,
		// so it is routed to scrollDuration too.
		super.startScroll(startX, startY, dx, dy, scrollDuration);
	}

}
