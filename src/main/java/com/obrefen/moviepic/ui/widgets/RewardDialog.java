/*
 * Shows a reward dialog for one movie, where the user picks an amount in either cash or coins and
 * confirms it. onCreate inflates one of two layouts and initViews wires the buttons. The shared
 * useCoin flag decides which preset values, icons and payment path apply, and the flip animation
 * toggles it. Confirming a cash amount opens PayActivity with the movie and the amount. A coin
 * amount goes through payWithCoins, which posts a gold payment request and writes the returned
 * balance back into the application's user info. onStart sizes the window each time the dialog is
 * shown.
 */
package com.obrefen.moviepic.ui.widgets;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.PayActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RewardDialog
 */
public class RewardDialog extends Dialog {
	// 上下文
	private Context context;
	// 是不是横屏
	private boolean fullScreen;
	// 当前的对话框
	private RewardDialog self = null;
	// 对话框文本视图
	private TextView movieNameView, noticeView, randomView;
	/**
	 * Shared by the preset buttons, the random button and the confirm button. The flip animation
	 * clears it, so an amount typed in one mode is not submitted in the other.
	 */
	private EditText amountInput;
	// 是否使用的金币打赏
	private boolean useCoin = false;
	// 对话框视图
	private View contentView;
	// 提示消息
	private String notice;
	// 作者是否开启红包打赏
	private String payEnabled;
	// 作者是否开通红包打赏
	private String rewardEnabled;
	// 作者头像和电影海报
	private CircleImageView avatarView;
	private ImageView posterView;
	// 打赏类型视图
	private ImageView changeView, typeIcon, chargeOneView, chargeTwoView, chargeThreeView, okView;
	// 作者名称和我的金币显示
	private TextView authorNameView, coinView;
	// 电影信息
	private MovieInfo movie;
	// 随机金币和金钱数值
	private String[] coinAmounts, moneyAmounts;

