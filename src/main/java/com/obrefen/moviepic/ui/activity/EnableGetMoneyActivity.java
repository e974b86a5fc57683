/*
 * Gate before withdrawal: asks the signed-in user to re-enter the login password for the cached
 * email and checks it by sending an email-login command to the server. After the check succeeds,
 * the user is routed by the extras. With no mobile the user goes to EnableBindPhoneActivity. With
 * a mobile but issetpsw "0" the user goes to EnableSetPsdActivity. With issetpsw "1" and type
 * "money" the user goes to GetMoneyActivity. A handler message shows the keyboard shortly after
 * setup, and onDestroy cancels it.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.AccountInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**用户额外信息判断和提现页面
 * 用来判断进入提现后的第一个界面
 * 判断用户有无密码，有无绑定手机。
 */

public class EnableGetMoneyActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title) TextView mTitle;
    @Bind(R.id.tv_righttitle) TextView mRightTitle;
    @Bind(R.id.et_phonenum) TextView mPswNum;
    @Bind(R.id.tv_operationtype) TextView mOptType;

    private String mobile;
    private String issetPsw;
    private String type;

    private String moneyIncome;

    @OnClick(R.id.iv_normal_back) public void goBack(){
        this.finish();
    }
    
    @Override protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Every extra is stored as given and may be null. The accountinfo list is passed on unchanged
     * to GetMoneyActivity.
     */
    @Override protected void getBundleExtras(Bundle extras) {
        mobile = extras.getString("mobile");
        issetPsw = extras.getString("issetpsw");
        type = extras.getString("type");

        moneyIncome = extras.getString("moneyincome");

        accountInfos = extras.getParcelableArrayList("accountinfo");
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_enablegetmoney;
    }

    @Override protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("提现");
        mRightTitle.setText("下一步");
        // The prompt names the cached email that attemptLogin will send.
        mOptType.setText("您目前登陆的账户邮箱为: " + ServerApi.getCachedEmail() + " 为保证资金安全，请输入登陆密码:");

        // Any message to handler shows the keyboard for the password field; one message is posted,
        // 500 ms after setup.
        handler.sendEmptyMessageDelayed(0,500);
        initListeners();
    }

    private ArrayList<AccountInfo> accountInfos;

    private void initListeners() {
        mRightTitle.setOnClickListener(this);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_righttitle:
                attemptLogin();
                break;
        }
    }

    private Handler handler = new Handler() {
        @Override public void handleMessage(Message msg) {
            KeyboardUtils.showKeyboard(mContext, mPswNum);
        }
    };
    /**
     * Sent as "gmcmd"; the inline comment marks it as the email-login command.
     */
    private String gmCommand = "u_mailbox_login";

    /// 验证密码等操作
    public void attemptLogin() {
        // With no network, only a toast is shown and nothing is sent.
        if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(mContext, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
        } else {
            String email = ServerApi.getCachedEmail().trim();
            String pass = mPswNum.getText().toString();

            if (TextUtils.isEmpty(email)) {
                Toast.makeText(mContext, "请填写邮箱", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(mPswNum.getText().toString())) {
                Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
            } else {
                // Only the encoded and trimmed password goes into the request, never the raw text.
                String encodePswd = PasswordEncoder.encode(pass).trim();

                try {
                    JSONObject object = ApiUtils.buildGmParams();
                    object.put("gmcmd", gmCommand);//邮箱登录
                    JSONObject mParams = new JSONObject();
                    mParams.put("email", email);
                    mParams.put("pswd", encodePswd);
                    // The inner JSON is URL-encoded as UTF-8 and then stored as a plain string
                    // under "gmc", so "{" becomes "%7B".
                    String gmc = mParams.toString();
                    object.put("gmc", URLEncoder.encode(gmc, "utf-8"));
                    // Request code 256. onBefore shows the loading dialog and both onResult and
                    // onError dismiss it; onError shows no message.
                    ServerApi.postJsonWithCoin(mContext, 256, object.toString(), new RequestCallback3() {
                        @Override public void onAfter() {

                        }

                        @Override public void onResult(ResponeInfo result, boolean mustShowDialog, int requestCode) {
                            LoadingDialogManager.dismissLoading();
                            if (result.getStatus() == 1) {
                                // Success needs status 1 and also a successful updateUserInfo.
                                // Either failure shows the same wrong-password toast, short or
                                // long.
                                boolean succeed = ApiUtils.updateUserInfo(mContext,result.getContent());
                                if (succeed) {
                                    Bundle bundle = new Bundle();
                                    // The branches are tried in order. With a mobile, issetpsw "1"
                                    // and a type other than "money", no screen is opened, yet this
                                    // one still finishes.
                                    if (TextUtils.isEmpty(mobile)) {    //绑定手机号码
                                        bundle.putString("type", type);
                                        AppUtils.startActivityWithAnim(mContext, EnableBindPhoneActivity.class, bundle, R.anim.push_left_in, 0, true);
                                    } else if (!TextUtils.isEmpty(mobile) && issetPsw.equals("0")) { ///设置账号密码
                                        bundle.putString("type", type);
                                        AppUtils.startActivityWithAnim(mContext, EnableSetPsdActivity.class, bundle,R.anim.push_left_in, 0, true);
                                    } else if (issetPsw.equals("1") && type.equals("money")) {
                                        bundle.putString("moneyincome", moneyIncome);
                                        bundle.putParcelableArrayList("accountinfo", accountInfos);
                                        AppUtils.startActivityWithAnim(mContext, GetMoneyActivity.class, bundle,R.anim.push_left_in, 0, true);
                                    }
                                    EnableGetMoneyActivity.this.finish();
                                } else {
                                    Toast.makeText(mContext, "登录失败，密码错误", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(mContext, "登录失败，密码错误", Toast.LENGTH_LONG).show();
                            }
                        }

                        @Override public void onError(int errorCode, int requestCode) {
                            LoadingDialogManager.dismissLoading();
                        }

                        @Override public void onBefore(Request request) {
                            LoadingDialogManager.showLoading(EnableGetMoneyActivity.this, "正在登录,稍后...");
                        }
                    },false);
                } catch (JSONException e) {
                    // A JSON or encoding failure is only logged; no request is sent and the user
                    // sees nothing.
                    Logger.error(e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    Logger.error(e.getMessage());
                }
            }
        }
    }


    /**
     * Hides the keyboard and drops a pending show-keyboard message so it cannot run after
     * destruction.
     */
    @Override protected void onDestroy() {
        super.onDestroy();
        KeyboardUtils.hideKeyboard(mContext);
        handler.removeCallbacksAndMessages(null);
    }
}
