/*
 * Second step of a password reset by email: it shows the address passed in as the "mail" extra,
 * lets the user type the code sent there, and checks that code with the server. A trimmed
 * non-empty code enables btn_next. Either btn_next or the keyboard's Done action calls
 * verifyCaptcha, and on success the activity finishes and opens EditPwdActivity with the address
 * and code. countdownHandler drives a resend timer on tv_timer through the shared countdown field.
 * sendCaptcha runs only while countdown is 60, asks the server for a new code and restarts the
 * timer.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ActivityCollector;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EditPwdActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 输入验证码下一步
 */

public class ForgetNextActivity extends BaseActivity {
    @Bind(R.id.et_validate)
    EditText et_validate;
    @Bind(R.id.btn_next)
    Button btn_next;
    @Bind(R.id.tv_mail)
    TextView tv_mail;
    @Bind(R.id.tv_timer)
    TextView tv_timer;
    /**
     * Replaced in getBundleExtras, then shown in tv_mail and sent as "email" in both requests.
     */
    private String mail = "";
    /**
     * Seconds left on the resend timer. It is 60 before the first tick and after each reset, and
     * only in that state does a tv_timer click send a new code.
     */
    private int countdown = 60;


    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        mail = extras.getString("mail");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forgetnext;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        UiUtils.setStatusBarTranslucent(ForgetNextActivity.this);
        //EditText监听器
        et_validate.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, so clearing the field or leaving only spaces disables the
                // button again.
                if (s.toString().trim().length() > 0) {
                    btn_next.setEnabled(true);
                } else {
                    btn_next.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_validate.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only Done triggers verification, and returning false lets the editor's default
                // handling of the action continue.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    //处理事件
                    verifyCaptcha();
                }
                return false;
            }
        });

        tv_mail.setText(mail);
        // Starts the first countdown 200 ms after setup without any tap from the user.
        countdownHandler.sendEmptyMessageDelayed(0, 200);
    }

    @OnClick({R.id.tv_back, R.id.btn_next, R.id.tv_timer})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                verifyCaptcha();
                break;
            case R.id.tv_back:
                finish();
                break;
            case R.id.tv_timer:
                // A click is ignored while a countdown is running, because countdown only returns
                // to 60 after the timer has shown 0 and reset.
                if (countdown == 60) {
                    sendCaptcha();
                }
                break;
        }
    }

    /**
     * Each message shows the current value, schedules the next tick in 1 s and then decrements, so
     * the label counts from 60 down to 0 over 61 ticks. The tick that finds -1 resets the value to
     * 60, shows the resend prompt and schedules nothing more, which ends the loop.
     */
    Handler countdownHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (countdown >= 0) {
                tv_timer.setText("重新发送验证码(" + countdown + ")");
                countdownHandler.sendEmptyMessageDelayed(0, 1000);
                countdown--;
            } else {
                countdown = 60;
                tv_timer.setText("点击重发验证码");
            }
        }
    };

    @Override
    protected void onDestroy() {
        // Drops pending ticks so the handler does not update tv_timer after the activity is
        // destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    //验证验证码
    public void verifyCaptcha() {
        // The code is trimmed, so input made only of spaces counts as empty and shows a toast
        // instead of sending a request.
        final String captcha = et_validate.getText().toString().trim();
        if (TextUtils.isEmpty(captcha)) {
            Toast.makeText(mContext, "验证码为空", Toast.LENGTH_SHORT).show();
        } else {
            try {
                // The body is the common parameters from buildGmParams plus gmcmd and gmc. gmc is
                // the email-and-captcha JSON, URL-encoded as UTF-8, so characters such as { and "
                // are sent percent-encoded.
                JSONObject jsonObj = ApiUtils.buildGmParams();
                jsonObj.put("gmcmd", "u_check_captcha");
                JSONObject gmcJson = new JSONObject();
                gmcJson.put("email", mail);
                gmcJson.put("captcha", captcha);
                String gmc = URLEncoder.encode(gmcJson.toString(), "utf-8");
                jsonObj.put("gmc", gmc);
                // onBefore shows the loading dialog, and both onError and onResult dismiss it.
                ServerApi.postJsonWithCoin(mContext, 256, jsonObj.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onError(int errcode, int requestCode) {
                        Logger.error("errcode----:" + errcode);
                        LoadingDialogManager.dismissLoading();
                    }

                    @Override
                    public void onBefore(Request request) {
                        LoadingDialogManager.showLoading(ForgetNextActivity.this, "请求中...");
                    }

                    @Override
                    public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {
                        if (responeInfo.getStatus() == 1) {
                            Bundle bundle = new Bundle();
                            bundle.putString("mail", mail);
                            bundle.putString("captcha", captcha);
                            // Removes this screen through the collector before EditPwdActivity
                            // starts. Setting countdown to 0 means the next tick shows 0 and the
                            // one after resets it, so the timer stops quickly.
                            ActivityCollector.getInstance().finishActivity(ForgetNextActivity.this);
                            countdown = 0;
                            et_validate.setText("");
                            AppUtils.startActivityWithAnim(mContext, EditPwdActivity.class,
                                    bundle, R.anim.push_left_in, 0, false);
                        } else {
                            Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogManager.dismissLoading();
                    }
                }, false);


            } catch (JSONException e) {
                Logger.error(e.getMessage());
            } catch (UnsupportedEncodingException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    //发送验证码
    public void sendCaptcha() {
        // Without a network only a toast is shown and countdown stays at 60, so the user can tap
        // again.
        if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(mContext, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
        } else {
            try {
                JSONObject jsonObj = ApiUtils.buildGmParams();
                jsonObj.put("gmcmd", "u_send_captcha");
                JSONObject gmcJson = new JSONObject();
                // Uses the same body layout as verifyCaptcha, with gmcmd u_send_captcha and an
                // extra action field next to the email.
                gmcJson.put("action", "2");
                gmcJson.put("email", mail);
                String gmc = URLEncoder.encode(gmcJson.toString(), "utf-8");
                jsonObj.put("gmc", gmc);

                ServerApi.postJsonWithCoin(mContext, 256, jsonObj.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {

                    }

                    @Override
                    public void onError(int errcode, int requestCode) {
                        Logger.error("errcode----:" + errcode);
                        LoadingDialogManager.dismissLoading();
                    }

                    @Override
                    public void onBefore(Request request) {
                        LoadingDialogManager.showLoading(ForgetNextActivity.this, "请求中...");
                    }

                    @Override
                    public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {
                        if (responeInfo.getStatus() == 1) {
                            // Restarts the countdown only after the server accepts the send. On
                            // failure countdown stays at 60 and tv_timer stays tappable.
                            countdownHandler.sendEmptyMessageDelayed(0, 200);
                        } else {
                            Toast.makeText(mContext, responeInfo.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        LoadingDialogManager.dismissLoading();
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
