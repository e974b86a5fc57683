/*
 * Shows a spinning indicator and status text while UploadTaskService uploads a draft. onCreate
 * registers a receiver for PrefKeys.UPLOAD_ACTION and, unless the launch intent carries "ishas",
 * starts the service with the cached WeiCacheBean under "wcb" and then clears that cache. Each
 * broadcast updates the text through setStatusText, and one whose "isover" is true closes the
 * screen. onDestroy unregisters the receiver.
 */
package com.obrefen.moviepic.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrefen.bean.WeiCacheBean;
import com.obrefen.common.CacheManager;
import com.obrefen.common.PrefKeys;
import com.obrefen.moviepic.R;
import com.obrefen.service.UploadTaskService;

/**
 * 瞎投稿上传处理界面
 */

public class UploadActivity extends Activity implements OnClickListener {
	private Context context = null;
	private TextView statusText = null;
	private ImageView closeButton = null, spinnerIcon = null;
	private Button cancelButton = null;
	/**
	 * True when the launch intent has an "ishas" extra; then no service start is made here and the
	 * screen only shows incoming broadcasts.
	 */
	private boolean hasPendingUpload = false;
	private Animation spinAnimation = null;

	/**
	 * statusText stays null when onCreate got no intent, so the check keeps a late call from
	 * failing.
	 */
	public final void setStatusText(String message) {
		if (this.statusText != null) {
			this.statusText.setText(message);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.upload_close_btn:
		case R.id.upload_cancel_btn:
			// Both buttons only close this screen; nothing here stops the service.
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Registered in onCreate for UPLOAD_ACTION and unregistered in onDestroy.
	 */
	private BroadcastReceiver uploadReceiver = new UploadStatusReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.uploading);
		this.context = this;

		Intent intent = this.getIntent();

		// Every view lookup, the receiver registration and the service start sit inside this
		// check.
		if (intent != null) {
			if (intent.hasExtra("ishas")) {
				hasPendingUpload = true;
			}

			spinnerIcon = (ImageView) findViewById(R.id.upload_spinner_icon);

			this.spinAnimation = AnimationUtils.loadAnimation(this,
					R.anim.loading_spin_center);

			LinearInterpolator intepolacator = new LinearInterpolator();
			spinAnimation.setInterpolator(intepolacator);
			spinnerIcon.startAnimation(spinAnimation);

			closeButton = (ImageView) findViewById(R.id.upload_close_btn);
			closeButton.setOnClickListener(this);
			cancelButton = (Button) findViewById(R.id.upload_cancel_btn);
			cancelButton.setOnClickListener(this);
			statusText = (TextView) findViewById(R.id.status_message);
			IntentFilter filter = new IntentFilter();
			filter.addAction(PrefKeys.UPLOAD_ACTION);
			// Registered before the service is started, so messages sent once the upload begins
			// can reach the screen.
			this.registerReceiver(uploadReceiver, filter);

			if (!hasPendingUpload) {
				Intent svcIntent = new Intent(this, UploadTaskService.class);
				svcIntent.setAction(PrefKeys.ACTION_UPLOAD);
				WeiCacheBean wcb = CacheManager.getInstance(context)
						.getWeiCacheBean();
				// The bean is read before the next lines clear it; clearing first would put null
				// in the intent.
				svcIntent.putExtra("wcb", wcb);
				// Setting the package limits the intent to this app's own service.
				svcIntent.setPackage(this.getPackageName());

				context.startService(svcIntent);
				CacheManager.getInstance(context).setWeiCacheBean((WeiCacheBean)null);
			}
		}
	}

	@Override
	public void onDestroy() {
		// Unregisters when context is set, which onCreate does before the intent check.
		if (this.uploadReceiver != null && this.context != null) {
			this.context.unregisterReceiver(this.uploadReceiver);
		}
		super.onDestroy();
	}

	/** Shows the upload service's messages; the screen closes when the upload is over. */
	static final class UploadStatusReceiver extends BroadcastReceiver {
		private final UploadActivity activity;

		UploadStatusReceiver(UploadActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			activity.setStatusText(intent.getStringExtra("msg"));
			if (intent.getBooleanExtra("isover", false)) {
				activity.finish();
			}
		}
	}
}
