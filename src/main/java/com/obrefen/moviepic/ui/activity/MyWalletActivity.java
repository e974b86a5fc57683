/*
 * Shows the user's wallet: coin and red-packet balances, income totals and two tabbed panes, and
 * sends each wallet button to the matching screen or server call. initViewsAndEvents sets the
 * header, registers this activity as click listener, then starts the wallet request and a separate
 * mobile-number check. The wallet reply arrives in CommonDataComing, which decodes it into
 * walletInfo, fills the text views and, on early loads, builds the detail and picture pagers.
 * onClick reads walletInfo and mobile to choose a destination, so both must be loaded before the
 * buttons work. One shared Dialog is refilled with a different layout by each show method, and
 * refreshCount decides when data reloads and when tabs are rebuilt.
 */
package com.obrefen.moviepic.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.MoneyWallInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.WalletRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.adapter.FragmentTabAdapter;
import com.obrefen.moviepic.ui.fragment.IncomeDetailFragment;
import com.obrefen.moviepic.ui.fragment.IncomePicFragment;
import com.obrefen.moviepic.ui.widgets.ObservableScrollView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.scollview)
    ObservableScrollView mScrollView;
    @Bind(R.id.incomedetail_tablayout)
    TabLayout mTabLayout;
    @Bind(R.id.incomepic_tablayout)
    TabLayout mPicTabLayout;
    @Bind(R.id.incomepic_ViewPager)
    ViewPager mPicViewPager;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_righttitle)
    TextView mRightTitle;
    @Bind(R.id.tv_mycoinnum)
    TextView mTvMyCoinNum;
    @Bind(R.id.iv_getcoinvalue)
    ImageView mGetCoinValue;
    @Bind(R.id.iv_getmoneyvalue)
    ImageView mGetMoneyValue;
    @Bind(R.id.btn_getmoneyward)
    Button mGetMoneyWard;
    @Bind(R.id.openwallfun)
    LinearLayout mOpenWallFun;
    @Bind(R.id.detail_ViewPager)
    public ViewPager mViewPager;
    @Bind(R.id.btn_convertcoin)
    Button mConverCoin;
    @Bind(R.id.tv_limitmoney)
    TextView mLimitMoney;
    @Bind(R.id.tv_myincomemoneynum)
    TextView mTotalMoneyIncome;
    @Bind(R.id.tv_myincomecoinnum)
    TextView mTotalCoinIncome;
    @Bind(R.id.btn_getmoney)
    Button mGetMoney;
    @Bind(R.id.btn_shop)
    Button mGoToShop;
    @Bind(R.id.btn_makecoin)
    Button mMakeCoin;
    @Bind(R.id.btn_getcoin)
    Button mGetCoin;
    @Bind(R.id.ll_empty)
    LinearLayout mEmpty;


    /**
     * Created once by requestWalletInfo and reused for every later wallet load, including the
     * retry offered by showError.
     */
    private WalletRequest walletRequest;

    /**
     * setupPicTabs overwrites this and fragments right after setupDetailTabs sets them, so after a
     * load both hold the picture-tab set. The detail pager keeps its own adapter through
     * mViewPager.
     */
    private FragmentTabAdapter adapter;

    private Fragment[] fragments;

    /**
     * The one dialog shared by showValueDialog, showGetCoinDialog and showRewardDialog. Each call
     * replaces its content view, so the view fields below are looked up again every time and only
     * refer to the layout shown last.
     */
    private Dialog dialog;

    private TextView dialogDesc;

    private TextView firstValue;

    private TextView secondValue;

    private TextView threeValue;

    private TextView dialogTitle;

    private TextView convertValueOne;
    private TextView convertValueTwo;

    private LinearLayout convertLayout;

    private ImageView submitView;

    /**
     * The last wallet reply parsed in CommonDataComing. It is null until the first successful
     * load, and bindWalletInfo, the tab setup, onClick and the dialogs all read it.
     */
    private MoneyWallInfo walletInfo;

    /**
     * The bound phone number, set by the reply to checkMobile. It stays null until a check
     * succeeds. onClick uses it to choose between the phone-binding screen and the password or
     * wallet screens.
     */
    String mobile;

    /**
     * Tab titles in pager order: index 0 is the coin pane and index 1 the red-packet pane,
     * matching the fragments built in setupDetailTabs and setupPicTabs.
     */
    private String[] detailTitles = new String[]{"金币明细", "红包明细"};
    private String[] picTitles = new String[]{"金币", "红包"};

    /**
     * These titles also act as keys for the dialogs. showValueDialog compares ruleName to
     * goldRuleTitle by reference and showRewardDialog compares rule with equals, so callers pass
     * these fields themselves.
     */
    private String goldRuleTitle = "金币规则";
    private String walletRuleTitle = "钱包规则";
    private String openRewardTitle = "开启打赏";

    /**
     * Raised by every onResume and by every successful coin withdrawal. Once it goes past 1,
     * CommonDataComing stops rebuilding the tab pagers and only refreshes the figures.
     */
    private int refreshCount = 0;

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        // Closes the wallet screen. This runs through the back-button binding, not through
        // onClick.
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return mScrollView;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_mywallet;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The header texts are set before the two requests start. The requests are independent, so
        // their replies may arrive in either order.
        mTitle.setText("钱包");
        mRightTitle.setText("设置");
        bindClickListeners();
        requestWalletInfo();
        checkMobile();
    }

    /**
     * Each load uses request tag 256 and passes this activity as the ViewImpl receiver, so a
     * successful reply is handled by CommonDataComing.
     */
    private void requestWalletInfo() {
        if (walletRequest == null) {
            walletRequest = new WalletRequest(mContext, this, true);
        }
        walletRequest.start(256);
    }

    @Override
    public void CommonDataComing(int id, Object obj) {
        // Replies that arrive once isDestory is set are dropped, so they never touch views. Status
        // 1 carries URL-encoded JSON in content. Status 0 swaps the scroll view for the empty
        // layout. Any other status leaves the screen unchanged.
        if (!isDestory) {
            ResponeInfo info = (ResponeInfo) obj;
            int status = info.getStatus();
            if (status == 1) {
                String content = info.getContent();
                try {
                    String result = URLDecoder.decode(content, "utf-8");
                    walletInfo = JsonUtils.getInstance().fromJson2(result, MoneyWallInfo.class);
                    bindWalletInfo();
                    // Tabs are built only while refreshCount is 0 or 1. A reply after the second
                    // resume or after a successful withdrawal keeps the pagers that already exist
                    // and only updates the text fields through bindWalletInfo.
                    if (refreshCount <= 1) {
                        setupDetailTabs();
                        setupPicTabs();
                    }
                } catch (UnsupportedEncodingException e) {
                    // A decode failure shows this message and leaves walletInfo and the views from
                    // any earlier load in place.
                    AppUtils.showMessage(mContext, "获取数据失败");
                }
            } else if (status == 0) {
                mEmpty.setVisibility(View.VISIBLE);
                mScrollView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * 绑定钱包相关信息
     */
    private void bindWalletInfo() {
        // is_bonus_fun is compared as a string. Exactly "false" shows the open-reward panel and
        // makes it clickable; any other value shows the settings entry instead.
        if (walletInfo.is_bonus_fun.equals("false")) {
            mOpenWallFun.setVisibility(View.VISIBLE);
            mOpenWallFun.setClickable(true);
        } else {
            mRightTitle.setVisibility(View.VISIBLE);
        }
        mTvMyCoinNum.setText(walletInfo.gold_num);
        // The amounts are shown as the strings the server sent, with no number formatting. Only
        // the limit gets a text prefix.
        mLimitMoney.setText("金额需大于" + walletInfo.bonus_cash_num);
        mTotalCoinIncome.setText(walletInfo.gold_income);
        mTotalMoneyIncome.setText(walletInfo.bonus_income);
    }

    /**
     * 初始化详情内容
     */
    private void setupDetailTabs() {
        // Each detail fragment gets its own Bundle holding only a title argument, so the two panes
        // differ only in that title.
        fragments = new Fragment[2];
        fragments[0] = new IncomeDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title", "更多金币明细");
        fragments[0].setArguments(bundle);
        fragments[1] = new IncomeDetailFragment();
        bundle = new Bundle();
        bundle.putString("title", "更多打赏记录");
        fragments[1].setArguments(bundle);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, detailTitles);
        mViewPager.setAdapter(adapter);
        mTabLayout.setupWithViewPager(mViewPager);
    }

    /**
     * 初始化 图片详情内容
     */
    private void setupPicTabs() {
        fragments = new Fragment[2];
        Bundle bundle = new Bundle();
        fragments[0] = new IncomePicFragment();
        // Both picture fragments get the same walletInfo as a Parcelable. Only the type argument,
        // coin or money, tells them apart.
        bundle.putParcelable("walletinfo", walletInfo);
        bundle.putString("type", "coin");
        fragments[0].setArguments(bundle);
        fragments[1] = new IncomePicFragment();
        bundle = new Bundle();
        bundle.putString("type", "money");
        bundle.putParcelable("walletinfo", walletInfo);
        fragments[1].setArguments(bundle);
        mPicTabLayout.setTabMode(TabLayout.MODE_FIXED);
        adapter = new FragmentTabAdapter(getSupportFragmentManager(), fragments, picTitles);
        mPicViewPager.setAdapter(adapter);
        mPicTabLayout.setupWithViewPager(mPicViewPager);
    }

    /**
     * 设置点击事件
     */
    private void bindClickListeners() {
        // Every wallet button listed here is handled by onClick below. The back button goes
        // through its own binding to goBack.
        mRightTitle.setOnClickListener(this);
        mGetMoneyValue.setOnClickListener(this);
        mGetCoinValue.setOnClickListener(this);
        mConverCoin.setOnClickListener(this);
        mGetMoney.setOnClickListener(this);
        mGoToShop.setOnClickListener(this);
        mGetMoneyWard.setOnClickListener(this);
        mMakeCoin.setOnClickListener(this);
        mGetCoin.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Bundle bundle;
        switch (v.getId()) {
            case R.id.tv_righttitle:
                //设置
                bundle = new Bundle();
                // Without a bound mobile, the user is sent to bind a phone first. With one, an
                // isset_pay_pswd of "0" means no payment password has been set, so the password
                // screen opens in first-time mode; any other value opens wallet settings.
                if (ApiUtils.isFilledValue(mobile)) {
                    if (walletInfo.isset_pay_pswd.equals("0")) {
                        bundle.putString("opttype", "firsttoset");
                        AppUtils.startActivityWithAnim(mContext, SetWallPwdActivity.class, bundle, R.anim.push_left_in, 0, false);
                    } else {
                        AppUtils.startActivityWithAnim(mContext, WalletSettingActivity.class, null, R.anim.push_left_in, 0, false);
                    }
                } else {
                    bundle.putString("type", "bind");
                    AppUtils.startActivityWithAnim(mContext, EnableBindPhoneActivity.class, bundle, R.anim.push_left_in, 0, false);
                }
                break;
            case R.id.btn_convertcoin:
                //兑换金币
                bundle = new Bundle();
                if (ApiUtils.isFilledValue(mobile)) {
                    // The password check applies only while the network is available. When
                    // offline, or when a password is already set, the conversion screen opens with
                    // the red-packet income and the coin count currently shown on screen.
                    if (NetworkTools.isNetworkAvailable(mContext) && walletInfo.isset_pay_pswd.equals("0")) {
                        bundle.putString("opttype", "firsttoset");
                        AppUtils.startActivityWithAnim(mContext, SetWallPwdActivity.class, bundle, R.anim.push_left_in, 0, false);
                    } else {
                        bundle.putString("walletincome", walletInfo.bonus_income);
                        bundle.putString("coinnum", mTvMyCoinNum.getText().toString());
                        AppUtils.startActivityWithAnim(mContext, ConverCoinActivity.class, bundle, R.anim.push_left_in, 0, false);
                    }
                } else {
                    bundle.putString("type", "convercoin");
                    bundle.putString("walletincome", walletInfo.bonus_income);
                    AppUtils.startActivityWithAnim(mContext, EnableBindPhoneActivity.class, bundle, R.anim.push_left_in, 0, false);

                }
                break;
            case R.id.iv_getcoinvalue:
                //金币价值提示框
                showValueDialog(goldRuleTitle);
                break;
            case R.id.iv_getmoneyvalue:
                //钱包价值框
                showValueDialog(walletRuleTitle);
                break;
            case R.id.btn_getcoin:
                //领取金币
                if (Integer.valueOf(walletInfo.gold_income) >= 1000) {
                    showGetCoinDialog();
                } else {
                    AppUtils.showMessage(mContext, "金币数必须大于1000才能领取");
                }
                break;
            case R.id.btn_getmoneyward:
                //去申请按钮
                showRewardDialog(openRewardTitle);
                break;
            case R.id.btn_shop:
                //去集市
                Intent intent = new Intent(mContext, WebActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The user query from ApiUtils.buildUserQuery is added to the end of the base shop
                // URL. The earn-coins branch below builds its URL the same way.
                String url = "http://ser3.example/appweb/shop2/" + ApiUtils.buildUserQuery("http://ser3.example/appweb/shop2/");
                intent.putExtra("url", url);
                intent.putExtra("title", "电影集市");
                intent.putExtra("s", "1");
                startActivity(intent);
                overridePendingTransition(R.anim.push_left_in, R.anim.alpha_out);
                break;
            case R.id.btn_makecoin:
                //赚金币
                bundle = new Bundle();
                String makecoin = "http://ser3.example/appweb/uc/goldList.php";
                String url_coin = makecoin + ApiUtils.buildUserQuery(makecoin);
                bundle.putString("url", url_coin);
                bundle.putString("title", "我的金币");
                bundle.putString("s", "1");
                AppUtils.startActivityWithAnim(mContext, WebActivity.class, bundle, R.anim.push_left_in, 0, false);
                break;
            case R.id.btn_getmoney:
                //立即领取
                if (Double.valueOf(walletInfo.bonus_income) < 100) {
                    AppUtils.showMessage(mContext, "收益必须大于100才能提现哦!");
                } else {
                    bundle = new Bundle();
                    // With a cached email, the user goes straight to EnableGetMoneyActivity with
                    // every value it may need. Without one, the mobile and password checks choose
                    // between binding a phone, setting a password and GetMoneyActivity.
                    if (ApiUtils.isFilledValue(ServerApi.getCachedEmail())) {
                        bundle.putString("mobile", mobile);
                        bundle.putString("issetpsw", walletInfo.isset_pay_pswd);
                        bundle.putString("type", "money");
                        bundle.putString("moneyincome", walletInfo.bonus_income);
                        // Any isset_pay_account other than "0" means withdrawal accounts exist, so
                        // their list is passed on. With "0" the key is left out.
                        if (!walletInfo.isset_pay_account.equals("0")) {
                            //已绑定提现账户
                            bundle.putParcelableArrayList("accountinfo", walletInfo.accounts);
                        }
                        AppUtils.startActivityWithAnim(mContext, EnableGetMoneyActivity.class, bundle, R.anim.push_left_in, 0, false);
                    } else {
                        if (ApiUtils.isFilledValue(mobile)) {
                            if (walletInfo.isset_pay_pswd.equals("0")) {
                                bundle.putString("opttype", "firsttoset");
                                AppUtils.startActivityWithAnim(mContext, SetWallPwdActivity.class, bundle, R.anim.push_left_in, 0, false);
                            } else {
                                if (!walletInfo.isset_pay_account.equals("0")) {
                                    //已绑定提现账户
                                    bundle.putParcelableArrayList("accountinfo", walletInfo.accounts);
                                }
                                bundle.putString("moneyincome", walletInfo.bonus_income);
                                AppUtils.startActivityWithAnim(mContext, GetMoneyActivity.class, bundle, R.anim.push_left_in, 0, false);
                            }
                        } else {
                            bundle.putString("type", "money");
                            AppUtils.startActivityWithAnim(mContext, EnableBindPhoneActivity.class, bundle, R.anim.push_left_in, 0, false);
                        }
                    }
                }
                break;
        }
    }

    /**
     * 金币价值详情 钱包收益显示框
     *
     * @param ruleName 规则标题
     */
    private void showValueDialog(String ruleName) {
        // Reuses the shared dialog. setContentView swaps in the rule layout, and the close button
        // is looked up and bound again on every call, so it never refers to an earlier layout.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog_coin);
        }
        dialog.setContentView(R.layout.dialog_getbonusnoti);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialogDesc = (TextView) dialog.findViewById(R.id.tv_desc);
        submitView = (ImageView) dialog.findViewById(R.id.iv_submit);
        // == compares references. The gold text shows only when the caller passes goldRuleTitle
        // itself, as onClick does. Any other string, even one with the same text, shows the wallet
        // rule.
        if (ruleName == goldRuleTitle) {
            //金币价值详情
            dialogDesc.setText(Html.fromHtml(walletInfo.gold_desc));
        } else {
            dialogDesc.setText(Html.fromHtml(walletInfo.bonus_desc));
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 点击  领取金币  显示的框
     */
    private void showGetCoinDialog() {
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog_coin);
        }
        // The same shared dialog with the claim layout. The third line quotes gold_free as the
        // amount of gold that will be deducted.
        dialog.setContentView(R.layout.dialog_getvaluenoti);
        dialog.getWindow().setGravity(Gravity.TOP);
        dialogTitle = (TextView) dialog.findViewById(R.id.tv_gettitle);
        firstValue = (TextView) dialog.findViewById(R.id.tv_firstvalue);
        secondValue = (TextView) dialog.findViewById(R.id.tv_secondvalue);
        threeValue = (TextView) dialog.findViewById(R.id.tv_threevalue);
        submitView = (ImageView) dialog.findViewById(R.id.iv_submit);
        submitView.setImageResource(R.mipmap.get);
        dialogTitle.setText("领取金币");
        firstValue.setText("您收益的金币将会打入到您的账户中");
        secondValue.setText("注：金币领取以千为单位");
        threeValue.setText("注：将扣除" + walletInfo.gold_free + "的金币");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When offline, a toast appears and the dialog stays open so the user can try
                // again. When online, the claim is sent and the dialog closes without waiting for
                // the reply.
                if (!NetworkTools.isNetworkAvailable(mContext)) {
                    Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                } else {
                    withdrawCoin();
                    dialog.cancel();
                }
            }
        });
        dialog.show();
    }

    /**
     * 领取金币
     */
    private void withdrawCoin() {
        try {
            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", "pmt_withdraw_gold_coin");
            // gmsign is computed while the object does not yet contain gmc, so gmc is not part of
            // what signGmParams receives. A JSONException while building the body means no request
            // is sent and nothing is shown.
            jsonObject.put("gmsign", ApiUtils.signGmParams(jsonObject));
            jsonObject.put("gmc", "0");
            // Errors report a failure message. onResult reports the server's reply.
            ServerApi.postJsonWithCoinAlt(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onError(int tag, int errorCode) {
                    AppUtils.showMessage(mContext, "领取失败，请重试");
                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isAsyncRequest, int timeSpent) {
                    //处理返回逻辑
                    if (responeInfo.getStatus() == 1) {
                        AppUtils.showMessage(mContext, responeInfo.getMessage());
                        // refreshCount is raised before the reload. Once the first resume has set
                        // it to 1, this makes it 2, so the reload updates the figures without
                        // rebuilding the tabs.
                        refreshCount++;
                        requestWalletInfo();
                    } else {
                        AppUtils.showMessage(mContext, responeInfo.getMessage());
                    }
                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {

        }
    }

    /**
     * 弹出  申请打赏功能
     *
     * @param rule 规则标题
     */
    private void showRewardDialog(final String rule) {
        // From onClick this method is reached only with openRewardTitle. The gold and wallet
        // branches fill the same layout for the other rule titles.
        if (dialog == null) {
            dialog = new Dialog(mContext, R.style.dialog_coin);
        }
        dialog.setContentView(R.layout.dialog_getvaluenoti);
        dialog.getWindow().setGravity(Gravity.TOP);
        firstValue = (TextView) dialog.findViewById(R.id.tv_firstvalue);
        secondValue = (TextView) dialog.findViewById(R.id.tv_secondvalue);
        threeValue = (TextView) dialog.findViewById(R.id.tv_threevalue);
        dialogTitle = (TextView) dialog.findViewById(R.id.tv_gettitle);
        convertLayout = (LinearLayout) dialog.findViewById(R.id.ll_convertcoin);
        convertValueOne = (TextView) dialog.findViewById(R.id.tv_convertvalueone);
        convertValueTwo = (TextView) dialog.findViewById(R.id.tv_convertvaluetwo);
        submitView = (ImageView) dialog.findViewById(R.id.iv_submit);
        if (rule.equals(goldRuleTitle)) {
            //金币价值详情
            firstValue.setText("- 可实时领取");
            secondValue.setText("- 示例应用收取30%的平台服务费");
            threeValue.setVisibility(View.GONE);
        } else if (rule.equals(walletRuleTitle)) {
            // The wallet branch hides secondValue and threeValue, so firstValue is the only one of
            // the three lines that shows, followed by the two conversion lines.
            convertLayout.setVisibility(View.VISIBLE);
            threeValue.setVisibility(View.GONE);
            secondValue.setVisibility(View.GONE);
            firstValue.setText("- 目前仅支持提现至微信");
            secondValue.setText("- 提现金额需超过100元");
            threeValue.setText("- 示例应用收取30%的平台服务费");
            convertValueOne.setText("- 1RMB可兑换50G");
            convertValueTwo.setText("- 实时到账");
        } else if (rule.equals(openRewardTitle)) {
            // For the open-reward rule, the three lines are hidden and the title becomes the
            // server's bonus_article rendered from HTML.
            firstValue.setVisibility(View.GONE);
            secondValue.setVisibility(View.GONE);
            threeValue.setVisibility(View.GONE);
            dialogTitle.setText(Html.fromHtml(walletInfo.bonus_article));
            submitView.setImageResource(R.mipmap.get);
        }
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the open-reward rule sends a request. For every rule the dialog closes at
                // once, without waiting for the server.
                if (rule.equals(openRewardTitle)) {
                    openRewardFunction();
                }
                dialog.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 开启打赏功能
     */
    private void openRewardFunction() {
        try {
            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", "pmt_change_reward_open");
            JSONObject jsonObject1 = new JSONObject();
            jsonObject1.put("open", "1");
            // gmc is the JSON {"open":"1"} URL-encoded as UTF-8. Unlike withdrawCoin, no gmsign is
            // added, and the request goes through postJsonWithCoin.
            jsonObject.put("gmc", URLEncoder.encode(jsonObject1.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onError(int tag, int errorCode) {

                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isAsyncRequest, int timeSpent) {
                    // Success hides the open-reward panel that bindWalletInfo showed. Failure
                    // keeps it visible so the user can apply again. onError is empty, so a network
                    // error leaves the panel as it was.
                    if (responeInfo.getStatus() == 1) {
                        Toast.makeText(mContext, "您已开通红包打赏功能哦!", Toast.LENGTH_SHORT).show();
                        mOpenWallFun.setVisibility(View.GONE);
                    } else {
                        Toast.makeText(mContext, "申请失败!", Toast.LENGTH_SHORT).show();
                        mOpenWallFun.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException | UnsupportedEncodingException e) {
        }
    }

    /**
     * 检查手机是否绑定
     */
    private void checkMobile() {
        try {
            // The reply content is URL-encoded JSON, and its mobile value replaces the field. A
            // status other than 1, a decode or parse failure, or a network error leaves mobile
            // unchanged.
            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", "u_check_user_mobile");
            ServerApi.postJsonWithCoin(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onError(int tag, int errorCode) {

                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isAsyncRequest, int timeSpent) {
                    if (responeInfo.getStatus() == 1) {
                        try {
                            String value = URLDecoder.decode(responeInfo.getContent(), "utf-8");
                            JSONObject object = new JSONObject(value);
                            mobile = object.getString("mobile");
                        } catch (UnsupportedEncodingException | JSONException e) {
                        }
                    }
                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {

        }
    }

    // 页面出错时重写父类方法
    @Override
    public void showError(int id, int errorCode) {
        // Id 605 shows the empty state with a click that does nothing. Any other id shows the
        // error view, whose retry restarts the wallet request only while the network is available.
        switch (id) {
            case 605:
                toggleShowEmpty(true, "", R.mipmap.atxt_no_result, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                break;
            default:
                toggleShowError(true, "加载失败，请重试", R.mipmap.ic_exception, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (NetworkTools.isNetworkAvailable(mContext)) {
                            walletRequest.start(256);
                        } else {
                            AppUtils.showMessage(mContext, "您已不在服务区,请检查网络");
                        }
                    }
                });
                break;
        }
    }

    @Override
    public void onResume() {
        // The counter goes up before the check. The first resume makes it 1 and reloads nothing.
        // From the second resume on, the wallet info and the mobile check are fetched again, which
        // picks up changes made in the screens that onClick opens.
        refreshCount++;
        if (refreshCount > 1) {
            requestWalletInfo();
            checkMobile();
        }
        super.onResume();
    }

}
