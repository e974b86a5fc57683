package com.obrefen.moviepic.ui.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.squareup.okhttp.Request;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.obrefen.WzmApplication;
import com.obrefen.bean.NewItem;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.db.MovieDatabase;
import com.obrefen.request.JsonCallback;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.util.ShareDialogHelper;
import com.obrefen.util.UiUtils;
import com.obrefen.core.emoticon.EmoticonEditorSetup;
import com.obrefen.core.emoticon.EmoticonListBuilder;
import com.obrefen.core.emoticon.EmoticonMap;
import com.obrefen.library.adapter.recyleview.CommonAdapter;
import com.obrefen.library.adapter.recyleview.MultiItemTypeAdapter;
import com.obrefen.library.adapter.recyleview.ViewHolder;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.CircleImageView;
import com.obrefen.moviepic.ui.widgets.CenterDialog;
import com.obrefen.weight.quickreturnscrollview.NotifyingWebView;
import com.obrefen.weight.quickreturnscrollview.QuickReturnScrollListener;
import com.obrefen.weight.quickreturnscrollview.QuickReturnType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sj.keyboard.data.EmoticonEntity;
import sj.keyboard.widget.EmoticonsEditText;

public class PaperDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * These are filled by the generated view binder when the layout is bound; every handler below
     * uses them without null checks, apart from the web view in the exit paths.
     */
    @Bind(R.id.wv_paper) NotifyingWebView wv_paper = null;
    @Bind(R.id.iv_back) ImageView       iv_back;
    @Bind(R.id.iv_like) ImageView       iv_like;
    @Bind(R.id.iv_comment) ImageView    iv_comment;
    @Bind(R.id.tv_zannum) TextView      mZanNum;
    @Bind(R.id.tv_commentnum) TextView  mCommentNum;
    @Bind(R.id.tv_comment) TextView     mComment;
    @Bind(R.id.iv_share) ImageView      iv_share;
    @Bind(R.id.lly_footer) LinearLayout lly_footer;

    /**
     * Article taken from the launching extras. Nearly every method reads paper.vNew and the first
     * entry of its users list without checks.
     */
    private NewItem              paper            = null;
    private String               shareTag         = null;
    /**
     * Filled once in initViewsAndEvents and reused for the first load, for in-page links to the
     * same host, and for the retry in showError.
     */
    private Map<String, String>  requestHeaders   = new HashMap<String, String>();

    // 奖励弹窗相关
    private View      rewardView           = null;
    /**
     * Created by showRewardDialog the first time it runs; later calls skip the inflation and view
     * lookups and only refill content and listeners.
     */
    private CenterDialog rewardDialog          = null;
    /**
     * false means cash mode and true means coin mode. It selects the preset amounts, the random
     * list, the icons in refreshRewardViews and the submit path, and it is flipped only at the
     * start of the switch animation.
     */
    private boolean     goldCoinMode         = false;
    private ImageView   movieCover           = null;
    private ImageView   rewardTypeIcon       = null;
    private CircleImageView userAvatar       = null;
    private ImageView   chargeOneButton      = null;
    private ImageView   chargeTwoButton      = null;
    private ImageView   chargeThreeButton    = null;
    private ImageView   chargeChangeButton   = null;
    private ImageView   rewardOkButton       = null;
    private EditText    moneyInput           = null;
    private TextView    movieNameText        = null;
    private TextView    authorNameText       = null;
    private TextView    userNoticeText       = null;
    private TextView    randomButtonText     = null;
    private TextView    myCoinText           = null;
    /**
     * These three come from the author's tip settings response and stay null until it arrives. The
     * cash path compares rewardOpen and bonusFunEnabled against the string "true", so a missing
     * response counts as disabled.
     */
    private String      rewardOpen           = null;
    private String      rewardText           = null;
    private String      bonusFunEnabled      = null;

    // 评论提交数据
    private ImageView         commentBackButton    = null;
    private ImageView         commentSendButton    = null;
    private EmoticonsEditText commentInput         = null;
    /**
     * Kept so showCommentDialog can remove the previous watcher before adding a new one; without
     * that, every reopening would stack another watcher on the reused input.
     */
    private TextWatcher commentInputWatcher = null;
    private TextView          commentLengthText    = null;
    private TextView          replyText            = null;
    /**
     * Set just before a comment post starts and cleared in that request's onAfter, so a second
     * send while one is in flight is refused with a message.
     */
    private boolean           commentPending       = false;
    private Dialog            commentDialog        = null;

    // 表情
    private RecyclerView           emojiRecycler;
    /**
     * Replaced wholesale by the parsed emoticon list when the comment dialog is first built; the
     * click handler indexes into this same list.
     */
    private ArrayList<EmoticonEntity>   emojiList    = new ArrayList<>();
    private CommonAdapter<EmoticonEntity> emojiAdapter = null;

    /**
     * Preset amounts from the tip settings, held as strings. They are null until parsed and empty
     * when the response lacks the arrays; in either case the random button falls back to a local
     * number.
     */
    private String[] goldRandoms  = null;
    private String[] bonusRandoms = null;


    /**
     * Hands the web view to the base activity as the area its loading and error states apply to.
     */
    @Override protected View getLoadingTargetView() {
        return wv_paper;
    }

    /**
     * A missing item shows a message and ends the screen, because the rest of the activity
     * dereferences paper with no null checks.
     */
    @Override protected void getBundleExtras(Bundle extras) {
        paper = extras.getParcelable("paper");
        if (paper == null) {
            AppUtils.showMessage(mContext, "参数传递错误，请下载最新版本");
            finish();
        }
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_paperdetail;
    }

    @Override protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The tip settings request is sent first and answers asynchronously, so the tip dialog can
        // open before its flags and random lists are filled.
        loadRewardConfig();
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        wv_paper.setDrawingCacheEnabled(true);

        iv_back.setOnClickListener(this);
        iv_like.setOnClickListener(this);
        iv_comment.setOnClickListener(this);
        iv_share.setOnClickListener(this);
        mComment.setOnClickListener(this);
        // The headers identify the caller by user id, device id and version code. GW2CKEY is
        // derived only from the user id: the encoded id is joined to itself, and that string is
        // encoded again.
        String deviceid = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        String userid = WzmApplication.getInstance().getUserInfo().mInfo.userid;

        requestHeaders.put("GW2CUID", userid);
        requestHeaders.put("GW2CDEID", deviceid);
        requestHeaders.put("GW2CVER", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
        requestHeaders.put("GW2CKEY", PasswordEncoder.encode(PasswordEncoder.encode(userid) + PasswordEncoder.encode(userid)));

        wv_paper.getSettings().setJavaScriptEnabled(true);
        wv_paper.getSettings().setDomStorageEnabled(true);
        // -1 is WebSettings.LOAD_DEFAULT, the standard cache policy.
        wv_paper.getSettings().setCacheMode(-1);

        // The counts are shown from the passed item straight away and change only when a like or
        // unlike request succeeds.
        mZanNum.setText(paper.vNew.readdata.ding);
        mCommentNum.setText(paper.vNew.comments);

        // The footer is the scroll target and can slide up to 150 pixels off its resting position
        // as the page scrolls.
        QuickReturnScrollListener scrollListener = new QuickReturnScrollListener.Builder(QuickReturnType.HEADER).targetView(lly_footer).minTranslation(-150).build();
        wv_paper.setOnScrollChangedListener(scrollListener);

        // Offline, the page is never requested and the error state is shown instead. Its retry
        // button, set up in showError, loads the same URL with the same headers.
        if (NetworkTools.isNetworkAvailable(mContext)) {
            // The query appended to the article URL is built by ApiUtils from that same URL.
            wv_paper.loadUrl(paper.vNew.openurl + ApiUtils.buildUserQuery(paper.vNew.openurl), requestHeaders);
        } else {
            AppUtils.showMessage(mContext, "Sorry,你不在服务区");
            showError(604, 0);
        }
        wv_paper.setWebViewClient(new WebViewClient() {

            // Returns true for every URL, so the web view never navigates on its own.
            // Custom-scheme links are consumed, links to the article's host are reloaded with the
            // identity headers, and links to any other host are loaded without them.
            @Override public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("gw2c://")) {
                    // Only the text after the scheme prefix is passed to the script handler. Its
                    // JSON reply picks the action, and any value other than 68 opens the comments
                    // screen.
                    String script = url.replace("gw2c://", "");
                    AppUtils.handleScript(mContext, script, new JsonCallback() {
                        @Override public void onJsonReceived(JSONObject json) {
                            int action = json.optInt("a");
                            if (action == 68) {//在原生界面里呼起打赏界面
                                showRewardDialog();
                            } else {
                                openComments(paper);
                            }
                        }
                    });
                } else if (isPaperHost(url)) {
                    view.loadUrl(url, requestHeaders);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
                // Any load error shows the same retryable error state as the offline case.
                showError(604, 0);
            }

            @Override public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
                // A certificate error cancels that load instead of proceeding.
                sslErrorHandler.cancel();
            }

            @Override public void onPageStarted(WebView webView, String url, Bitmap favicon) {
                // The loading state is shown at the start of every page, including in-page
                // navigations, and hidden again in onPageFinished.
                showLoading("加载中...");
            }

            @Override public void onPageFinished(WebView webView, String url) {
                hideLoading();
                super.onPageFinished(webView, url);
            }
        });
        // The initial like state comes only from the local database, keyed by article id and the
        // type "4" that every like call in this class uses.
        if (MovieDatabase.getInstance(mContext).isLoved(paper.vNew.id, "4")) {
            paper.vNew.isLove = true;
            iv_like.setImageResource(R.mipmap.comment_zaned);
        } else {
            paper.vNew.isLove = false;
        }
    }

    /**
     * Compares hosts without regard to letter case. It is false when the article URL has no host,
     * and also false when the link has none, since equalsIgnoreCase(null) returns false.
     */
    private boolean isPaperHost(String url) {
        String baseHost = Uri.parse(paper.vNew.openurl).getHost();
        String host = Uri.parse(url).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(host);
    }

    /**
     * 构建并显示打赏弹窗
     */
    private void showRewardDialog() {
        // Inflation and view lookups happen only on the first call; the fields below keep those
        // views for later calls and for refreshRewardViews.
        if (rewardDialog == null) {
            rewardDialog = new CenterDialog(mContext);
            rewardView = LayoutInflater.from(mContext).inflate(R.layout.dialog_newreward, null);
            rewardDialog.setContentView(rewardView);

            chargeChangeButton = (ImageView) rewardView.findViewById(R.id.iv_chargechange);
            movieCover = (ImageView) rewardView.findViewById(R.id.iv_moviepic);
            rewardTypeIcon = (ImageView) rewardView.findViewById(R.id.iv_type);
            chargeOneButton = (ImageView) rewardView.findViewById(R.id.iv_charge_one);
            chargeTwoButton = (ImageView) rewardView.findViewById(R.id.iv_charge_two);
            chargeThreeButton = (ImageView) rewardView.findViewById(R.id.iv_charge_three);

            rewardOkButton = (ImageView) rewardView.findViewById(R.id.iv_ok);
            movieNameText = (TextView) rewardView.findViewById(R.id.tv_moviename);
            authorNameText = (TextView) rewardView.findViewById(R.id.tv_authorname);
            userNoticeText = (TextView) rewardView.findViewById(R.id.tv_usernotice);
            randomButtonText = (TextView) rewardView.findViewById(R.id.tv_random);
            moneyInput = (EditText) rewardView.findViewById(R.id.et_money);
            userAvatar = (CircleImageView) rewardView.findViewById(R.id.user_img);
            myCoinText = (TextView) rewardView.findViewById(R.id.tv_mycoin);
        }

        // Content is refilled on every show from paper and the first author. Each
        // setOnClickListener below replaces the listener set on an earlier show rather than adding
        // to it.
        Glide.with(mContext).load(paper.vNew.bpic).into(movieCover);
        Glide.with(mContext).load(paper.vNew.users.get(0).avatar).into(userAvatar);
        movieNameText.setText("【" + paper.vNew.name + "】");
        authorNameText.setText(paper.vNew.users.get(0).name);
        userNoticeText.setText(rewardText);

        // 随机数字
        randomButtonText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // If either list is null or empty, the fallback ignores the mode: nextInt(200)
                // gives 0 to 199, so the amount shown is 1 to 200.
                if (goldRandoms == null || goldRandoms.length == 0 || bonusRandoms == null || bonusRandoms.length == 0) {
                    // 获取随机数失败，使用本地随机数字
                    int localNum = new Random().nextInt(200) + 1;
                    String local = localNum + "";
                    moneyInput.setText(local);
                } else {
                    if (goldCoinMode) {
                        // The helper's value is shifted down by one to index the list for the
                        // current mode; the cash branch below does the same with bonusRandoms.
                        int index = AppUtils.randomOneTo(goldRandoms.length) - 1;
                        moneyInput.setText(goldRandoms[index]);
                    } else {
                        int index = AppUtils.randomOneTo(bonusRandoms.length) - 1;
                        moneyInput.setText(bonusRandoms[index]);
                    }
                }
            }
        });

        // The three presets are 66, 233 and 666 coins in coin mode, or 1.80, 5.20 and 6.66 in cash
        // mode, matching the images set in refreshRewardViews.
        chargeOneButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (goldCoinMode) {
                    moneyInput.setText("66");
                } else {
                    moneyInput.setText("1.80");
                }
            }
        });
        chargeTwoButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (goldCoinMode) {
                    moneyInput.setText("233");
                } else {
                    moneyInput.setText("5.20");
                }
            }
        });
        chargeThreeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (goldCoinMode) {
                    moneyInput.setText("666");
                } else {
                    moneyInput.setText("6.66");
                }
            }
        });
        rewardOkButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // Checks run in order: empty amount, then network, then number format. Those three
                // return with the dialog still open. Every later path, including the login prompt
                // and the disabled messages, reaches the dismiss at the end.
                String money = moneyInput.getText().toString();
                if (TextUtils.isEmpty(money)) {
                    AppUtils.showMessage(mContext, "您还没有输入金额啦！");
                    return;
                }
                if (!NetworkTools.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 用户输入不是一个数字时，显示提示信息，不关闭弹窗
                try {
                    // Float parsing accepts decimals such as "5.20" for cash. In coin mode "1.5"
                    // passes here, but sendReward rejects it because it requires an integer.
                    Float.valueOf(moneyInput.getText().toString());
                } catch (NumberFormatException e) {
                    AppUtils.showMessage(mContext, "您要打赏的红包不合法哦！");
                    return;
                }

                // The login check covers both modes; without it the user is sent to log in and the
                // dialog closes.
                if (ApiUtils.hasSnsBinding()) {
                    // 点击确定,发送赏金
                    if (goldCoinMode) {
                        sendReward(moneyInput.getText().toString().trim());
                    } else {
                        // Cash tipping needs both flags from the tip settings to equal "true".
                        // bonusFunEnabled is checked first, so when both are off the user sees the
                        // not-yet-enabled message.
                        if ("true".equals(bonusFunEnabled)) {// 是否开通氪金打赏-1
                            if ("true".equals(rewardOpen)) {// 是否开通氪金打赏-2
                                // The payment screen gets the untrimmed amount text, while the
                                // coin path trims it before sending.
                                Bundle b = new Bundle();
                                b.putString("type", "PPAY");
                                b.putString("typeid", paper.vNew.id);
                                b.putString("mname", paper.vNew.name);
                                b.putString("mnum", moneyInput.getText().toString());
                                AppUtils.startActivityWithAnim(mContext, PayActivity.class, b, R.anim.push_left_in, 0, false);
                            } else {
                                AppUtils.showMessage(mContext, "作者关闭了红包打赏");
                            }
                        } else {
                            AppUtils.showMessage(mContext, "作者暂未开通红包打赏");
                        }
                    }
                } else {
                    UiUtils.openLogin((Activity) mContext, "登录用户才能打赏");
                }
                // 关闭弹窗
                if (rewardDialog != null && rewardDialog.isShowing()) {
                    rewardDialog.dismiss();
                }
            }
        });
        // 动画交互
        chargeChangeButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The content slides from its current offset to -800 px and back while fading to
                // 0.4 alpha, over 600 ms. The mode flips as the animation starts, and the views
                // are swapped 300 ms later, at about the midpoint, when the content is furthest
                // off to the side.
                final float touchX = rewardView.getTranslationX();
                AnimatorSet set = new AnimatorSet();
                ObjectAnimator animatorX = ObjectAnimator.ofFloat(rewardView, "translationX", touchX, -800.0f, touchX);
                ObjectAnimator animatorAlpha = ObjectAnimator.ofFloat(rewardView, "alpha",   1.0f, 0.4f, 1.0f);
                set.play(animatorX).with(animatorAlpha);
                set.setDuration(600);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                set.addListener(new Animator.AnimatorListener() {
                    @Override public void onAnimationStart(Animator animator) {
                        if (goldCoinMode) {
                            goldCoinMode = false;
                        } else {
                            goldCoinMode = true;
                        }
                        // The amount is cleared along with the swap so a value typed in one mode
                        // is not submitted in the other.
                        Handler handler = new Handler();
                        handler.postDelayed(new Runnable() {
                            @Override public void run() {
                                moneyInput.setText("");
                                refreshRewardViews();
                            }
                        }, 300);
                    }

                    @Override public void onAnimationEnd(Animator animator) {

                    }

                    @Override public void onAnimationCancel(Animator animator) {

                    }

                    @Override public void onAnimationRepeat(Animator animator) {

                    }
                });
                set.start();
            }
        });

        // Tapping outside the dialog dismisses it; the state of the views is kept for the next
        // show.
        rewardDialog.show();
        rewardDialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 根据是否金币模式, 更换界面上的图标
     */
    private void refreshRewardViews() {
        // Coin mode shows the cached coin balance from the user info. Cash mode hides it with
        // INVISIBLE, which keeps its space in the layout so the dialog does not shift when the
        // mode changes.
        if (goldCoinMode) {
            rewardTypeIcon.setImageResource(R.mipmap.coin_icon);

            chargeOneButton.setImageResource(R.mipmap.coin_66);
            chargeTwoButton.setImageResource(R.mipmap.coin_233);
            chargeThreeButton.setImageResource(R.mipmap.coin_666);
            chargeChangeButton.setImageResource(R.mipmap.coin_change);
            myCoinText.setVisibility(View.VISIBLE);
            myCoinText.setText("剩余" + WzmApplication.getInstance().getUserInfo().mInfo.gold + "金币");
            rewardOkButton.setImageResource(R.mipmap.blue_charge);
        } else {
            rewardTypeIcon.setImageResource(R.mipmap.money_icon);
            chargeOneButton.setImageResource(R.mipmap.money_18);
            chargeTwoButton.setImageResource(R.mipmap.money_52);
            chargeThreeButton.setImageResource(R.mipmap.money_66);
            chargeChangeButton.setImageResource(R.mipmap.money_change);
            myCoinText.setVisibility(View.INVISIBLE);
            rewardOkButton.setImageResource(R.mipmap.red_charge);
        }
    }

    /**
     * 赠送金币
     */
    public void sendReward(String gold) {
        // The amount is checked against the cached balance before any request is sent. With a
        // balance of 100, "150" and "0" are rejected, "100" passes, and a non-integer such as
        // "12.5" gets the invalid-number message.
        if (TextUtils.isEmpty(gold)) {
            return;
        }
        // 先检查金币是否足够，在发出请求
        int gold_i;
        try {
            gold_i = Integer.parseInt(gold);
        } catch (NumberFormatException e) {
            Toast.makeText(mContext, "你输的数字不合法", Toast.LENGTH_SHORT).show();
            return;
        }
        int myGold = Integer.parseInt(WzmApplication.getInstance().getUserInfo().mInfo.gold);
        if (gold_i > myGold || gold_i <= 0) {
            Toast.makeText(mContext, "金额超出范围啦!", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The payload names the article as the thing being paid for; it is serialised to JSON
            // and URL-encoded into the gmc field.
            JSONObject obj = ApiUtils.buildGmParams();
            obj.put("gmcmd", "pmt_gold_pay");

            JSONObject params = new JSONObject();
            params.put("pay_fun_type", "paper");
            params.put("pay_fun_id", paper.vNew.id);
            params.put("pay_gold", gold);
            obj.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, obj.toString(), new RequestCallback3() {
                @Override public void onAfter() {

                }

                @Override public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                    // On status 1, rest_gold from the decoded reply replaces the cached balance.
                    // The next refreshRewardViews and the next range check then use it. A reply
                    // without that key leaves the old balance in place.
                    if (result.getStatus() == 1) {
                        Toast.makeText(mContext, "打赏成功...", Toast.LENGTH_SHORT).show();
                        try {
                            String jsonStr = URLDecoder.decode(result.getContent(), "utf-8");
                            try {
                                JSONObject obj = new JSONObject(jsonStr);
                                WzmApplication.getInstance().getUserInfo().mInfo.gold = obj.getString("rest_gold");
                            } catch (JSONException e) {
                                Logger.error("JSONException:" + e.getMessage());
                            }
                        } catch (UnsupportedEncodingException e) {
                            Logger.error("JSONException:" + e.getMessage());
                        }
                    } else {
                        // Any other status shows the server's message, and onError shows a generic
                        // failure; in both cases the cached balance is unchanged.
                        Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override public void onError(int errorCode, int requestCode) {
                    Toast.makeText(mContext, "打赏失败，请稍后重试", Toast.LENGTH_SHORT).show();
                }

                @Override public void onBefore(Request request) {

                }

            }, false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }
    }

    @Override public void onClick(View v) {
        // This is the click handler for the footer controls registered in initViewsAndEvents.
        switch (v.getId()) {
            case R.id.iv_back: {
                if (wv_paper != null) {
                    wv_paper.loadUrl("http://www.home.example");
                }
                finish();
                break;
            }
            case R.id.iv_like: {
                // A like sends without a progress dialog (toggleLike(false)); an unlike always
                // shows one, from the onBefore of its request.
                if (!NetworkTools.isNetworkAvailable(mContext)) {
                    AppUtils.showMessage(mContext, "您不在服务区");
                    return;
                }
                if (!paper.vNew.isLove) {
                    toggleLike(false);
                } else {
                    // Status 1 removes the like and lowers the count. Status 2 removes the like
                    // locally without touching the count. Any other status shows the server's
                    // message and leaves the state as it is.
                    ServerApi.cancelDingItem(mContext, "4", paper.vNew.id, new RequestCallback3() {
                        @Override public void onAfter() {

                        }

                        @Override public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                            LoadingDialogManager.dismissLoading();
                            int status = result.getStatus();
                            if (status == 1) {
                                try {
                                    // For example, a count of "12" becomes "11". If the count is
                                    // not a number, it stays as it is and is still shown.
                                    paper.vNew.readdata.ding = String.valueOf(Integer.valueOf(paper.vNew.readdata.ding).intValue() - 1);
                                } catch (NumberFormatException e) {

                                }
                                mZanNum.setText(paper.vNew.readdata.ding);

                                MovieDatabase.getInstance(mContext).removeLove(paper.vNew.id, "4");
                                iv_like.setImageResource(R.mipmap.comment_zan);
                                paper.vNew.isLove = false;
                                Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                            } else if (status == 2) {
                                MovieDatabase.getInstance(mContext).removeLove(paper.vNew.id, "4");
                                iv_like.setImageResource(R.mipmap.comment_zan);
                                paper.vNew.isLove = false;
                                Toast.makeText(mContext, "已取消赞", Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override public void onError(int errorCode, int requestCode) {
                            LoadingDialogManager.dismissLoading();
                        }

                        @Override public void onBefore(Request request) {
                            LoadingDialogManager.showLoading(PaperDetailActivity.this, "数据发送中...");
                        }
                    });
                }
                break;
            }
            case R.id.iv_comment: {
                openComments(paper);
                break;
            }
            case R.id.iv_share: {
                shareArticle(paper);
                break;
            }
            case R.id.tv_comment: {
                // The footer always opens the dialog with an empty reply text, so the reply label
                // stays hidden.
                showCommentDialog(v, "");
                break;
            }
        }
    }

    // 评论弹框
    private void showCommentDialog(View view, String str) {
        // Emoji适配器
        if (commentDialog == null) {
            // The dialog, editor setup and emoticon strip are built only once. Later openings
            // reuse them and only rebind the buttons, the watcher and the reply label.
            commentDialog = new Dialog(mContext, R.style.CommentsDialog);
            commentDialog.setContentView(R.layout.dialog_comment);
            commentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentInput = (EmoticonsEditText) commentDialog.findViewById(R.id.dialog_et_content);
            EmoticonEditorSetup.setupEditor(commentInput);

            LinearLayoutManager emojiManager = new LinearLayoutManager(mContext);
            emojiManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            emojiRecycler = (RecyclerView) commentDialog.findViewById(R.id.ry_emoji);
            emojiRecycler.setLayoutManager(emojiManager);
            // The parsed list replaces emojiList before the adapter is created, so the adapter and
            // the click handler share the same list.
            emojiList.clear();
            emojiList = EmoticonListBuilder.parseEmoticons(EmoticonMap.fileCodeEntries, sj.keyboard.utils.imageloader.ImageBase.Scheme.ASSETS);
            emojiAdapter = new CommonAdapter<EmoticonEntity>(mContext, R.layout.item_emoji, emojiList) {
                @Override
                protected void convert(ViewHolder holder, EmoticonEntity item, int position) {
                    bindEmoji(holder, item, position);
                }

                protected void bindEmoji(ViewHolder holder, EmoticonEntity emojibean, int position) {
                    SimpleDraweeView draweeView = holder.getView(R.id.iv_emoji);
                    // The emoticon's asset URI prefix is rewritten to the asset scheme the drawee
                    // view loads from.
                    draweeView.setImageURI(Uri.parse(emojibean.getIconUri().replace("assets://", "asset:///")));
                }
            };
            emojiRecycler.setAdapter(emojiAdapter);
            emojiAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Clicking an emoticon inserts the entry at that position into the comment
                    // input.
                    UiUtils.insertEmoticon(emojiList.get(position), commentInput);
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });

        }
        // The buttons are looked up and their listeners are replaced on every opening; the
        // listeners themselves do not change between openings.
        commentBackButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_back);
        commentBackButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (commentDialog != null && commentDialog.isShowing()) {
                    commentDialog.dismiss();
                }
            }

        });
        commentSendButton = (ImageView) commentDialog.findViewById(R.id.dialog_iv_send);
        commentSendButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                sendComment();
            }

        });


        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        // Removing the stored watcher first keeps only one watcher on the reused input. On the
        // first opening the stored watcher is still null.
        commentInput.removeTextChangedListener(commentInputWatcher);
        commentInput.addTextChangedListener(commentInputWatcher = new TextWatcher() {
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Send is enabled only for non-blank text. The counter shows the limit minus the
                // trimmed length, so text three characters over the limit shows -3 in red.
                int textLength = commentInput.getText().toString().trim().length();
                if (textLength != 0) {
                    commentSendButton.setEnabled(true);
                } else {
                    commentSendButton.setEnabled(false);
                }

                int already = textLength;
                int thisTime = AppConstants.COMMENT_MAX_LENGTH - already;
                if (thisTime < 0) {
                    commentLengthText.setTextColor(Color.RED);
                } else {
                    commentLengthText.setTextColor(Color.parseColor("#90000000"));
                }
                commentLengthText.setText(String.valueOf(thisTime));
            }

            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });

        // The watcher fires only on later edits, so the initial state of the Send button is set
        // here from the text already in the input.
        if (commentInput.getText().toString().trim().length() == 0) {
            commentSendButton.setEnabled(false);
        } else {
            commentSendButton.setEnabled(true);
        }
        // The counter view is looked up after the watcher is added. The watcher uses it only when
        // the text changes, by which time this lookup has run.
        commentLengthText = (TextView) commentDialog.findViewById(R.id.dialog_tv_strlen);
        replyText = (TextView) commentDialog.findViewById(R.id.dialog_tv_huifu);

        if (str.trim().length() > 0) {
            replyText.setVisibility(View.VISIBLE);
            // Only the plain text of the parsed HTML is kept, because it is concatenated into a
            // String.
            replyText.setText("回复:" + Html.fromHtml(str));
        } else {
            replyText.setText("");
            replyText.setVisibility(View.GONE);
        }

        // The dialog is shown only when it is not already visible, so a repeated tap does not call
        // show twice.
        if (commentDialog != null && !commentDialog.isShowing()) {
            commentDialog.show();
        }

    }

    public void sendComment() {
        // The length check uses trimmed text, the same measure as the live counter, so a comment
        // the counter shows as 0 or more passes the limit check.
        String input = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(input)) {
            AppUtils.showMessage(mContext, "你还没写评论呢");
            return;
        }
        int length = input.length();
        if (length > AppConstants.COMMENT_MAX_LENGTH) {
            AppUtils.showMessage(mContext, "你的评论太多了,超过了" + AppConstants.COMMENT_MAX_LENGTH + "字限制");
            return;
        }
        if (length == 0) {
            AppUtils.showMessage(mContext, "你还没写评论呢");
            return;
        }
        // The pending flag makes sure only one post is in flight at a time; it is cleared in the
        // request's onAfter.
        if (!commentPending) {
            commentPending = true;
            postComment(input);
        } else {
            AppUtils.showMessage(mContext, "你发的太快了，请稍等");
        }
    }

    //发送评论
    private void postComment(String input) {
        try {
            // The comment travels as URL-encoded JSON in the gmc field, with both reply ids set to
            // "0".
            JSONObject obj = ApiUtils.buildGmParams();
            obj.put("gmcmd", "p_send_comment");

            JSONObject params = new JSONObject();
            params.put("paperid", paper.vNew.id);
            params.put("reply_comment_id", "0");
            params.put("reply_user_id", "0");
            params.put("comment", input);
            params.put("is_get_comments", "0");
            obj.put("gmc", URLEncoder.encode(params.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 266, obj.toString(), new RequestCallback3() {
                @Override public void onAfter() {
                    LoadingDialogManager.dismissLoading();
                    commentPending = false;
                }

                @Override public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                    // On success the input is cleared and the dialog closed; otherwise the dialog
                    // stays open with the text, so the user can resend.
                    if (result.getStatus() == 1) {
                        AppUtils.showMessage(mContext, "评论发表成功,等待审核中...");
                        commentInput.setText("");
                        if (commentDialog != null && commentDialog.isShowing()) {
                            commentDialog.dismiss();
                        }
                    } else {
                        AppUtils.showMessage(mContext, result.getMessage());
                    }
                }

                @Override public void onError(int errorCode, int requestCode) {

                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(PaperDetailActivity.this, "正在发送评论...");
                }
            }, true);

        } catch (JSONException | UnsupportedEncodingException e) {

        }
    }

    @Override public void showError(int error, int what) {
        // Error codes 601, 602 and 604 get a retry button that reloads the article with the
        // identity headers after 500 ms; any other code shows the same message with a button that
        // does nothing.
        switch (error) {
            case 601:
            case 602:
            case 604:
                toggleShowError(true, "加载失败，请重试", 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (wv_paper != null) {
                                    wv_paper.loadUrl(paper.vNew.openurl + ApiUtils.buildUserQuery(paper.vNew.openurl), requestHeaders);
                                }
                            }
                        }, 500);

                    }
                });
                break;

            default:
                toggleShowError(true, "加载失败，请重试", 0, new View.OnClickListener() {
                    @Override public void onClick(View v) {
                    }
                });
                break;
        }
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back calls finish, then falls through to the menu case; both keys end up in
            // super.onKeyDown.
            case KeyEvent.KEYCODE_BACK:
                finish();
            case KeyEvent.KEYCODE_MENU:
                break;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override public void finish() {
        // Every exit through finish first replaces the article in the web view with a fixed page;
        // onDestroy does the same.
        if (wv_paper != null) {
            wv_paper.loadUrl("http://www.home.example");
        }
        super.finish();
    }

    @Override public void onPause() {
        if (wv_paper != null) {
            // The page is reloaded each time the activity pauses.
            wv_paper.reload();
        }
        super.onPause();
    }

    @Override protected void onDestroy() {
        if (wv_paper != null) {
            wv_paper.loadUrl("http://www.home.example");
        }
        super.onDestroy();
    }

    /**
     * The share uses the subtitle as text, the cover image and the share URL. Only a successful
     * share is reported to the server, under type 4 with the target platform's name.
     */
    private void shareArticle(final NewItem item) {
        if (item == null) {
            return;
        }
        final String id = item.vNew.id;
        String content = item.vNew.subtitle;
        String url = item.vNew.shareurl;
        String title = item.vNew.name;
        Logger.error(content);
        ShareDialogHelper.getInstance().show(this, content, item.vNew.bpic, url, title, shareTag,
                new UMShareListener() {
                    @Override public void onResult(com.umeng.socialize.bean.SHARE_MEDIA share_media) {
                        ServerApi.reportShareSuccess(mContext, 4, item.vNew.id, share_media.toString(), "");
                    }

                    @Override public void onError(com.umeng.socialize.bean.SHARE_MEDIA share_media, Throwable throwable) {

                    }

                    @Override public void onCancel(com.umeng.socialize.bean.SHARE_MEDIA share_media) {

                    }
                });
    }

    /**
     * The comments screen gets the whole item under "news", with isShu set to 1.
     */
    public void openComments(final NewItem news) {
        Bundle b = new Bundle();
        b.putParcelable("news", news);
        b.putInt("isShu", 1);
        AppUtils.startActivityWithAnim(mContext, PaperCommentsActivity.class, b, R.anim.push_left_in, R.anim.push_left_out, false);
    }

    /**
     * Status 1 raises the count and marks the article as liked. Status 2 marks it as liked without
     * changing the count. Any other status shows the server's message. showProgress only decides
     * whether a progress dialog opens; dismissing it on result or error is harmless when none is
     * showing.
     */
    public void toggleLike(final boolean showProgress) {
        ServerApi.dingItem(mContext, "4", paper.vNew.id, new RequestCallback3() {
            @Override public void onAfter() {

            }

            @Override public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                LoadingDialogManager.dismissLoading();
                int status = result.getStatus();
                if (status == 1) {
                    try {
                        if (paper.vNew.readdata != null) {
                            // For example, "12" becomes "13". A non-numeric count is left as it
                            // is, and a null readdata skips both the update and the redraw.
                            paper.vNew.readdata.ding = String.valueOf(Integer.valueOf(paper.vNew.readdata.ding).intValue() + 1);
                        }
                    } catch (NumberFormatException e) {

                    }
                    if (paper.vNew.readdata != null) {
                        mZanNum.setText(paper.vNew.readdata.ding);
                    }

                    MovieDatabase.getInstance(mContext).addLove(paper.vNew.id, "4");
                    iv_like.setImageResource(R.mipmap.comment_zaned);
                    paper.vNew.isLove = true;
                } else if (status == 2) {
                    MovieDatabase.getInstance(mContext).addLove(paper.vNew.id, "4");
                    iv_like.setImageResource(R.mipmap.comment_zaned);
                    paper.vNew.isLove = true;
                } else {
                    Toast.makeText(mContext, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override public void onError(int errorCode, int requestCode) {
                LoadingDialogManager.dismissLoading();
            }

            @Override public void onBefore(Request request) {
                if (showProgress) {
                    LoadingDialogManager.showLoading(PaperDetailActivity.this, "数据发送中...");
                }
            }
        });
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is forwarded to the share SDK so it can complete shares that return through
        // another activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 获取作者的打赏配置
     */
    private void loadRewardConfig() {
        // The gmc field holds the author's id as URL-encoded JSON, DES-encrypted with the app key.
        // The signature is computed after gmc is set, so it covers the finished parameters. Any
        // failure is swallowed, leaving the tip fields null.
        try {
            JSONObject request = new JSONObject();
            request.put("ck_userid", paper.vNew.users.get(0).id);

            JSONObject obj = ApiUtils.buildGmParams();
            obj.put("gmcmd", "pmt_get_wallet_config");
            obj.put("gmc", DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(request.toString(), "utf-8")));
            obj.put("gmsign", ApiUtils.signGmParams(obj));
            ServerApi.postJsonWithCoinAlt(mContext, 256, obj.toString(), new RequestCallback3() {
                @Override public void onAfter() {

                }

                @Override public void onResult(ResponeInfo result, boolean fromCache, int requestCode) {
                    parseRewardConfig(result, requestCode);
                }

                @Override public void onError(int errorCode, int requestCode) {

                }

                @Override public void onBefore(Request request) {

                }

            }, false);

        } catch (JSONException e) {

        } catch (UnsupportedEncodingException e) {

        } catch (Exception e) {

        }
    }

    /**
     * 解析打赏配置
     */
    private void parseRewardConfig(ResponeInfo result, int requestCode) {
        // A reply that arrives after the activity is destroyed is ignored.
        if (isDestory) {
            return;
        }
        try {
            String conentStr = URLDecoder.decode(result.getContent(), "utf-8");
            JSONObject obj = new JSONObject(conentStr);
            // getString throws when a key is missing. Everything after the missing key is then
            // left unset, for example both random lists when is_bonus_fun is absent.
            rewardOpen = obj.getString("reward_open");
            rewardText = obj.getString("reward_text");
            // An empty text from the server becomes a default prompt built from the first author's
            // name.
            if (TextUtils.isEmpty(rewardText)) {
                String author = paper.vNew.users.get(0).name;
                rewardText = author + "需要您的充能,喵!";
            }
            bonusFunEnabled = obj.getString("is_bonus_fun");
            JSONArray goldRandomsArray = obj.optJSONArray("glod_randoms");// 这里有个错误，glod 应该是 gold
            JSONArray bonusRandomsArray = obj.optJSONArray("bouns_randoms"); // 这里确实是bouns
            // A missing array gives a zero-length list rather than null, so the random button
            // takes its local fallback for that case.
            goldRandoms = new String[goldRandomsArray == null ? 0 : goldRandomsArray.length()];
            bonusRandoms = new String[bonusRandomsArray == null ? 0 : bonusRandomsArray.length()];
            for (int i = 0; i < goldRandoms.length; i++) {
                goldRandoms[i] = goldRandomsArray.getString(i);
            }
            for (int i = 0; i < bonusRandoms.length; i++) {
                bonusRandoms[i] = bonusRandomsArray.getString(i);
            }

        } catch (UnsupportedEncodingException | JSONException e) {

        }
    }

}
