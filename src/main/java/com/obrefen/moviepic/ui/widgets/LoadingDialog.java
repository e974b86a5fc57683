/*
 * A loading dialog that inflates a spinner image and tip text, sizes its window in dp scaled by
 * screen density and centres it. It starts the spin animation when its window focus changes. The
 * static show method builds a dialog with the default size and theme and records it as the shared
 * instance, and the animation depends on that instance.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.moviepic.R;

public class LoadingDialog extends Dialog {
	/**
	 * Default size in dp; the constructor multiplies it by density, so 150 at density 2.0 becomes
	 * 300 pixels.
	 */
	private static int defaultWidth = 150;
	private static int defaultHeight = 130;

	private ImageView loadingImage;
	private Context context = null;

	public LoadingDialog(Context context, int width, int height, int layout, String text) {
		super(context,layout);
		this.context = context;
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
		loadingImage = (ImageView) view.findViewById(R.id.loadingimg);
		TextView tip = (TextView) view.findViewById(R.id.tipTextView);
		tip.setText(text);
		setContentView(view);

		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		float density = getDensity(context);
		lp.width = (int) (width * density);
		lp.height = (int) (height * density);
		lp.gravity = Gravity.CENTER;
		window.setAttributes(lp);
	}

	public LoadingDialog(Context context,String text) {
		this(context, defaultWidth, defaultHeight, R.style.Theme_dialog, text);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// Nothing animates until show has stored an instance at least once.
		if (instance == null) {
			return;
		}
		Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_anim);
		loadingImage.startAnimation(animation);
	}
	
	private static LoadingDialog instance = null;
	
	public static LoadingDialog show(Context context,String text)
	{
		// Only builds and records the dialog; the caller still has to show it.
		instance = new LoadingDialog(context,text);
		return instance;
	}

	private float getDensity(Context context) {
		return context.getResources().getDisplayMetrics().density;
	}

}
