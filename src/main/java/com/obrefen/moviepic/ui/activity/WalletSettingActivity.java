/*
 * Wallet settings screen: it loads the user's reward phrase and reward-on/off flag, shows them,
 * and lets the user change them or open the password, phone-binding and withdrawal screens.
 * initViewsAndEvents starts a WalletConfigRequest with the activity as its ViewImpl, and
 * CommonDataComing parses the returned JSON into rewardText and rewardOpen before showSettings
 * fills the views. Flipping the toggle updates its label at once and posts an encrypted, signed
 * change request. A failed reply flips the toggle back through setRewardState, which mutes the
 * listener so the revert does not post again.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.request.WalletConfigRequest;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 钱包设置界面
 * 
 */
public class WalletSettingActivity extends BaseActivity implements
        View.OnClickListener, CompoundButton.OnCheckedChangeListener, ViewImpl {
    @Bind(R.id.lly_rewardtext)
    LinearLayout mLlyRewardText;// 设置口令
    @Bind(R.id.tv_rewardtext)
    TextView mRewardText;// 口令内容
    @Bind(R.id.lly_editpsd)
    LinearLayout mEditPsd;// 修改密码
    @Bind(R.id.lly_forgetpsd)
    LinearLayout mForgetPsd;// 忘记密码
    @Bind(R.id.lly_bindphone)
    LinearLayout mBindPhone;// 绑定手机
    @Bind(R.id.lly_weixin)
    LinearLayout mWeixin;// 提取零花钱
    @Bind(R.id.tv_title)
    TextView mTitle;// 标题
    @Bind(R.id.ll_scrollview)
    ScrollView mScrollView;
    @Bind(R.id.tb_walletstate)
    ToggleButton mWalletState;
    @Bind(R.id.tv_walletstate)
    TextView mTvWalletState;

    /**
     * Created lazily in initController and reused if the screen re-initialises.
     */
    private WalletConfigRequest settingController = null;

    private String rewardText;// 口令
    private String rewardOpen;// 红包是否打赏

    /**
     * Sent as gmcmd with every toggle change posted by saveRewardOpen.
     */
    String rewardCmd = "pmt_change_reward_open";

    /**
     * Only the exact string "false" shows the toggle off; any other value, such as "true", shows
     * it on.
     */
    private void showSettings() {
        mTitle.setText("钱包设置");
        mRewardText.setText(rewardText);
        if (rewardOpen.equals("false")) {
            setRewardState(false);
        } else {
            setRewardState(true);
        }
    }

    private void setRewardState(boolean open) {
        // Detaching the listener first keeps setChecked from calling onCheckedChanged, which would
        // otherwise post a save request for a change the user did not make.
        mWalletState.setOnCheckedChangeListener(null);
        mWalletState.setChecked(open);
        mTvWalletState.setText(open ? "红包打赏(开)" : "红包打赏(关)");
        mWalletState.setOnCheckedChangeListener(this);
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
        return R.layout.activity_walletsetting;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        // The fetch is started before the listeners are attached, but its result goes through
        // setRewardState, which never triggers a save either way.
        initController();
        bindClickListeners();
    }

    /**
     * 初始化controller
     */
    private void initController() {
        if (settingController == null) {
            settingController = new WalletConfigRequest(mContext, this, true);
        }
        // Reads the user id from the application's stored user info each time, so that info must
        // be loaded before this screen opens.
        settingController.setUserId(WzmApplication.getInstance().getUserInfo().mInfo.userid);
        // The same action code 256 is passed when posting toggle changes in saveRewardOpen.
        settingController.start(256);
    }

    /**
     * 初始化所有监听事件
     */
    private void bindClickListeners() {
        mEditPsd.setOnClickListener(this);
        mForgetPsd.setOnClickListener(this);
        mBindPhone.setOnClickListener(this);
        mWeixin.setOnClickListener(this);
        mLlyRewardText.setOnClickListener(this);
        mWalletState.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.lly_editpsd:// 修改密码
            AppUtils.startActivityWithAnim(mContext, EditPassWordActivity.class,
                    null, R.anim.push_left_in, 0, false);
            break;
        case R.id.lly_forgetpsd:// 忘记密码
            // The two phone rows share one route and differ only in the mode string, "forget" here
            // and "bind" below.
            ServerApi.routeBindPhone(mContext, "forget");

            break;
        case R.id.lly_bindphone:// 绑定手机
            ServerApi.routeBindPhone(mContext, "bind");
            break;
        case R.id.lly_weixin:// 提取零花钱
            Bundle mBundle = new Bundle();
            mBundle.putString("from", "setting");
            AppUtils.startActivityWithAnim(mContext, GetMoneySetting.class,
                    mBundle, R.anim.push_left_in, 0, false);
            break;
        case R.id.lly_rewardtext:// 设置口令
            Intent rewardtxtIntent = new Intent(mContext,
                    SetRewardTextActivity.class);
            // Passes the currently displayed phrase so the editor starts from it; request code 7
            // is matched in onActivityResult.
            rewardtxtIntent.putExtra("rewardtext", mRewardText.getText()
                    .toString());
            startActivityForResult(rewardtxtIntent, 7);
            overridePendingTransition(R.anim.push_left_in, 0);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the displayed text is updated; the rewardText field keeps the value from the last
        // load. A null data, as when the editor closes without a result, leaves the text
        // unchanged.
        if (requestCode == 7) {
            if (data != null) {
                Bundle bundle = data.getExtras();
                String rewardtext = bundle.getString("rewardtext");
                mRewardText.setText(rewardtext);
            }
        }
    }

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
        case R.id.tb_walletstate:
            // The label changes before the server answers; saveRewardOpen puts it back on failure.
            // This runs only for user changes because setRewardState mutes the listener.
            if (isChecked) {
                mTvWalletState.setText("红包打赏(开)");
                saveRewardOpen("1");
            } else {
                mTvWalletState.setText("红包打赏(关)");
                saveRewardOpen("0");
            }
            break;
        default:
            break;
        }
    }

    /**
     * Sends the new flag: for "1", {"open":"1"} is URL-encoded, encrypted with the GM key and sent
     * as gmc alongside gmcmd and gmsign. If building the request throws, the error is only logged,
     * nothing is posted and the toggle keeps its new state.
     */
    private void saveRewardOpen(String open) {
        try {
            JSONObject o = new JSONObject();
            o.put("open", open);
            JSONObject gmp = ApiUtils.buildGmParams();
            gmp.put("gmcmd", rewardCmd);
            gmp.put("gmc", DesCipher.encryptString(AppConstants.GM_CIPHER_KEY, URLEncoder.encode(o.toString(), "utf-8")));
            // The signature is computed from gmp after gmcmd and gmc are set, so it must be added
            // last.
            gmp.put("gmsign", ApiUtils.signGmParams(gmp));
            // Captured for the callbacks: after turning the toggle on, requested is true, and a
            // failure restores the off state.
            final boolean requested = "1".equals(open);
            // 执行修改钱包选项
            ServerApi.postJsonWithCoinAlt(mContext, 256, gmp.toString(), new RequestCallback3() {

                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo result, boolean fromCache, int action) {
                    // Any status other than 1 counts as a rejection; updates are skipped once
                    // isDestory is set.
                    if (result.getStatus() != 1 && !isDestory) {
                        setRewardState(!requested);
                    }
                }

                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(int errorCode, int action) {
                    if (!isDestory) {
                        setRewardState(!requested);
                    }
                }
            }, false);
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        } catch (Exception e) {
            Logger.error(e.getMessage());
        }
    }

    @Override
    public void CommonDataComing(int action, Object obj) {
        // Ignores data arriving after isDestory is set, so views are not touched on a closing
        // screen.
        if (isDestory) {
            return;
        }
        ResponeInfo response = (ResponeInfo) obj;

        try {
            // Expects URL-encoded JSON with reward_text and reward_open; if decoding or parsing
            // fails the error is logged and showSettings is not called.
            String c = URLDecoder.decode(response.getContent(), "utf-8");
            JSONObject o = new JSONObject(c);
            rewardText = o.getString("reward_text");
            rewardOpen = o.getString("reward_open");
            showSettings();
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        } catch (JSONException e) {
            Logger.error(e.getMessage());
        }
    }
}
