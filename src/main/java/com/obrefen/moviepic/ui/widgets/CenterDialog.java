/*
 * A dialog like BottomDialog but centred. Each time it starts, its transparent window is made to
 * fill the screen in both directions, uses the dialogenterout animation and closes on a touch
 * outside it.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.obrefen.moviepic.R;

public class CenterDialog extends Dialog {

	private float dragOffset = 0;
	private View contentView;

	public CenterDialog(Context context) {
		super(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogenterout);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Both dimensions fill the screen here, where BottomDialog wraps its height.
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void setContentView(View view) {
		super.setContentView(view);
		contentView = view;
	}

}
