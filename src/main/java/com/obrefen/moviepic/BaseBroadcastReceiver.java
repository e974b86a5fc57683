/*
 * Reacts to connectivity changes by updating AppApplication's shared network state, then resuming
 * or stopping the current download. It sends Tag.DownPicList on state 1 and Tag.DownStop on state
 * 0, both through the Tag.START service intent. In each case it acts only when the download list
 * is non-empty and CurDownid is in range. Any other state only updates the field.
 */
package com.obrefen.moviepic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obrefen.bean.DownInfo;
import com.obrefen.manager.Tag;
import com.obrefen.library.tools.Logger;
import com.obrefen.util.NetworkUtil;

import java.util.ArrayList;

public class BaseBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		// Broadcasts with any other action are ignored.
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			AppApplication.mNetWorkState = NetworkUtil.getNetworkState(context);
			Logger.info("捕获到网络状态改变" +AppApplication.mNetWorkState);
			if (AppApplication.mNetWorkState == 1) {
				ArrayList<DownInfo> dList = AppApplication.getInstance()
						.getDownList();
				AppApplication.getInstance().getCurDownMovie();
				if (dList.size() > 0) {
					Logger.info("网络变成WIFI，启动下载");
					// Prevents an out-of-range get: with 3 queued items and CurDownid 3, no intent
					// is sent.
					if (AppApplication.getInstance().getCurDownid() < dList
							.size()) {
						// The service receives the action and the movie id of the item at
						// CurDownid.
						Intent service = new Intent(Tag.START);
						service.putExtra("action", Tag.DownPicList);
						service.putExtra("movieid",
								dList.get(AppApplication.getInstance().getCurDownid()).getMovieid());
						context.startService(service);
					}
				}
			} else if (AppApplication.mNetWorkState == 0) {

				ArrayList<DownInfo> dList = AppApplication.getInstance()
						.getDownList();
				AppApplication.getInstance().getCurDownMovie();
				if (dList.size() > 0) {
					// Same index guard as the wifi branch, but the service is asked to stop that
					// movie's download.
					if (AppApplication.getInstance().getCurDownid() < dList
							.size()) {
						Intent service = new Intent(Tag.START);
						service.putExtra("action", Tag.DownStop);
						service.putExtra("movieid",
								dList.get(AppApplication.getInstance().getCurDownid()).getMovieid());
						context.startService(service);
					}
				}
			}
		}
	}
}
