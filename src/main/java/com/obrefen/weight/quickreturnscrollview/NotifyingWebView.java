/*
 * Defines a WebView that reports each scroll change to an optional ScrollCallback and can cap
 * overscrolling. onScrollChanged passes only the new and old vertical offsets to the listener, and
 * overScrollBy zeroes the overscroll limits when the flag is off.
 */
package com.obrefen.weight.quickreturnscrollview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class NotifyingWebView extends WebView {

	/**
	 * When false, overScrollBy passes 0 as both maximum overscroll distances.
	 */
	private boolean overScrollEnabled = true;

	public NotifyingWebView(Context context) {
		super(context);
	}

	public NotifyingWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public NotifyingWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ScrollCallback scrollListener;

	/**
	 * Passing null stops the callbacks, because onScrollChanged checks for null.
	 */
	public final void setOnScrollChangedListener(ScrollCallback scrollListener) {
		this.scrollListener = scrollListener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);

		if (scrollListener != null) {
			// Only the vertical offsets t and oldt are forwarded; horizontal movement is not
			// reported.
			scrollListener.onScrollChanged(t,oldt);
		}
	}

	// Need to override this in order to disable
	// overscrolling in certain configurations
	@SuppressLint("NewApi")
	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				overScrollEnabled ? maxOverScrollX : 0, overScrollEnabled ? maxOverScrollY : 0, isTouchEvent);
	}

}
