/*
 * Shows a titleless, semi-transparent dialog holding one text, placed at given window offsets with
 * an enter/exit animation. showDialog sets the content first, then calls windowDeploy to edit the
 * window's layout attributes, and only then calls show().
 */
package com.obrefen.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

import com.obrefen.moviepic.R;

public class AnimationDialog extends Dialog{
	private Window window = null; 
	public AnimationDialog(Context context) {
		super(context);
	}

	public void showDialog(String movieintro,int x,int y) {
		// Must run before setContentView, since window features cannot be requested once content
		// has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_movieintro);
		TextView tv_movieintro = (TextView) findViewById(R.id.tv_movieIntro);
		tv_movieintro.setText(movieintro);
		setTitle(null);
		windowDeploy(x, y);
		setCanceledOnTouchOutside(true);
		show();
	}

	// 设置窗口显示，窗口置顶 
	public void  windowDeploy(int x, int y) { 
		window =getWindow(); // 得到对话框窗口 
		window.setBackgroundDrawableResource(R.drawable.umeng_fb_list_item);    // 设置窗口背景 
		window.setWindowAnimations(R.style.dialogWindowAnim);  //进入退出动画 
		android.view.WindowManager.LayoutParams wl =window.getAttributes(); 
		// Gravity is TOP, so y is an offset down from the top of the screen.
		wl.x = x; 
		wl.y = y;
		// 宽度水平满屏，高度自适应 
		wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT; 
		wl.height = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
		wl.alpha=0.7f;
		wl.gravity=Gravity.TOP;
		window.setAttributes(wl);
	}

}
