/*
 * A payment dialog for one movie. The constructor only stores the orientation flag, movie, notice
 * and back listener. onCreate inflates the landscape or portrait layout, and initViews binds it,
 * loads the poster and first user's avatar, and wires three preset amounts and a confirm button.
 * Confirming checks the amount, the network and the account binding in turn, then either starts
 * PayActivity from the hosting Activity or opens login. Back presses go to the BackListener rather
 * than closing the dialog.
 */
package com.obrefen.moviepic.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.obrefen.bean.MovieInfo;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.UiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.PayActivity;

public class PayDialog extends Dialog {
	private Context context;
	private View rootView;

	private MovieInfo movie;
	private boolean landscape;// 是否横版
	private String notice;
	private boolean inputActive;

	private ImageView typeImage;
	private ImageView chargeOneImage;
	private ImageView chargeTwoImage;
	private ImageView chargeThreeImage;
	private ImageView changeImage;
	private ImageView posterImage;
	private TextView movieNameText;
	private TextView noticeText;
	private TextView randomText;
	private TextView moneyInput;
	private ImageView okImage;
	private CircleImageView userAvatar;
	private TextView coinText;
	private TextView authorNameText;
	private BackListener backListener;// 回到界面的监听器接口

	private PayDialog self;


	@Override
	protected void onStart() {
		super.onStart();
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogenterout);
		WindowManager.LayoutParams lp = window.getAttributes();
		window.setGravity(Gravity.CENTER);
		// Landscape fills the screen; portrait wraps the content.
		if (landscape) {
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		} else {
			lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
		}

		window.setBackgroundDrawableResource(android.R.color.transparent);
		window.setAttributes(lp);
		// Unlike the other dialogs, this one does not close on a touch outside it.
		setCanceledOnTouchOutside(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (landscape) {
			rootView = LayoutInflater.from(context).inflate(R.layout.dialog_paymoney_heng, null);
		} else {
			rootView = LayoutInflater.from(context).inflate(R.layout.dialog_paymoney_shu, null);
			// Only the portrait layout's author name is looked up, so authorNameText stays null in
			// landscape; that is why initViews checks landscape before using it.
			authorNameText = (TextView) rootView.findViewById(R.id.tv_authorname);
		}
		setContentView(rootView);

		self = PayDialog.this;

		// initViews looks its views up in rootView, so it has to follow the inflation above.
		initViews();
	}

	private void initViews() {
		changeImage = (ImageView) rootView.findViewById(R.id.iv_chargechange);
		posterImage = (ImageView) rootView.findViewById(R.id.iv_moviepic);
		typeImage = (ImageView) rootView.findViewById(R.id.iv_type);
		chargeOneImage = (ImageView) rootView.findViewById(R.id.iv_charge_one);
		chargeTwoImage = (ImageView) rootView.findViewById(R.id.iv_charge_two);
		chargeThreeImage = (ImageView) rootView.findViewById(R.id.iv_charge_three);
		okImage = (ImageView) rootView.findViewById(R.id.iv_ok);
		movieNameText = (TextView) rootView.findViewById(R.id.tv_moviename);
		noticeText = (TextView) rootView.findViewById(R.id.tv_usernotice);
		randomText = (TextView) rootView.findViewById(R.id.tv_random);
		moneyInput = (TextView) rootView.findViewById(R.id.et_money);
		userAvatar = (CircleImageView) rootView.findViewById(R.id.user_img);
		coinText = (TextView) rootView.findViewById(R.id.tv_mycoin);
		inputActive = false;

		Glide.with(context).load(movie.bpic).into(posterImage);
		// The first user in movie.users supplies the avatar and, in portrait, the author name.
		if (movie.users != null) {
			Glide.with(context).load(movie.users.get(0).avatar).into(userAvatar);
		}
		movieNameText.setText("【" + movie.name + "】");
		if (!landscape && movie.users != null) {
			authorNameText.setText(movie.users.get(0).name);
		}

		noticeText.setText(notice);

		chargeOneImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Each preset writes a fixed amount string into the input, and that text is what
				// confirm sends on as mnum.
				moneyInput.setText("1.99");
			}
		});

		chargeTwoImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moneyInput.setText("19.9");
			}
		});

		chargeThreeImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				moneyInput.setText("199");
			}
		});

		okImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The checks run in order: an empty amount shows a message, no network shows a
				// toast, and no binding opens login; payment starts only when all three pass.
				if (TextUtils.isEmpty(moneyInput.getText().toString())) {
					AppUtils.showMessage(context, "您还没有输入金额啦！");
				} else {
					if (!NetworkTools.isNetworkAvailable(context)){
						Toast.makeText(context, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
					} else {
						if (ApiUtils.hasSnsBinding()) {
							// PayActivity gets type MPAY, the movie id and name, and the amount
							// exactly as typed.
							Bundle bundle = new Bundle();
							bundle.putString("type", "MPAY");
							bundle.putString("typeid", movie.id);
							bundle.putString("mname", movie.name);
							bundle.putString("mnum", moneyInput.getText().toString());

							// context is cast to Activity, so the dialog must be built with an
							// Activity; the result returns there with request code 7, and the new
							// screen slides in with no exit animation.
							Intent intent = new Intent(context, PayActivity.class);
							intent.putExtras(bundle);

							((Activity) context).startActivityForResult(intent, 7);
							((Activity) context).overridePendingTransition(R.anim.push_left_in, 0);

						} else {
							UiUtils.openLogin((Activity) context, "登录用户才能打赏");
						}
					}
				}
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Because super is not called, back never dismisses the dialog by itself; the listener
		// decides, and it must be non-null.
		backListener.onBack();
	}

	/**
	 * Views are not built here; they are created in onCreate.
	 */
	public PayDialog(Context context, boolean landscape, MovieInfo movie, String notice, BackListener backListener) {
		super(context);
		this.context = context;
		this.landscape = landscape;
		this.movie = movie;
		this.notice = notice;
		this.backListener = backListener;
	}

	// 回到原界面的接口
	public interface BackListener {
		public void onBack();
	}
}
