/*
 * Shows a dialog-style screen for tipping a movie's author either in gold coins or in money,
 * switching between the two with a flip animation of the root layout. getBundleExtras must fill
 * movieInfo and the flag strings before initViewsAndEvents, which dereferences movieInfo to fill
 * the views. Amount buttons and the random button edit mEtNum. The confirm button validates that
 * amount and either posts a gold payment through sendReward or opens PayActivity for money.
 * coinMode is the shared state that decides icons, preset values and which payment path is taken.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.callback.ApiCallback;
import com.obrefen.util.ApiClient;
import com.obrefen.util.AuthDialogUtils;
import com.obrefen.util.FlipAnimation;
import com.obrefen.util.Navigator;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.util.ApiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardWeiActivity extends BaseActivity implements View.OnClickListener
{
	/**
	 * True while tipping in coins, false in money mode; flipped only by the mChargeChange listener
	 * and read by updateIcons and onClick.
	 */
	private boolean coinMode = true;
	/**
	 * Half the root width and a twentieth of its height, passed to each FlipAnimation; both stay 0
	 * until the first onWindowFocusChanged.
	 */
	private float halfWidth = 0;
	private float stepHeight = 0;
	/**
	 * Set on every toggle click and checked by the progress listener before swapping icons.
	 */
	private boolean animating;
	@Bind(R.id.root)
	LinearLayout mRoot;
	@Bind(R.id.iv_type)
	ImageView mType;
	@Bind(R.id.iv_charge_one)
	ImageView mChargeOne;
	@Bind(R.id.iv_charge_two)
	ImageView mChargeTwo;
	@Bind(R.id.iv_charge_three)
	ImageView mChargeThree;
	@Bind(R.id.iv_chargechange)
	ImageView mChargeChange;
	@Bind(R.id.iv_ok)
	ImageView mOk;
	@Bind(R.id.iv_moviepic)
	ImageView mMoviePic;
	@Bind(R.id.user_img)
	CircleImageView mUserImg;
	@Bind(R.id.tv_authorname)
	TextView mUserName;
	@Bind(R.id.tv_usernotice)
	TextView mUserNotice;
	@Bind(R.id.et_money)
	EditText mEtNum;
	@Bind(R.id.tv_random)
	TextView mRandom;
	@Bind(R.id.tv_moviename)
	TextView mMovieName;
	private WMovieInfo movieInfo;
	private String rewardText = "";
	private String rewardOpen ;
	private String rewardEnabled = "";
	
	@Override
	protected View getLoadingTargetView()
	{
		return null;
	}
	
	@Override
	protected void getBundleExtras(Bundle extras)
	{
		// Missing extras leave these null; rewardEnabled gates switching into money mode and
		// rewardOpen gates opening PayActivity.
		movieInfo = extras.getParcelable("movieinfo");
		rewardText = extras.getString("rewardtext");
		rewardOpen = extras.getString("isopen");
		rewardEnabled = extras.getString("iscanrewarded");
	}
	
	@Override
	protected int getContentViewLayoutID()
	{
		return R.layout.dialogactivity;
	}
	
	@Override
	protected void initViewsAndEvents(Bundle savedInstanceState)
	{
		setSwipeEnabled(false);
		bindClickListeners();
		Glide.with(mContext).load(movieInfo.pic).into(mMoviePic);
		Glide.with(mContext).load(movieInfo.user.avatar).into(mUserImg);
		// The title is wrapped in corner brackets before display.
		mMovieName.setText("【"+movieInfo.title+"】");
		mUserName.setText(movieInfo.user.name);
		mUserNotice.setText(rewardText);
		
		mChargeChange.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// This is set before the enabled check below, so a refused switch still leaves it
				// true.
				animating = true;
				
				FlipAnimation flipAnimation = null;
				// Going from coins to money needs rewardEnabled to be exactly "true"; otherwise a
				// toast is shown, no animation runs and coinMode is unchanged.
				if (coinMode)
				{
					if(!rewardEnabled.equals("true")){
						   Toast.makeText(mContext, "该用户暂未开通红包打赏", Toast.LENGTH_SHORT).show();
						   return;
					}
					flipAnimation = new FlipAnimation(halfWidth, stepHeight, true);
					// The amount is cleared on each switch because a number typed in one unit
					// means nothing in the other.
					mEtNum.setText("");
					// The mode flips before the animation starts, so updateIcons at the halfway
					// point already sees the new mode.
					coinMode = false;
				}
				else
				{
					flipAnimation = new FlipAnimation(halfWidth, stepHeight, false);
					mEtNum.setText("");
					coinMode = true;
				}
				
				// 添加回调
				flipAnimation.setProgressListener(new FlipAnimation.FlipProgressListener()
				{
					@Override
					public void onProgress(float progress)
					{
						// Every progress callback past the midpoint calls updateIcons again; the
						// repeats only reapply the same images, and the swap is hidden while the
						// view is edge-on.
						if (animating && progress > 0.5F)
						{
							// 动画完成到一半，触发图片View的置换
							updateIcons();
						}
					}
				});
				
				mRoot.startAnimation(flipAnimation);
			}
			
		});
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{
		super.onWindowFocusChanged(hasFocus);
		// 获得若干参数，方便后用
		halfWidth = mRoot.getWidth() / 2.0F;
		stepHeight = mRoot.getHeight() / 20.0F;
	}
	
	/**
	 * 给相关控件设置点击监听
	 */
	private void bindClickListeners()
	{
		mRandom.setOnClickListener(this);
		mChargeOne.setOnClickListener(this);
		mChargeTwo.setOnClickListener(this);
		mChargeThree.setOnClickListener(this);
		mOk.setOnClickListener(this);
	}
	
	/**
	 * 根据币/钱；换不同的充值图标和打赏/充值按钮图标
	 */
	private void updateIcons()
	{
		// The coin presets 10/50/100 and the money presets 2/5/10 shown here match the amounts
		// onClick adds for the same three buttons.
		if (coinMode == true)
		{
			mType.setImageResource(R.mipmap.coin_icon);
			mChargeOne.setImageResource(R.mipmap.coin_10);
			mChargeTwo.setImageResource(R.mipmap.coin_50);
			mChargeThree.setImageResource(R.mipmap.coin_100);
			mChargeChange.setImageResource(R.mipmap.coin_change);
			mOk.setImageResource(R.mipmap.blue_charge);
		}
		else
		{
			mType.setImageResource(R.mipmap.money_icon);
			mChargeOne.setImageResource(R.mipmap.money_2);
			mChargeTwo.setImageResource(R.mipmap.money_5);
			mChargeThree.setImageResource(R.mipmap.money_10);
			mChargeChange.setImageResource(R.mipmap.money_change);
			mOk.setImageResource(R.mipmap.red_charge);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.iv_ok:
				
				// An empty field stops here before any parsing is attempted.
				if (TextUtils.isEmpty(mEtNum.getText().toString()))
				{
					Navigator.showToast(mContext, "您还没有输入金额啦！");
				}
				else
				{
					try
					{
						// These parses only validate and their values are discarded. The coin
						// path also needs a whole number, so decimals like "1.5" stop here.
						Float.valueOf(mEtNum.getText().toString()).floatValue();
						if (coinMode)
						{
							Integer.parseInt(mEtNum.getText().toString().trim());
						}
					}
					catch (NumberFormatException e)
					{
						Navigator.showToast(mContext, "您要打赏的红包不合法哦！");
						// break leaves the switch, skipping the login check and payment.
						break;
					}
					// Both payment paths require an account binding; without one a login dialog
					// opens and the screen stays open.
					if (ApiUtils.hasSnsBinding())
					{
						if (coinMode)
						{
							// The coin path passes the trimmed text, while the money path below
							// passes the raw text to PayActivity.
							sendReward(mEtNum.getText().toString().trim());
						}
						else
						{
							if(rewardOpen.equals("true"))
							{
								Bundle bundle = new Bundle();
								// The bundle carries the type "MPAY", the movie id and title, and
								// the typed amount as a string.
								bundle.putString("type", "MPAY");
								bundle.putString("typeid", movieInfo.id);
								bundle.putString("mname", movieInfo.title);
								bundle.putString("mnum", mEtNum.getText().toString());
								Navigator.openActivity(mContext, PayActivity.class, bundle, R.anim.push_left_in, 0, false);
							}else{
								Navigator.showToast(mContext, "当前用户关闭了红包打赏哦");
							}
						}
						// The screen closes after the coin request is sent, after PayActivity is
						// opened, or after the closed-tipping toast, so each of these branches
						// ends the dialog.
						finish();
					}
					else
					{
						AuthDialogUtils.showLoginDialog((Activity) mContext, "登录用户才能打赏");
					}
				}
				break;
			
			case R.id.tv_random:
				// nextInt(200) returns 0 to 199, so the amount is 1 to 200 in either mode; for
				// example a draw of 0 gives 1 and a draw of 199 gives 200.
				int num = new Random().nextInt(200) + 1;
				mEtNum.setText(num + "");
				break;
			
			case R.id.iv_charge_one:
				if (coinMode)
				{
					// The current text and a preset are handed to Navigator, which updates mEtNum;
					// coins add 10, 50 or 100 and money adds 2, 5 or 10.
					Navigator.addCoins(mEtNum, mEtNum.getText().toString(), 10);
				}
				else
				{
					Navigator.addMoney(mEtNum, mEtNum.getText().toString(), 2);
				}
				break;
			case R.id.iv_charge_two:
				if (coinMode)
				{
					Navigator.addCoins(mEtNum, mEtNum.getText().toString(), 50);
				}
				else
				{
					Navigator.addMoney(mEtNum, mEtNum.getText().toString(), 5);
				}
				break;
			case R.id.iv_charge_three:
				if (coinMode)
				{
					Navigator.addCoins(mEtNum, mEtNum.getText().toString(), 100);
				}
				else
				{
					Navigator.addMoney(mEtNum, mEtNum.getText().toString(), 10);
				}
				break;
		}
	}
	
	// 用金币打赏当前电影
	public void sendReward(String numbers)
	{
		// An empty string does nothing at all: no toast and no request.
		int num = 0;
		if (!TextUtils.isEmpty(numbers))
		{
			try
			{
				num = Integer.parseInt(numbers);
			}
			catch (NumberFormatException e)
			{
				Toast.makeText(mContext, "你输的数字不合法", Toast.LENGTH_SHORT).show();
				return;
			}
			// The amount must be from 1 up to the cached gold balance, which is parsed from its
			// string form on each call; with a balance of "30", entering 50 falls to the else
			// toast, as does 0.
			if(num <= Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold) && num >0){
			try
			{
				// The command name goes in the outer JSON, while the payment details are built as
				// a separate object, serialized and URL-encoded as UTF-8 into the gmc field.
				JSONObject json = ApiUtils.buildGmParams();
				json.put("gmcmd", "pmt_gold_pay");
				JSONObject gmcObject = new JSONObject();
				gmcObject.put("pay_fun_type", "movie");
				gmcObject.put("pay_fun_id", movieInfo.id);
				// The original string is sent, not the parsed num, so it must already be a plain
				// integer.
				gmcObject.put("pay_gold", numbers);
				json.put("gmc", URLEncoder.encode(gmcObject.toString(), "utf-8"));
				ApiClient.post(mContext, 256, json.toString(), new ApiCallback()
				{
					@Override
					public void onStart()
					{
						
					}
					
					@Override
					public void onProgress(int progress, int total)
					{
						
					}
					
					@Override
					public void onResponse(ResponeInfo result, boolean fromCache, int tag)
					{
						// Status 1 marks success; any other status shows the server's message and
						// leaves the cached balance alone.
						if (result.getStatus() == 1)
						{
							Toast.makeText(mContext, "打赏成功...", Toast.LENGTH_SHORT).show();
							try
							{
								// The response content is URL-decoded JSON whose rest_gold becomes
								// the cached balance, so the next balance check above uses the
								// server's figure.
								String content = URLDecoder.decode(result.getContent(), "utf-8");
								JSONObject jsonObject = new JSONObject(content);
								WzmApplication.getInstance().getUserInfo().mInfo.gold = jsonObject.getString("rest_gold");
							}
							catch (JSONException e)
							{
								Logger.error("JSONException:" + e.getMessage());
							}
							catch (UnsupportedEncodingException e)
							{
								Logger.error("JSONException:" + e.getMessage());
							}
						}
						else
						{
							Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onError(Request error)
					{
						
					}
				}, false);
			}
			catch (JSONException e)
			{
				Logger.error(e.getMessage());
			}
			catch (UnsupportedEncodingException e)
			{
				Logger.error(e.getMessage());
			}
			}else{
				Toast.makeText(mContext, "你还没填打赏金额<0", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
