/*
 * A dialog for tipping a video's author, in one of two modes: a money red packet or app coins,
 * switched by coinMode. The video bean fills in the poster, title and author. Three preset buttons
 * and a random button write an amount into the editor, and the value they write depends on the
 * current mode. The change button plays a slide-and-fade animation, flips coinMode, then clears
 * the editor and calls updateIcons to swap the artwork. The OK button validates the amount and
 * requires login. In coin mode it posts a gold payment through rewardCoins and stores the returned
 * balance. In money mode it opens PayActivity, but only when both enable flags are "true".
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
import android.view.ViewGroup;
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
import com.obrefen.bean.OfficialVideoBean;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.PayActivity;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 打赏红包对话框
 */
public class RewardDialog2 extends Dialog {

    private Context context;
    private RewardDialog2 dialog = null;

    /**
     * Chooses between the dialog_newreward_heng layout at full window size and the
     * dialog_newreward layout sized to wrap its content.
     */
    private boolean fullScreen;
    private ImageView moviePicView;
    private TextView authorNameView;
    private TextView movieNameView;
    private ImageView chargeOneView;
    private ImageView chargeTwoView;
    private ImageView chargeThreeView;
    private TextView userNoticeView;
    private TextView randomView;
    private EditText moneyEdit;
    /**
     * CircleImageView is resolved from this same package, because it is not imported.
     */
    private CircleImageView userAvatarView;
    private OfficialVideoBean video;
    private ImageView typeIconView;
    private TextView coinView;
    private ImageView changeView;
    private View contentView;
    /**
     * false means money amounts are shown and entered, and true means coin amounts. initViews
     * resets it to false, so the dialog always opens in money mode.
     */
    private boolean coinMode = false;
    private ImageView okView;
    private String notice;
    /**
     * Both flags are compared with the literal "true". Any other value counts as disabled.
     */
    private String redPacketEnabled;
    private String payEnabled;
    /**
     * Pools of preset amount strings for the random button. If either pool is null or empty, the
     * random button uses its own 1–200 range in both modes.
     */
    private String[] coinAmounts;
    private String[] moneyAmounts;

    public RewardDialog2(Context context, boolean fullScreen, final OfficialVideoBean video, String notice,
                         String redPacketEnabled, String payEnabled, String[] coinAmounts, String[] moneyAmounts) {
        super(context);
        this.context = context;
        this.fullScreen = fullScreen;
        this.notice = notice;
        this.payEnabled = payEnabled;
        this.redPacketEnabled = redPacketEnabled;
        this.video = video;
        this.coinAmounts = coinAmounts;
        this.moneyAmounts = moneyAmounts;
    }

    @Override
    protected void onStart() {
        super.onStart();
        Window window = getWindow();
        window.setWindowAnimations(R.style.dialogenterout);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        window.setGravity(Gravity.CENTER);
        if (fullScreen) {
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        // A transparent window background lets the layout's own shape show, instead of the default
        // dialog frame.
        window.setBackgroundDrawableResource(android.R.color.transparent);
        window.setAttributes(layoutParams);
        setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (fullScreen) {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_newreward_heng, null);
        } else {
            contentView = LayoutInflater.from(context).inflate(R.layout.dialog_newreward, null);
            // Only the wrap-content layout has an author name view. In full-screen mode
            // authorNameView stays null, and the check at 423 avoids touching it.
            authorNameView = (TextView) contentView.findViewById(R.id.tv_authorname);
        }
        setContentView(contentView);
        // The OK handler keeps this reference so it can dismiss the dialog after handling a tap.
        dialog = this;
        initViews();
    }

