/*
 * Asks the server to send a captcha to an entered email address, then hands that address to the
 * next step. The send button is enabled only while the trimmed field is non-empty, and both the
 * button and the keyboard's done action call sendCaptcha. sendCaptcha checks the network and the
 * email format, then posts a u_send_captcha command with action 2 and the address. On status 1
 * this screen closes and ForgetNextActivity opens with the address as the "mail" extra; other
 * statuses show the server's message.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.text.Editable;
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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {
    @Bind(R.id.et_mail)
    EditText et_mail;
    @Bind(R.id.btn_send)
    Button btn_send;

    /**
     * Both bound views share this handler; the view id decides between closing the screen and
     * sending.
     */
    @OnClick({ R.id.tv_back, R.id.btn_send})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_send:
                sendCaptcha();
                break;
        }
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_forget;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        UiUtils.setStatusBarTranslucent(this);

        et_mail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Whitespace alone counts as empty, so "  " keeps the button disabled.
                if (s.toString().trim().length() > 0) {
                    btn_send.setEnabled(true);
                } else {
                    btn_send.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_mail.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the done action sends; returning false leaves the action unconsumed, so the
                // system's default handling for it still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    sendCaptcha();
                }
                return false;
            }
        });
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }


    public void sendCaptcha() {
        if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(mContext, "Sorry,您不在服务区，请检查网络...", Toast.LENGTH_SHORT).show();
        } else {
            // The address is trimmed before validation, and the same trimmed value is sent and
            // passed on as the "mail" extra.
            final String mail = et_mail.getText().toString().trim();
            if (!AppUtils.isValidEmail(mail)) {
                Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT)
                        .show();
            } else {
                try {
                    JSONObject ajaxGm = ApiUtils.buildGmParams();
                    ajaxGm.put("gmcmd", "u_send_captcha");
                    JSONObject formObj = new JSONObject();
                    formObj.put("action", "2");
                    formObj.put("email", mail);
                    ajaxGm.put("gmc", URLEncoder.encode(formObj.toString(), "utf-8"));
                    ServerApi.postJsonWithCoin(mContext,
                            256, ajaxGm.toString(),
                            new RequestCallback3() {
                                @Override
                                public void onResult(ResponeInfo ret, boolean isCache, int requestCode) {
                                    int code = ret.getStatus();
                                    // On status 1, ActivityCollector is asked to finish this
                                    // screen before ForgetNextActivity opens with the address
                                    // under "mail".
                                    if (code == 1) {

                                        Bundle extras = new Bundle();
                                        extras.putString("mail", mail);
                                        ActivityCollector.getInstance().finishActivity(ForgetActivity.this);
                                        AppUtils.startActivityWithAnim(mContext, ForgetNextActivity.class, extras,
                                                R.anim.push_left_in, 0, false);

                                    } else {
                                        Toast.makeText(mContext,
                                                ret.getMessage(),
                                                Toast.LENGTH_LONG).show();
                                    }
                                    // Runs after either branch; onAfter is empty, so the dialog is
                                    // closed only here and in onError.
                                    LoadingDialogManager.dismissLoading();

                                }

                                @Override
                                public void onError(int errcode, int action) {
                                    Logger.error("errcode----:" + errcode);
                                    LoadingDialogManager.dismissLoading();

                                }

                                @Override
                                public void onBefore(
                                        Request request) {
                                    LoadingDialogManager.showLoading(
                                            ForgetActivity.this,
                                            "请求中...");

                                }

                                @Override
                                public void onAfter() {
                                }
                            }, false);

                } catch (JSONException e) {
                    // A JSON failure is only logged: nothing is sent and the user sees no message.
                    Logger.error(e.getMessage());
                } catch (UnsupportedEncodingException e) {
                    // UTF-8 is supported on every Java platform, so this branch exists for the
                    // checked exception.
                    Logger.error(e.getMessage());
                }
            }
        }
    }
}
