/*
 * Hosts the download list screen. The launching intent's integer "isNotify" extra, or 0 when it is
 * absent, is passed to a new DownloadFragment as its "isNotify" argument. That fragment then fills
 * the container view. Back closes the screen with a slide-out animation.
 */
package com.obrefen.moviepic.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;

import com.obrefen.moviepic.R;
import com.obrefen.moviepic.fragment.DownloadFragment;

/**
 * 缓存界面
 */
public class DownManagerActivity extends FragmentActivity {

	private FragmentTransaction transaction = null;
	private DownloadFragment downloadFragment = null;

	private int notifyType = 0;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_downloadmanager);

		if (getIntent() != null && getIntent().hasExtra("isNotify")) {
			notifyType = getIntent().getIntExtra("isNotify", 0);
		}
		(new Object[1])[0] = "isNotify:" + notifyType;

		// 判断Layout中是否有承载Fragment的容器
		if (findViewById(R.id.downlaodmanagercontainer) != null) {
			// replace() clears whatever the container already holds, so the container ends up
			// holding only this fragment.
			transaction = getSupportFragmentManager().beginTransaction();
			Bundle arg = new Bundle();
			downloadFragment = new DownloadFragment();
			arg.putInt("isNotify", notifyType);
			downloadFragment.setArguments(arg);
			transaction.replace(R.id.downlaodmanagercontainer, downloadFragment); // 设置Fragment添加过程
			transaction.commit();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			this.finish();
			// The zero enter animation leaves the screen underneath still, while this one plays
			// its exit animation.
			this.overridePendingTransition(0, R.anim.activity_out);
			break;
		default:
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
