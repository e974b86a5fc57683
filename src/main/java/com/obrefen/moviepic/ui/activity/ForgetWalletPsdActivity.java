/*
 * Verifies a code sent to the phone number from the "mobile" extra before the wallet password can
 * be set again. tv_getvercode sends a code through a UrlRequest and starts a 60-second timer on
 * timerHandler. The right title button checks the typed code through a ParamsRequest. Both results
 * return through CommonDataComing, which tells them apart by request code and opens
 * SetWallPwdActivity when the code is verified.
 */
package com.obrefen.moviepic.ui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.UrlRequest;
import com.obrefen.request.ParamsRequest;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

/**
 * 忘记钱包密码
 */

public class ForgetWalletPsdActivity extends BaseActivity implements View.OnClickListener, ViewImpl {

    @Bind(R.id.tv_righttitle)
    TextView mRightTitle;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.ll_root)
    LinearLayout mRoot;
    @Bind(R.id.tv_phonenum)
    TextView mOptType;
    @Bind(R.id.tv_getvercode)
    TextView mGetVerCode;
    @Bind(R.id.et_inputvercode)
    EditText mVerCode;

    private String mobile;
    private int countdown = 60;
    /**
     * Both request objects are created on first use and reused for later taps.
     */
    private UrlRequest verCodeTask = null;
    private ParamsRequest verifyTask = null;

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }



    @Override
    protected View getLoadingTargetView() {
        return mRoot;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mobile = extras.getString("mobile");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_frogetwalletpsd;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        setupTexts();
        timerHandler.sendEmptyMessageDelayed(1, 500);
        mGetVerCode.setOnClickListener(this);
        mRightTitle.setOnClickListener(this);
    }

    private void setupTexts() {
        mRightTitle.setText("下一步");
        mTitle.setText("忘记钱包密码");
        String temp = "您可以通过绑定的手机(" + mobile + ")重置密码:";
        // Masks the middle of the number. The prefix up to "(" is 11 characters, so 0..14 keeps
        // the prefix plus three digits, and "****" replaces characters 14 to 17. For 13812345678
        // the text shows (138****5678).
        String res = temp.substring(0, 14) + "****" + temp.substring(18);
        mOptType.setText(res);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_getvercode:
                requestVerCode();
                // A delay of 0 starts the countdown at once, and its first tick makes
                // tv_getvercode unclickable.
                timerHandler.sendEmptyMessageDelayed(0, 0);
                break;
            case R.id.tv_righttitle:
                if (TextUtils.isEmpty(mVerCode.getText().toString())) {
                    AppUtils.showMessage(mContext, "验证码不能为空");
                } else {
                    // The dialog shown here is dismissed in CommonDataComing when the FLAG_10
                    // result arrives.
                    LoadingDialogManager.showLoading(this, "验证中...");
                    verifyCode();
                }
                break;
        }
    }

    private void verifyCode() {
        if (verifyTask == null) {
            verifyTask = new ParamsRequest(mContext, this, false);
        }
        // The typed code travels as the value and the mobile number as the key. FLAG_10 is the
        // request code that CommonDataComing matches.
        verifyTask.setValue(mVerCode.getText().toString());
        verifyTask.setKey(mobile);
        verifyTask.start(AppConstants.FLAG_10);
    }

    private void requestVerCode() {
        if (verCodeTask == null) {
            verCodeTask = new UrlRequest(mContext, this, false);
        }
        verCodeTask.setQuery(mobile);
        verCodeTask.setUrl(AppConstants.URL_SEND_CAPTCHA);
        // Request code 256 marks this result, and CommonDataComing only shows its message.
        verCodeTask.start(256);
    }


    //计时器（验证码）
    @SuppressLint("HandlerLeak")
    private Handler timerHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                // At 0 the label switches to the retry prompt, countdown goes back to 60 and the
                // view becomes clickable again. Otherwise it shows the seconds, decrements and
                // reschedules, so a run shows 60 down to 1.
                if (countdown == 0) {//如果为0不再执行
                    mGetVerCode.setText("请重新获取验证码");
                    countdown = 60;
                    mGetVerCode.setClickable(true);
                } else {
                    mGetVerCode.setClickable(false);
                    mGetVerCode.setText("剩余" + countdown + "秒");
                    countdown--;
                    timerHandler.sendEmptyMessageDelayed(0, 1000);
                }
            } else if (msg.what == 1) {//输入框键盘
                // Sent 500 ms after setup to open the keyboard on the code field.
                KeyboardUtils.showKeyboard(mContext, mVerCode);
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(mContext);
        // Removing pending messages stops further ticks and the delayed keyboard call after
        // destroy.
        timerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void CommonDataComing(int requestCode, Object baseBean) {
        // Results that arrive after the activity is destroyed are ignored.
        if (!isDestory) {
            ResponeInfo response = (ResponeInfo) baseBean;
                int status = response.getStatus();
                if (requestCode == AppConstants.FLAG_10) {
                    LoadingDialogManager.dismissLoading();
                    if (status == 1) {
                        Bundle bundle = new Bundle();
                        bundle.putString("opttype", "forgettoset");
                        bundle.putString("vercode", mVerCode.getText().toString());
                        AppUtils.startActivityWithAnim(mContext,
                                SetWallPwdActivity.class, bundle, R.anim.push_left_in, 0, false);
                    } else {
                        AppUtils.showMessage(mContext, response.getMessage());
                    }
                } else {
                    // Any other request code, such as the send request, shows the server message
                    // whatever the status.
                    AppUtils.showMessage(mContext, response.getMessage());
                }
        }
        
    }
}
