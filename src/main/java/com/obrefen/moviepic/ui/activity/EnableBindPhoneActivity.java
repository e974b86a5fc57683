/*
 * Runs the phone-binding screen: the user types a phone number, asks for a verification code,
 * enters it and submits the binding. The "type" extra chooses the title and is passed on after a
 * successful bind. Tapping get-code sends a UrlRequest tagged FLAG_6 and starts a 60-second
 * countdown on countdownHandler that locks the phone field. Tapping submit sends a
 * BindMobileRequest tagged FLAG_7. Both replies arrive in CommonDataComing, which tells them apart
 * by flag; a successful bind opens EnableSetPsdActivity and finishes this screen.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.BindMobileRequest;
import com.obrefen.request.PhoneTextWatcher;
import com.obrefen.request.UrlRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

/**
 * 绑定手机
 */

public class EnableBindPhoneActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_righttitle)
    TextView mRightTitle;
    @Bind(R.id.tv_submitbind)
    TextView mSubmitBind;
    @Bind(R.id.ll_root)
    LinearLayout mRoot;
    @Bind(R.id.et_phonenum)
    EditText mPhoneNum;
    @Bind(R.id.tv_getvercode)
    TextView mGetVerCode;
    @Bind(R.id.et_inputvercode)
    EditText mVerCode;

    /**
     * Seconds left before the get-code button is enabled again; counts down from 60 and is reset
     * to 60 when it reaches 0.
     */
    private int countdown = 60;

    /**
     * Each request is created on first use and reused for later taps.
     */
    private UrlRequest verCodeRequest = null; // 获取验证码请求
    private BindMobileRequest bindRequest = null; // 绑定请求

    /**
     * Both are captured only when submit passes its checks; phoneNumber has its spaces removed.
     */
    String phoneNumber;
    String verCode;

    private String bindType;

    private String walletIncome;

    /**
     * Sent as the bind request's action; nothing in this class changes it.
     */
    String source = "1";

    @OnClick(R.id.iv_normal_back) public void goBack() {
        this.finish();
    }

    @Override protected View getLoadingTargetView() {
        return mRoot;
    }

    /**
     * The "type" extra is required, because bindType.equals throws when it is absent.
     * "walletincome" is read only for "convercoin" and later forwarded under the key
     * "moneyincome".
     */
    @Override protected void getBundleExtras(Bundle extras) {
        bindType = extras.getString("type");
        if (bindType.equals("convercoin")) {
            walletIncome = extras.getString("walletincome");
        }
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_bindphone;
    }

    /**
     * Reads bindType, which only getBundleExtras sets. Both "bind" and "convercoin" show the
     * bind-phone title, and any other type shows the withdrawal title.
     */
    @Override protected void initViewsAndEvents(Bundle savedInstanceState) {
        if ((bindType.equals("bind"))) {
            mTitle.setText("绑定手机");
        } else if (bindType.equals("convercoin")) {
            mTitle.setText("绑定手机");
        } else {
            mTitle.setText("提现");
        }
        initListeners();
    }

    private void initListeners() {
        mRightTitle.setOnClickListener(this);
        mGetVerCode.setOnClickListener(this);
        mSubmitBind.setOnClickListener(this);
        mPhoneNum.addTextChangedListener(new PhoneTextWatcher(mPhoneNum, mGetVerCode));
        mVerCode.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // Submit is enabled only while the code field has non-whitespace text; for example "
            // " keeps it disabled.
            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    mSubmitBind.setEnabled(true);
                } else {
                    mSubmitBind.setEnabled(false);
                }
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Refreshes action, mobile and captcha on the reused request before each send. The reply comes
     * back through CommonDataComing with FLAG_7, because this activity is passed as the callback.
     */
    private void submitBind() {
        if (bindRequest == null) {
            bindRequest = new BindMobileRequest(mContext, this, true);
        }
        bindRequest.setAction(source);
        bindRequest.setMobile(phoneNumber);
        bindRequest.setCaptcha(verCode);
        bindRequest.start(AppConstants.FLAG_7);
    }

    /// 请求验证码
    private void requestVerCode() {
        if (verCodeRequest == null) {
            verCodeRequest = new UrlRequest(mContext, this, false);
        }
        verCodeRequest.setUrl(AppConstants.URL_SEND_CAPTCHA);
        /// 清除掉所有的空格
        verCodeRequest.setQuery(mPhoneNum.getText().toString().replaceAll(" ", ""));
        verCodeRequest.start(AppConstants.FLAG_6);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_getvercode:
                // Needs exactly 11 characters once spaces are removed; otherwise the tap does
                // nothing. The phone field is locked so the number cannot change during the
                // countdown, and a delay of 0 shows the first tick at once.
                if (mPhoneNum.getText().toString().replaceAll(" ", "").length() == 11) {
                    requestVerCode();
                    mPhoneNum.setEnabled(false);
                    countdownHandler.sendEmptyMessageDelayed(0, 0);
                }
                break;
            case R.id.tv_submitbind:
                // Checks the raw length, spaces included. "138 1234 5678" has 13 characters and
                // passes. An empty code field makes the tap do nothing, with no message.
                if (mPhoneNum.getText().toString().length() == 13) {
                    phoneNumber = mPhoneNum.getText().toString().replaceAll(" ", "");
                    if (!mVerCode.getText().toString().isEmpty()) {
                        verCode = mVerCode.getText().toString();
                        // With no network, a toast is shown and nothing is sent.
                        if (!NetworkTools.isNetworkAvailable(mContext)) {
                            Toast.makeText(mContext, "Sorry，你不在服务区，请先联网", Toast.LENGTH_SHORT).show();
                            return;
                        } else {
                            submitBind();

                        }
                    }
                } else {
                    AppUtils.showMessage(mContext, "请输入手机号!");
                }
        }
    }

    /// 倒计时
    private Handler countdownHandler = new Handler() {
        // Message 0 is a countdown tick: it shows the remaining seconds, decrements and schedules
        // the next tick one second later. Starting from 60, the button shows 60 down to 1, and the
        // following tick unlocks both fields. Message 1 shows the keyboard; nothing in this class
        // sends it.
        @Override public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (countdown == 0) {
                    mGetVerCode.setText("请重新获取验证码");
                    countdown = 60;
                    mGetVerCode.setEnabled(true);
                    mPhoneNum.setEnabled(true);
                } else {
                    mGetVerCode.setEnabled(false);
                    mGetVerCode.setText("剩余" + countdown + "秒");
                    countdown--;
                    countdownHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 1) {
                KeyboardUtils.showKeyboard(mContext, mPhoneNum);
            }
        }
    };

    /**
     * Removing pending ticks stops the handler from touching views after the screen is destroyed.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(mContext);
        countdownHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Replies that arrive after destruction are ignored. For FLAG_6, status 1 confirms the code
     * was sent and status 0 shows the server message. For FLAG_7, status 0 shows the message.
     * Status 1 forwards the type, plus the wallet income for "convercoin", to EnableSetPsdActivity
     * and then finishes. Other statuses are ignored.
     */
    @Override public void CommonDataComing(int flag, Object data) {
        if (!isDestory) {
            ResponeInfo responeInfo = (ResponeInfo) data;
            if (flag == AppConstants.FLAG_6) {
                if (responeInfo.getStatus() == 1) {
                    AppUtils.showMessage(mContext, "验证码已发送，请注意查收");
                } else if (responeInfo.getStatus() == 0) {
                    AppUtils.showMessage(mContext, responeInfo.getMessage());
                }
            } else if (flag == AppConstants.FLAG_7) {
                if (responeInfo.getStatus() == 0) {
                    AppUtils.showMessage(mContext, responeInfo.getMessage());
                } else if (responeInfo.getStatus() == 1) {
                    AppUtils.showMessage(mContext, responeInfo.getMessage());
                    Bundle bundle = new Bundle();
                    bundle.putString("type", bindType);
                    if (bindType.equals("convercoin")) {
                        bundle.putString("moneyincome", walletIncome);
                    }
                    AppUtils.startActivityWithAnim(mContext, EnableSetPsdActivity.class, bundle, R.anim.push_left_in, 0, true);
                    finish();
                }
            }
        }
    }
}
