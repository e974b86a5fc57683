/*
 * Puts a full-screen overlay window over everything once the service is created. A handler loop
 * then checks every 100 ms whether the app is in the foreground. While it is, the overlay is
 * painted with the colour passed when the service is bound; otherwise it is transparent. onDestroy
 * removes the window and ends the loop.
 */
package com.obrefen.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.LinearLayout;

import com.obrefen.util.UiUtils;
import com.obrefen.moviepic.R;

public class BackService extends Service{
	private IBinder binder = new LocalBinder();
	private WindowManager windowManager;
	private LayoutParams layoutParams;
	private LinearLayout floatLayout;
	/**
	 * ARGB colour shown while the app is in the foreground; 0 is fully transparent, so the overlay
	 * stays invisible until onBind supplies a "color" extra.
	 */
	private int overlayColor = 0;
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (UiUtils.isAppInForeground(getApplicationContext())) {
				floatLayout.setBackgroundColor(overlayColor);
			} else {
				floatLayout.setBackgroundColor(Color.parseColor("#00000000"));
			}
			// Re-posts itself so the foreground check repeats about every 100 ms for the life of
			// the service; only removeCallbacksAndMessages in onDestroy ends the chain.
			handler.sendMessageDelayed(new Message(), 100);
		};
	};

	@Override
	public IBinder onBind(Intent intent) {
		// The colour is read only here, so a service that is started but never bound keeps the
		// transparent default.
		overlayColor = intent.getIntExtra("color", 0);
		return binder;
	}

	public class LocalBinder extends Binder {
		public BackService getService() {
			return BackService.this;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		addFloatView();
	}

	private void addFloatView() {
		windowManager = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
		layoutParams = new WindowManager.LayoutParams();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			layoutParams.type = LayoutParams.TYPE_TOAST;
		} else {
			layoutParams.type = LayoutParams.TYPE_PHONE;
		}
		layoutParams.format = PixelFormat.RGBA_8888;
		// The not-touchable and not-focusable flags pass every touch and key event to whatever
		// lies underneath, so the overlay can only tint the screen and never blocks input.
		layoutParams.flags = LayoutParams.FLAG_FULLSCREEN | LayoutParams.FLAG_LAYOUT_IN_SCREEN | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_TOUCHABLE | LayoutParams.FLAG_NOT_FOCUSABLE;
		layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
		layoutParams.height = WindowManager.LayoutParams.FILL_PARENT;
		floatLayout = (LinearLayout) LayoutInflater.from(getApplication()).inflate(R.layout.float_layout, null);
		windowManager.addView(floatLayout, layoutParams);
		// Starts the polling loop only after addView, so floatLayout is already inflated and
		// attached when handleMessage first uses it.
		handler.sendMessageDelayed(new Message(), 100);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		// Runs on the main thread like handleMessage, so no poll can run between removing the view
		// and clearing the queued message.
		windowManager.removeView(floatLayout);
		 if (handler != null) { handler.removeCallbacksAndMessages(null); }
		super.onDestroy();
	}

}