	/**
	 * 创建打赏对话框
	 */
	public RewardDialog(Context context, boolean fullScreen, MovieInfo movie, String notice,
						String rewardEnabled, String payEnabled, String[] coinAmounts, String[] moneyAmounts) {
		// Only stores arguments. The views are created in onCreate, so nothing here may touch
		// contentView or the child views.
		super(context);
		this.context = context;
		this.fullScreen = fullScreen;
		this.notice = notice;
		this.payEnabled = payEnabled;
		this.rewardEnabled = rewardEnabled;
		this.movie = movie;
		this.coinAmounts = coinAmounts;
		this.moneyAmounts = moneyAmounts;
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		//设置视窗显示
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogenterout);//添加动画
		WindowManager.LayoutParams wl = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// fullScreen stretches the window over the whole screen to host the landscape layout;
		// otherwise the window wraps the inflated layout.
		if(fullScreen) {
			wl.height = WindowManager.LayoutParams.MATCH_PARENT;
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
		}else {
			//set dialog size
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}
		// A transparent window background lets the layout's own shape show instead of the default
		// dialog frame.
		window.setBackgroundDrawableResource(android.R.color.transparent);//设置window背景
		window.setAttributes(wl);
		//设置触摸对话框意外的地方取消对话框
		setCanceledOnTouchOutside(true);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 装载视图
		if(fullScreen){ //横屏模式
			// tv_authorname is looked up only in the portrait layout. authorNameView therefore
			// stays null in fullScreen mode, and initViews must skip it there.
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_newreward_heng, null);
		}else {
			contentView = LayoutInflater.from(context).inflate(R.layout.dialog_newreward, null);
			authorNameView = (TextView) contentView.findViewById(R.id.tv_authorname);
		}
		setContentView(contentView);
		// Set before initViews so that the confirm listener can dismiss this dialog once it has
		// handled a valid amount.
		self = this;
		initViews();
	}

	// 初始化视图
	private void initViews() {
		// 切换按钮和电影海报
		changeView = (ImageView) contentView.findViewById(R.id.iv_chargechange);
		posterView = (ImageView) contentView.findViewById(R.id.iv_moviepic);
		// 类型图标
		typeIcon = (ImageView) contentView.findViewById(R.id.iv_type);
		// 三个数字
		chargeOneView = (ImageView) contentView.findViewById(R.id.iv_charge_one);
		chargeTwoView = (ImageView) contentView.findViewById(R.id.iv_charge_two);
		chargeThreeView = (ImageView) contentView.findViewById(R.id.iv_charge_three);
		// 打赏确认键
		okView = (ImageView) contentView.findViewById(R.id.iv_ok);
		// 电影名称，作者公告，随机按钮
		movieNameView = (TextView) contentView.findViewById(R.id.tv_moviename);
		noticeView = (TextView) contentView.findViewById(R.id.tv_usernotice);
		randomView = (TextView) contentView.findViewById(R.id.tv_random);
		// 输入框
		amountInput = (EditText) contentView.findViewById(R.id.et_money);
		// 头像
		avatarView = (CircleImageView) contentView.findViewById(R.id.user_img);
		// 显示金币
		coinView = (TextView) contentView.findViewById(R.id.tv_mycoin);
		// 默认使用的RMB
		useCoin = false;
		// 刷新图标
		refreshChargeIcons();
		// By this point refreshChargeIcons has applied the cash icons, which needs every view
		// above to be found first. Resetting useCoin makes each newly created dialog start in cash
		// mode.
		Glide.with(context).load(movie.bpic).into(posterView);
		if(movie.users != null)
			Glide.with(context).load(movie.users.get(0).avatar).into(avatarView);
		movieNameView.setText("【"+movie.name+"】");
		if(!fullScreen && movie.users != null)
			authorNameView.setText(this.movie.users.get(0).name);
		noticeView.setText(notice);
		randomView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without both server lists, the amount is a whole number from 1 to 200:
				// nextInt(200) gives 0 to 199, and adding one means 0 never appears. When both
				// lists exist, the current mode picks which list supplies the value.
				if(coinAmounts == null || coinAmounts.length == 0 ||
						moneyAmounts == null || moneyAmounts.length == 0) {
					Random r = new Random();
					int money = r.nextInt(200) + 1;
					amountInput.setText(""+money);
				}else {
					if(useCoin) {
						int index = AppUtils.randomOneTo(coinAmounts.length) - 1;
						amountInput.setText(coinAmounts[index]);
					}else {
						int index = AppUtils.randomOneTo(moneyAmounts.length) - 1;
						amountInput.setText(moneyAmounts[index]);
					}
				}
			}
		});
		// Each preset writes a mode-dependent value that matches the image set by
		// refreshChargeIcons (coin 66, 233, 666; cash 1.80, 5.20, 6.66), so changing one requires
		// changing the other.
		chargeOneView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (useCoin) {
					amountInput.setText("66");
				} else {
					amountInput.setText("1.80");
				}
			}
		});
		chargeTwoView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (useCoin) {
					amountInput.setText("233");
				} else {
					amountInput.setText("5.20");
				}
			}
		});
		chargeThreeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (useCoin) {
					amountInput.setText("666");
				} else {
					amountInput.setText("6.66");
				}
			}
		});
		okView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in this order: empty text, network, numeric form, login binding, then
				// mode. The first three only show a message and leave the dialog open for
				// correction. Once the number parses, the dialog is dismissed whatever the later
				// outcome, including the login prompt.
				if(TextUtils.isEmpty(amountInput.getText().toString()))
					AppUtils.showMessage(context, "您还没有输入金额啦！");
				else {
					if(!NetworkTools.isNetworkAvailable(context)){
						Toast.makeText(context, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
					}else {
						try{
							// The parsed value is discarded; this step only rejects text that is
							// not a float. Coin mode is stricter later: "1.80" passes here but
							// fails Integer.parseInt in payWithCoins, which then shows its own
							// toast.
							Float.valueOf(amountInput.getText().toString()).floatValue();
						}catch(NumberFormatException e){
							AppUtils.showMessage(context, "您要打赏的红包不合法哦！");
							return;
						}
						if(ApiUtils.hasSnsBinding()){
							if(useCoin){
							    payWithCoins(amountInput.getText().toString().trim());
							}else {
								// A cash reward needs both flags to equal the string "true".
								// PayActivity receives the type, the movie id, the movie name and
								// the untrimmed amount text.
								if(rewardEnabled.equals("true")){
									if(payEnabled.equals("true")){
										Bundle b = new Bundle();
										b.putString("type", "MPAY");
										b.putString("typeid", movie.id);
										b.putString("mname", movie.name);
										b.putString("mnum", amountInput.getText().toString());
										AppUtils.startActivityWithAnim(context, PayActivity.class, b, R.anim.push_left_in, 0,false);
									}else {
										AppUtils.showMessage(context, "作者关闭了红包打赏");
									}
								}else {
									AppUtils.showMessage(context, "作者暂未开通红包打赏");
								}
							}
						}else{
							// The cast requires the dialog to be built with an Activity context.
							UiUtils.openLogin((Activity)context, "登录用户才能打赏");
						}
						if(self!=null && self.isShowing())
							self.dismiss();
					}
				}
			}
		});
		changeView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//数字翻转切换
				float originX = contentView.getTranslationX();
				AnimatorSet animatorSet = new AnimatorSet();
				// Slides the whole layout 800 px left and back while fading it to 0.4 alpha and
				// back, over 600 ms.
				ObjectAnimator tranFirst = ObjectAnimator.ofFloat(contentView, "translationX", originX, -800, originX);
				ObjectAnimator alphaFirst = ObjectAnimator.ofFloat(contentView, "alpha", 1, 0.4f, 1);
				animatorSet.play(tranFirst).with(alphaFirst);
				animatorSet.setDuration(600);
				animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
				animatorSet.addListener(new Animator.AnimatorListener() {
					@Override
					public void onAnimationStart(Animator animation) {
						//切换打赏类型，稍后清空输入框文字并刷新数字按钮
						if(useCoin)
							useCoin = false;
						else
							useCoin = true;
						// The mode flag flips at the start of the animation, but the input and the
						// icons change after 300 ms. That is the midpoint of the 600 ms symmetric
						// animation, when the layout sits at -800 and is faded, so the swap
						// happens mostly out of view. Clearing the input keeps a cash value such
						// as "5.20" from being submitted as coins.
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								amountInput.setText("");
								refreshChargeIcons();
							}
						}, 300);
					}
					@Override
					public void onAnimationEnd(Animator animation) {

					}
					@Override
					public void onAnimationCancel(Animator animation) {

					}
					@Override
					public void onAnimationRepeat(Animator animation) {

					}
				});
				animatorSet.start();
			}
		});
	}
	
	// 刷新切换图标样式
	private void refreshChargeIcons() {
		// Coin mode shows the balance read from the application's user info, which payWithCoins
		// updates after a successful payment. INVISIBLE, rather than GONE, keeps the view's space
		// so the layout does not shift on each flip.
		if(useCoin){
			typeIcon.setImageResource(R.mipmap.coin_icon);
			chargeOneView.setImageResource(R.mipmap.coin_66);
			chargeTwoView.setImageResource(R.mipmap.coin_233);
			chargeThreeView.setImageResource(R.mipmap.coin_666);
			changeView.setImageResource(R.mipmap.coin_change);
			coinView.setVisibility(View.VISIBLE);
			coinView.setText("剩余"+WzmApplication.getInstance().getUserInfo().mInfo.gold+"金币");
			okView.setImageResource(R.mipmap.blue_charge);
		} else {
			typeIcon.setImageResource(R.mipmap.money_icon);
			chargeOneView.setImageResource(R.mipmap.money_18);
			chargeTwoView.setImageResource(R.mipmap.money_52);
			chargeThreeView.setImageResource(R.mipmap.money_66);
			changeView.setImageResource(R.mipmap.money_change);
			coinView.setVisibility(View.INVISIBLE);
			okView.setImageResource(R.mipmap.red_charge);
		}
	}


	/**
	 * 用金币打赏
	 * @param amout 金币数量
	 */
	public void payWithCoins(final String amout){
		// Empty text returns without any message.
		if(TextUtils.isEmpty(amout))
			return;
		//first,check the amout between 0 and mycoins
		int amoutvalue = 0;
		try{
			amoutvalue = Integer.parseInt(amout);
		}catch(NumberFormatException e){
			Toast.makeText(context, "你输的数字不合法", Toast.LENGTH_SHORT).show();
			return;
		}
		int account = Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold);
		// Accepts amounts from 1 up to and including the balance. With a balance of "100", an
		// amount of 100 is sent, while 0 and 101 show the out-of-range toast.
		if(!(amoutvalue > account) && amoutvalue>0){
			try {
				// The payment fields are nested: they are serialized to a JSON string, URL-encoded
				// as UTF-8 and placed under "gmc" beside the "gmcmd" command in the base
				// parameters. The whole object is then sent as a string.
				JSONObject jsonObject = ApiUtils.buildGmParams();
				jsonObject.put("gmcmd", "pmt_gold_pay");
				JSONObject psonObject = new JSONObject();
				psonObject.put("pay_fun_type","movie");
				psonObject.put("pay_fun_id",movie.id);
				psonObject.put("pay_gold",amout);
				jsonObject.put("gmc", URLEncoder.encode(psonObject.toString(),"utf-8"));
				String requestUrl = jsonObject.toString();
				ServerApi.postJsonWithCoin(context,256, requestUrl, new RequestCallback3() {
					@Override
					public void onAfter() {

					}

					@Override
					public void onResult(ResponeInfo info, boolean isSucceed, int backStatus) {
						// Success is judged by the response status being 1, not by isSucceed. The
						// content is URL-decoded, and its rest_gold replaces the stored balance,
						// so the next coin-mode refresh shows the server's figure. A parse failure
						// is only logged and leaves the old balance in place.
						if(info.getStatus() == 1){
							Toast.makeText(context, "打赏成功...", Toast.LENGTH_SHORT).show();
							try {
								String cont = URLDecoder.decode(info.getContent(),"utf-8");
								JSONObject jsonObject = new JSONObject(cont);
								WzmApplication.getInstance().getUserInfo().mInfo.gold = jsonObject.getString("rest_gold");
							} catch (JSONException e) {
								Logger.error("JSONException:"+e.getMessage());
							} catch (UnsupportedEncodingException e) {
								Logger.error("JSONException:"+e.getMessage());
							}
						}else
							Toast.makeText(context, info.getMessage(), Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onBefore(Request request) {

					}

					@Override
					public void onError(int backStatus, int responeCode) {
						// A transport failure shows a generic retry message and leaves the stored
						// balance unchanged.
						Toast.makeText(context, "打赏失败，请稍后重试", Toast.LENGTH_SHORT).show();

					}
				},false);
			}catch (JSONException e){
				Logger.error(e.getMessage());
			}catch (UnsupportedEncodingException e){
				Logger.error(e.getMessage());
			}
		}else{
			Toast.makeText(context,"金额超出范围啦!", Toast.LENGTH_SHORT).show();
		}
	}
}
