/*
 * Shows the currently bound phone number, passed in as the "mobile" extra and split into groups of
 * 3, 4 and the rest, as in "123  4567  8901". The change button opens BindPhoneActivity in change
 * mode for a result. When it returns result code 9527, the number in "mobilenum" replaces the
 * shown one.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

public class BindedPhoneActivity extends BaseActivity {
	private final int requestCode = 9527;
	@Bind(R.id.tv_title) TextView mTitle;
	@Bind(R.id.tv_currentbindnum) TextView mCurrentBindNum;
	private String mobileNum;
	
	@OnClick(R.id.iv_normal_back) public void goBack(){finish();}
	@OnClick(R.id.tv_changephonenum) public void changeNum(){ //已绑定手机点击换绑按钮
		Intent intent = new Intent(this, BindPhoneActivity.class);
		Bundle extra = new Bundle();
		extra.putString("type", "change");
		intent.putExtras(extra);
		startActivityForResult(intent, requestCode);
		overridePendingTransition(R.anim.push_left_in, 0);
	}
	@Override protected View getLoadingTargetView() {return null;}
	@Override protected void getBundleExtras(Bundle extras) {
		mobileNum = extras.getString("mobile");
	}
	@Override protected int getContentViewLayoutID() {return R.layout.activity_bindedphone;}
	@Override protected void initViewsAndEvents(Bundle savedInstanceState) {
		mTitle.setText("绑定手机");
		// substring(3, 7) needs a number of at least 7 characters; a shorter or missing number
		// fails here.
		mCurrentBindNum.setText(mobileNum.substring(0, 3)+"  "+mobileNum.substring(3,7)+"  "+mobileNum.substring(7));
	}
	@Override  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The result code, not the request code, is checked, because BindPhoneActivity sets 9527
		// only after a successful change.
		if(resultCode == this.requestCode){
			mobileNum = data.getStringExtra("mobilenum");
			mCurrentBindNum.setText(mobileNum.substring(0, 3)+"  "+mobileNum.substring(3,7)+"  "+mobileNum.substring(7));
		}
	}
}
