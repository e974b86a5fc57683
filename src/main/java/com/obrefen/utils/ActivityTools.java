/*
 * Starts the Umeng feedback activity through a FeedbackAgent built on the caller's context.
 */
package com.obrefen.utils;

import android.content.Context;

import com.umeng.fb.FeedbackAgent;

public class ActivityTools {
	/**
	 * 开启反馈页面
	 */
	public static void openQiuPian(Context mContext){
		FeedbackAgent agent = new FeedbackAgent(mContext);
		agent.startFeedbackActivity();
	}
}
