/*
 * A dialog whose window, each time it starts, is pinned to the bottom of the screen at full width
 * and content height. It has a transparent background and the dialogenterout animation, and it
 * closes on a touch outside it.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Scroller;

import com.obrefen.moviepic.R;

public class BottomDialog extends Dialog {

	private float dragOffset = 0;
	private View contentView;
	private Scroller scroller;

	public BottomDialog(Context context) {
		super(context);
		scroller = new Scroller(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogenterout);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.BOTTOM);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		// The width and height set on lp take effect only once lp is passed back through
		// setAttributes.
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = view;
	}

}