    private void initViews() {
        changeView = (ImageView) contentView.findViewById(R.id.iv_chargechange);
        moviePicView = (ImageView) contentView.findViewById(R.id.iv_moviepic);
        typeIconView = (ImageView) contentView.findViewById(R.id.iv_type);
        chargeOneView = (ImageView) contentView.findViewById(R.id.iv_charge_one);
        chargeTwoView = (ImageView) contentView.findViewById(R.id.iv_charge_two);
        chargeThreeView = (ImageView) contentView.findViewById(R.id.iv_charge_three);
        okView = (ImageView) contentView.findViewById(R.id.iv_ok);
        movieNameView = (TextView) contentView.findViewById(R.id.tv_moviename);
        userNoticeView = (TextView) contentView.findViewById(R.id.tv_usernotice);
        randomView = (TextView) contentView.findViewById(R.id.tv_random);
        moneyEdit = (EditText) contentView.findViewById(R.id.et_money);
        userAvatarView = (CircleImageView) contentView.findViewById(R.id.user_img);
        coinView = (TextView) contentView.findViewById(R.id.tv_mycoin);

        coinMode = false;
        // updateIcons sets images on the views found above, so it must run after every
        // findViewById.
        updateIcons();

        Glide.with(context).load(video.spic).into(moviePicView);
        if (video.user != null) {
            Glide.with(context).load(video.user.avatar).into(userAvatarView);
        }
        movieNameView.setText("【" + video.title + "】");
        if (!fullScreen && video.user != null) {
            authorNameView.setText(video.user.name);
        }
        userNoticeView.setText(notice);

        /**
         * 随机多少钱
         */
        randomView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fallback is used when either pool is missing. It ignores the mode and always
                // writes a whole number.
                if (coinAmounts == null || coinAmounts.length == 0 || moneyAmounts == null || moneyAmounts.length == 0) {
                    // nextInt(200) returns 0–199, so adding 1 gives 1–200. For example, a draw of
                    // 0 writes "1".
                    int amount = new Random().nextInt(200) + 1;
                    moneyEdit.setText(amount + "");
                } else {
                    if (coinMode) {
                        // The value from randomOneTo, minus one, is used as the index into the
                        // current mode's pool.
                        int index = AppUtils.randomOneTo(coinAmounts.length) - 1;
                        moneyEdit.setText(coinAmounts[index]);
                    } else {
                        int index = AppUtils.randomOneTo(moneyAmounts.length) - 1;
                        moneyEdit.setText(moneyAmounts[index]);
                    }
                }
            }
        });

        /**
         * 充值 1
         */
        chargeOneView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presets match the icons set in updateIcons: 66, 233 and 666 coins, or 1.80,
                // 5.20 and 6.66 in money mode.
                if (coinMode) {
                    moneyEdit.setText("66");
                } else {
                    moneyEdit.setText("1.80");
                }
            }
        });

        /**
         * 充值 2
         */
        chargeTwoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coinMode) {
                    moneyEdit.setText("233");
                } else {
                    moneyEdit.setText("5.20");
                }
            }
        });

        /**
         * 充值 3
         */
        chargeThreeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (coinMode) {
                    moneyEdit.setText("666");
                } else {
                    moneyEdit.setText("6.66");
                }
            }
        });

        /**
         * 打赏
         */
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check uses the raw text, so an amount of only spaces passes it here.
                if (TextUtils.isEmpty(moneyEdit.getText().toString())) {
                    AppUtils.showMessage(context, "您还没有输入金额啦！");
                    return;
                }
                if (!NetworkTools.isNetworkAvailable(context)) {
                    Toast.makeText(context, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                    return;
                }
                String payMoney = moneyEdit.getText().toString();
                try {
                    // This parse only validates the text, and its result is discarded. For
                    // example, "12.5" passes, while "12元" shows the invalid-amount message and
                    // returns.
                    Float.valueOf(payMoney);
                } catch(NumberFormatException e){
                    AppUtils.showMessage(context, "您要打赏的红包不合法哦！");
                    return;
                }
                if (!ApiUtils.hasSnsBinding()) {
                    // The context is cast to Activity, so the dialog must be created with an
                    // Activity context.
                    UiUtils.openLogin((Activity) context, "登录用户才能打赏");
                } else {
                    if (coinMode)
                        rewardCoins(moneyEdit.getText().toString().trim());
                    else {
                        if (redPacketEnabled.equals("true")) {
                            if (payEnabled.equals("true")) {
                                // PayActivity receives "VPAY" as the type, plus the video id, the
                                // title and the amount text exactly as entered.
                                Bundle bundle = new Bundle();
                                bundle.putString("type", "VPAY");
                                bundle.putString("typeid", video.id);
                                bundle.putString("mname", video.title);
                                payMoney = moneyEdit.getText().toString();
                                bundle.putString("mnum", payMoney);
                                AppUtils.startActivityWithAnim(context, PayActivity.class, bundle, R.anim.push_left_in, 0, false);
                            } else {
                                AppUtils.showMessage(context, "作者关闭了红包打赏");
                            }
                        } else {
                            AppUtils.showMessage(context, "作者暂未开通红包打赏");
                        }
                    }
                }
                // Runs on every path past the first three checks. It also runs after opening the
                // login or pay screen and after a disabled-packet message, so the user must reopen
                // the dialog to try again.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        /**
         * 变金币 <-> 变红包
         */
        changeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                float startX = contentView.getTranslationX();
                AnimatorSet goodsAnim = new AnimatorSet();
                // The content slides 800 px left and back while fading to 0.4 alpha and back, over
                // 600 ms. The mode flips at the start, but the editor clear and icon swap are
                // delayed to about the midpoint, while the view is off to the side and faded.
                ObjectAnimator slideAnim = ObjectAnimator.ofFloat(contentView, "translationX", new float[]{startX, -800, startX});
                ObjectAnimator fadeAnim = ObjectAnimator.ofFloat(contentView, "alpha",
                        new float[]{1f, 0.4f ,1f});
                goodsAnim.play(slideAnim).with(fadeAnim);
                goodsAnim.setDuration(600);
                goodsAnim.setInterpolator(new AccelerateDecelerateInterpolator());
                goodsAnim.addListener(new Animator.AnimatorListener() {

                    @Override
                    public void onAnimationStart(Animator animation) {
                        // Flips the mode at animation start, so presets tapped during the 600 ms
                        // already use the new mode.
                        if (coinMode) {
                            coinMode = false;
                        } else {
                            coinMode = true;
                        }

                        // A plain Handler binds to the thread that calls it, here the UI thread
                        // running the animator listener. The posted runnable can therefore update
                        // views.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                moneyEdit.setText("");
                                // Clearing the editor stops an amount from one mode being
                                // submitted in the other, for example "5.20" reaching rewardCoins.
                                updateIcons();
                            }

                        }, 300);
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
                goodsAnim.start();
            }
        });
    }

    /**
     * Keeps the artwork and balance label in step with coinMode. It has to be called again after
     * every change to coinMode.
     */
    private void updateIcons() {
        if (coinMode) {
            typeIconView.setImageResource(R.mipmap.coin_icon);
            chargeOneView.setImageResource(R.mipmap.coin_66);
            chargeTwoView.setImageResource(R.mipmap.coin_233);
            chargeThreeView.setImageResource(R.mipmap.coin_666);
            changeView.setImageResource(R.mipmap.coin_change);
            coinView.setVisibility(View.VISIBLE);

            // The balance is read from the application's cached user info, which rewardCoins
            // updates after a successful payment.
            coinView.setText("剩余" + WzmApplication.getInstance().getUserInfo().mInfo.gold + "金币");
            okView.setImageResource(R.mipmap.blue_charge);
        } else {
            typeIconView.setImageResource(R.mipmap.money_icon);
            chargeOneView.setImageResource(R.mipmap.money_18);
            chargeTwoView.setImageResource(R.mipmap.money_52);
            chargeThreeView.setImageResource(R.mipmap.money_66);
            changeView.setImageResource(R.mipmap.money_change);
            // INVISIBLE keeps the balance label's space in the layout, so the mode switch does not
            // shift the other views.
            coinView.setVisibility(View.INVISIBLE);
            okView.setImageResource(R.mipmap.red_charge);
        }
    }

    /**
     * 为该视频消耗金币
     */
    public void rewardCoins(String payGold) {
        // An empty amount returns silently, with no toast.
        if (!TextUtils.isEmpty(payGold)) {
            int gold = 0;
            try {
                // Only whole numbers are accepted here. For example, "1.5" shows the
                // invalid-number toast.
                gold = Integer.parseInt(payGold);
            } catch (NumberFormatException e) {
                Toast.makeText(context, "你输的数字不合法", Toast.LENGTH_SHORT).show();
                return;
            }
            // The amount must be between 1 and the cached balance. For example, with a balance of
            // "100", 150 and 0 are both rejected, while 100 is allowed.
            if (gold > Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold) || gold <= 0) {
                Toast.makeText(context, "金额超出范围啦!", Toast.LENGTH_SHORT).show();
                return;
            }
            try {
                JSONObject jsonOBJ = ApiUtils.buildGmParams();
                jsonOBJ.put("gmcmd", "pmt_gold_pay");
                JSONObject jsonOBJ1 = new JSONObject();
                jsonOBJ1.put("pay_fun_type", "video");
                jsonOBJ1.put("pay_fun_id", video.id);
                jsonOBJ1.put("pay_gold", payGold);
                // Like the comment request, the payment fields are serialized, URL-encoded as
                // UTF-8 and sent as a single string under "gmc".
                jsonOBJ.put("gmc", URLEncoder.encode(jsonOBJ1.toString(), "utf-8"));

                ServerApi.postJsonWithCoin(context, 256, jsonOBJ.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onResult(ResponeInfo responseInfo, boolean isSaved, int code) {
                        if (responseInfo.getStatus() == 1) {
                            Toast.makeText(context, "打赏成功...", Toast.LENGTH_SHORT).show();
                            try {
                                try {
                                    // On success, the response content is URL-decoded as UTF-8 and
                                    // parsed as JSON. Its rest_gold string replaces the cached
                                    // balance, which later range checks and updateIcons read. A
                                    // decoding or parsing failure is only logged, and the old
                                    // balance stays.
                                    String content=URLDecoder.decode(responseInfo.getContent(),"utf-8");
                                    JSONObject jo = new JSONObject(content);
                                    WzmApplication.getInstance().getUserInfo().mInfo.gold = jo.getString("rest_gold");
                                } catch (JSONException e) {
                                    Logger.error("JSONException:" + e.getMessage());
                                }catch (UnsupportedEncodingException e){
                                    Logger.error("JSONException:" + e.getMessage());
                                }
                            } catch (Throwable e) {
                                throw e;
                            }
                        } else {
                            // The server's own message is shown for any status other than 1.
                            Toast.makeText(context, responseInfo.getMessage(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }

                    @Override
                    public void onBefore(Request request) {

                    }

                    @Override
                    public void onError(int i, int code) {
                        // Shows a retry toast and leaves the cached balance unchanged.
                        Toast.makeText(context, "打赏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                    }
                }, false);
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage());
            }
        }
    }
}
