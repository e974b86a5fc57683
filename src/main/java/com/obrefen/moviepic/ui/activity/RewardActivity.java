/*
 * Runs a reward screen for one movie, where the user picks an amount either as coins or as a cash
 * red packet and submits it. The movie, the notice text and two permission flags arrive as extras,
 * and initViewsAndEvents fills the header and wires the listeners. A single coinMode flag, toggled
 * by the change button behind a flip animation, decides three things: the images on the preset
 * buttons, the increments they add and what confirm does. In coin mode, confirm posts a gold
 * payment through ApiClient; in cash mode it opens PayActivity with the movie and amount.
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
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.callback.ApiCallback;
import com.obrefen.utils.AccountUtils;
import com.obrefen.utils.CommonUtils;
import com.obrefen.util.FlipAnimation;
import com.obrefen.utils.LoginUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.util.ApiClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class RewardActivity extends BaseActivity implements View.OnClickListener {
  @Bind(R.id.root) LinearLayout mRoot;
  @Bind(R.id.iv_type) ImageView mType;
  @Bind(R.id.iv_charge_one) ImageView mChargeOne;
  @Bind(R.id.iv_charge_two) ImageView mChargeTwo;
  @Bind(R.id.iv_charge_three) ImageView mChargeThree;
  @Bind(R.id.iv_chargechange) ImageView mChargeChange;
  @Bind(R.id.iv_ok) ImageView mOk;
  @Bind(R.id.iv_moviepic) ImageView mMoviePic;
  @Bind(R.id.user_img) CircleImageView mUserImg;
  @Bind(R.id.tv_authorname) TextView mUserName;
  @Bind(R.id.tv_usernotice) TextView mUserNotice;
  @Bind(R.id.et_money) EditText mEtNum;
  @Bind(R.id.tv_random) TextView mRandom;
  @Bind(R.id.tv_moviename) TextView mMovieName;

  /**
   * true selects coins and false the cash red packet; it starts in coin mode and only the change
   * button flips it.
   */
  private boolean coinMode = true;
  /**
   * Set by the first press of the change button and never cleared here; the flip listener swaps
   * images only once it is true.
   */
  private boolean chargeClicked;

  /**
   * Pivot for the flip animation, set in onWindowFocusChanged; both stay 0 until the window first
   * gains focus.
   */
  private float halfWidth = 0;
  private float topOffset = 0;
  private MovieInfo movieInfo;
  private String rewardText = "";
  private String rewardOpen, canReward = "";

  @Override protected View getLoadingTargetView() {
    return null;
  }

  /**
   * Both flags are compared with the literal string "true", so any other non-null value counts as
   * off. canReward gates switching into cash mode, and rewardOpen gates submitting in cash mode.
   */
  @Override protected void getBundleExtras(Bundle extras) {
    movieInfo = extras.getParcelable("movieinfo");
    rewardText = extras.getString("rewardtext");
    rewardOpen = extras.getString("isopen");
    canReward = extras.getString("iscanrewarded");
  }

  @Override protected int getContentViewLayoutID() {
    return R.layout.dialogactivity;
  }

  @Override protected void initViewsAndEvents(Bundle savedInstanceState) {
    setSwipeEnabled(false);

    setClickListeners();

    Glide.with(mContext).
        load(movieInfo.bpic).
        into(mMoviePic);
    // movieInfo.users needs at least one entry, since the first user supplies both the avatar and
    // the name shown.
    Glide.with(mContext).
        load(movieInfo.users.get(0).avatar).
        into(mUserImg);
    mMovieName.setText("【" + movieInfo.name + "】");
    mUserName.setText(movieInfo.users.get(0).name);
    mUserNotice.setText(rewardText);

    mChargeChange.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        chargeClicked = true;
        FlipAnimation anim;
        if (coinMode) {
          // Leaving coin mode requires canReward; when it is refused, the mode stays as it was and
          // no flip runs.
          if (!canReward.equals("true")) {
            Toast.makeText(mContext, "该用户暂未开通红包打赏", Toast.LENGTH_SHORT).show();
            return;
          }
          anim = new FlipAnimation(halfWidth, topOffset, true);
          mEtNum.setText(""); //清空输入框
          // The mode flips before the animation starts, so updateChargeImages, called from the
          // listener, already draws the new mode's images.
          coinMode = false;
        } else {
          anim = new FlipAnimation(halfWidth, topOffset, false);
          mEtNum.setText(""); //清空输入框
          coinMode = true;
        }
        anim.setProgressListener(new FlipAnimation.OnProgressListener() {
                @Override
                public void onProgress(float progress){

                  // Images are swapped only after progress passes 0.5, halfway through the flip,
                  // so the change happens mid-turn rather than at the start.
                  if (chargeClicked && progress > 0.5f){
                    updateChargeImages();
                  }

                }
            }
        );
        mRoot.startAnimation(anim);
      }
    });
  }

  private void setClickListeners() {
    mRandom.setOnClickListener(this);
    mChargeOne.setOnClickListener(this);
    mChargeTwo.setOnClickListener(this);
    mChargeThree.setOnClickListener(this);
    mOk.setOnClickListener(this);
  }

  /**
   * Shows the icon set for the current mode, matching the increments onClick adds: 10, 50 and 100
   * in coin mode, and 2, 5 and 10 in cash mode.
   */
  private void updateChargeImages() {
    if (coinMode) {
      mType.setImageResource(R.mipmap.coin_icon);
      mChargeOne.setImageResource(R.mipmap.coin_10);
      mChargeTwo.setImageResource(R.mipmap.coin_50);
      mChargeThree.setImageResource(R.mipmap.coin_100);
      mChargeChange.setImageResource(R.mipmap.coin_change);
      mOk.setImageResource(R.mipmap.blue_charge);
    } else {
      mType.setImageResource(R.mipmap.money_icon);
      mChargeOne.setImageResource(R.mipmap.money_2);
      mChargeTwo.setImageResource(R.mipmap.money_5);
      mChargeThree.setImageResource(R.mipmap.money_10);
      mChargeChange.setImageResource(R.mipmap.money_change);
      mOk.setImageResource(R.mipmap.red_charge);
    }
  }

  @Override public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);

    // Pivot point for the flip animation

    halfWidth = mRoot.getWidth() / 2.0f;
    // Example: a root 600 px wide and 800 px tall gives a pivot 300 px across and 40 px down.
    topOffset = mRoot.getHeight() / 20.0f;
  }

  @Override public void onClick(View view) {
    switch (view.getId()) {
      case R.id.iv_ok:
        if (TextUtils.isEmpty(mEtNum.getText().toString())) {
          CommonUtils.showToast(mContext, "您还没有输入金额啦！");
        } else {
          try {
            // The float parse only screens the text. "abc" is rejected here, while "12.5" passes
            // and later fails the integer parse in payWithGold.
            float amount = Float.valueOf(mEtNum.getText().toString());
          } catch (NumberFormatException e) {
            CommonUtils.showToast(mContext, "您要打赏的红包不合法哦！");
            break;
          }

          // If the user is not logged in, the screen stays open behind the login dialog. If logged
          // in, the activity finishes after either branch, even when cash mode was refused with a
          // toast.
          if (AccountUtils.isLogin()) {
            // 按钮逻辑
            switch (coinMode ? 0 : 1) {
              case 0:
                // COIN_MODE
                payWithGold(mEtNum.getText().toString().trim());
                break;
              case 1:
                // RedPacket_MODE
                if (rewardOpen.equals("true")) {
                  Bundle bundle = new Bundle();
                  bundle.putString("type", "MPAY");
                  bundle.putString("typeid", movieInfo.id);
                  bundle.putString("mname", movieInfo.name);
                  bundle.putString("mnum", mEtNum.getText().toString());
                  CommonUtils.openActivity(mContext, PayActivity.class, bundle, R.anim.push_left_in, 0, false);
                } else {
                  CommonUtils.showToast(mContext, "当前用户关闭了红包打赏哦");
                }
                break;
              default:
                break;
            }
            finish();
          } else {
            LoginUtils.showLoginDialog((Activity) mContext, "登录用户才能打赏");
          }
        }
        break;
      case R.id.tv_random:
        // nextInt(200) yields 0 to 199, so the amount filled in runs from 1 to 200 and replaces
        // any typed value.
        int random = new Random().nextInt(200) + 1;
        mEtNum.setText(random + "");
        break;
      // Each preset passes mEtNum, its current text and a fixed increment to CommonUtils, using
      // addGold in coin mode and addMoney in cash mode.
      case R.id.iv_charge_one:
        if (coinMode) {
          //金币模式
          CommonUtils.addGold(mEtNum, mEtNum.getText().toString(), 10);
        } else {
          CommonUtils.addMoney(mEtNum, mEtNum.getText().toString(), 2);
        }
        break;
      case R.id.iv_charge_two:
        if (coinMode) {
          //金币模式
          CommonUtils.addGold(mEtNum, mEtNum.getText().toString(), 50);
        } else {
          CommonUtils.addMoney(mEtNum, mEtNum.getText().toString(), 5);
        }
        break;
      case R.id.iv_charge_three:
        if (coinMode) {
          //金币模式
          CommonUtils.addGold(mEtNum, mEtNum.getText().toString(), 100);
        } else {
          CommonUtils.addMoney(mEtNum, mEtNum.getText().toString(), 10);
        }
    }
  }

  /**
   * Sends a gold payment for this movie. It returns silently on empty text, and with a toast on
   * text that is not an integer or lies outside 1 to the cached gold balance.
   */
  public void payWithGold(String mAmount) {

    if (TextUtils.isEmpty(mAmount)) {
      return;
    }
    int mAmountInt = 0;
    try {
      mAmountInt = Integer.parseInt(mAmount);
    } catch (NumberFormatException e) {
      Toast.makeText(mContext, "你输的数字不合法", Toast.LENGTH_SHORT).show();
      return;
    }

    // The balance is kept as a string on the cached user info and parsed on each call; with 80
    // gold, an amount of 100 is refused and 80 is accepted.
    if (mAmountInt > Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold)
        || mAmountInt <= 0) {
      Toast.makeText(mContext, "你还没填打赏金额<0", Toast.LENGTH_SHORT).show();
      return;
    }

    try {
      JSONObject jObject = AccountUtils.buildRequestJson();
      jObject.put("gmcmd", "pmt_gold_pay");
      JSONObject gmc = new JSONObject();
      gmc.put("pay_fun_type", "movie");
      gmc.put("pay_fun_id", movieInfo.id);
      gmc.put("pay_gold", mAmount);
      // The gmc object is serialized and URL-encoded as UTF-8 inside the outer request, which
      // carries the buildRequestJson fields plus the command name. pay_gold takes the original
      // text, not the parsed number.
      jObject.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
      // On status 1, the reply content is URL-decoded and parsed as JSON, and its rest_gold
      // replaces the cached balance that the next payment is checked against. Any other status
      // shows the server's message.
      ApiClient.request(mContext, 256, jObject.toString(), new ApiCallback() {
        @Override public void onStart() {
        }

        @Override public void onResponse(ResponeInfo responeInfo, boolean b, int req) {
          if (responeInfo.getStatus() == 1) {
            Toast.makeText(mContext, "打赏成功...", Toast.LENGTH_SHORT).show();
            try {
              String content = URLDecoder.decode(responeInfo.getContent(), "utf-8");
              JSONObject mdata = new JSONObject(content);
              WzmApplication.getInstance().getUserInfo().mInfo.gold = mdata.getString("rest_gold");
            } catch (JSONException e) {
              Logger.error("JSONException:" + e.getMessage());
            } catch (UnsupportedEncodingException e) {
              Logger.error("JSONException:" + e.getMessage());
            }
          } else {
            Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_SHORT).show();
          }
        }

        @Override public void onProgress(int byteCount, int totalSize) {
        }

        @Override public void onError(Request e) {
        }
      }, false);
    } catch (JSONException e) {
      Logger.error(e.getMessage());
    } catch (UnsupportedEncodingException e) {
      Logger.error(e.getMessage());
    }
  }
}
