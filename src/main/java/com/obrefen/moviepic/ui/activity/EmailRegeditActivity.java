/*
 * Runs the email sign-up screen, where the user enters a nickname, an email, a password and an
 * emailed captcha, then submits them to the server. initViewsAndEvents wires text and focus
 * listeners that show the clear icons, mark fields right or wrong and toggle the send and register
 * buttons, and onClick routes the bound views' clicks. sendCaptcha and submitRegister each build a
 * parameter object holding a gmcmd and a URL-encoded gmc JSON payload, then post it through
 * ServerApi with a loading dialog shown until the callback returns. A successful captcha request
 * starts a once-per-second countdown on the handler. The handler's pending message doubles as the
 * flag that keeps the send button disabled while counting.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ActivityCollector;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册界面
 */
public class EmailRegeditActivity extends BaseActivity {

    /**
     * These fields are package-private so the view binder in the same package can assign them.
     * They are null again after its unbind.
     */
    @Bind(R.id.et_name)
    EditText et_name;
    @Bind(R.id.et_mail)
    EditText et_mail;
    @Bind(R.id.et_password)
    EditText et_password;
    @Bind(R.id.et_validate)
    EditText et_validate;
    @Bind(R.id.iv_del_name)
    ImageView iv_del_name;
    @Bind(R.id.iv_del_mail)
    ImageView iv_del_mail;
    @Bind(R.id.iv_del_pwd)
    ImageView iv_del_pwd;
    @Bind(R.id.iv_mail_ck)
    ImageView iv_mail_ck;
    @Bind(R.id.iv_name_ck)
    ImageView iv_name_ck;
    @Bind(R.id.ck_pwd)
    CheckBox ck_pwd;
    @Bind(R.id.btn_sendmail)
    Button btn_sendmail;
    @Bind(R.id.btn_login)
    Button btn_login;

    /**
     * Every id bound in this class must exist in this layout, or binding throws.
     */
    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_emailreg;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    /**
     * Registers all listeners. From here on, the enabled state of btn_login and btn_sendmail
     * changes through these listeners, the captcha request result and the countdown handler.
     */
    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        UiUtils.setStatusBarTranslucent(this);
        // The clear icon shows while the trimmed name is non-empty. INVISIBLE rather than GONE
        // keeps its space, so the row does not shift as the icon appears.
        et_name.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (et_name.getText().toString().trim().length() != 0) {
                    iv_del_name.setVisibility(View.VISIBLE);
                } else {
                    iv_del_name.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_name.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Validation runs on focus loss rather than per keystroke, so the toast appears
                // once when the user leaves the field.
                if (!hasFocus) {
                    String strName = et_name.getText().toString().trim();
                    // Length counts chars after trimming, from 2 to 18 inclusive: "ab" passes and
                    // a 19-char name fails. The error branch only marks the field and leaves
                    // btn_login as it was.
                    if (strName.length() >= 2 && strName.length() <= 18) {
                        iv_name_ck.setImageResource(R.mipmap.login_mailsignup_input_right);
                        if (isFormValid()) {
                            btn_login.setEnabled(true);
                        } else {
                            btn_login.setEnabled(false);
                        }
                    } else {
                        Toast.makeText(mContext, "昵称长度不在范围内", Toast.LENGTH_SHORT).show();
                        iv_name_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
                    }
                }
            }
        });
        et_mail.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Spaces alone count as empty here, so a mail of only blanks hides the clear icon
                // and disables sending.
                if (et_mail.getText().toString().trim().length() > 0) {
                    iv_del_mail.setVisibility(View.VISIBLE);
                    // The send button follows whether the mail is non-empty and no countdown tick
                    // is pending; the format is checked on focus loss and again in sendCaptcha.
                    btn_sendmail.setEnabled(!handler.hasMessages(0));
                } else {
                    iv_del_mail.setVisibility(View.INVISIBLE);
                    btn_sendmail.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        et_mail.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only an invalid format shows a toast. A valid one marks the field right,
                // re-derives the send button state and recomputes btn_login from the whole form.
                if (!hasFocus) {
                    String mail = et_mail.getText().toString().trim();
                    if (!AppUtils.isValidEmail(mail)) {
                        Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
                        iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
                    } else {
                        iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_right);
                        // A pending countdown tick means a countdown is running, so leaving the
                        // field keeps the send button disabled instead of allowing another
                        // request.
                        btn_sendmail.setEnabled(!handler.hasMessages(0));
                        if (isFormValid()) {
                            btn_login.setEnabled(true);
                        } else {
                            btn_login.setEnabled(false);
                        }
                    }
                }
            }
        });
        et_password.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same rule as the name field: the clear icon is visible only for non-blank text.
                if (et_password.getText().toString().trim().length() != 0) {
                    iv_del_pwd.setVisibility(View.VISIBLE);
                } else {
                    iv_del_pwd.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Checked shows the password as plain text, and unchecked masks it again. Only the display
        // changes, not the text.
        ck_pwd.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    et_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                } else {
                    et_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // An empty password only warns. btn_login is recomputed either way, so clearing
                // the password and leaving the field disables registration.
                if (!hasFocus) {
                    String psword = et_password.getText().toString().trim();
                    if (TextUtils.isEmpty(psword)) {
                        Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
                    }
                    if (isFormValid()) {
                        btn_login.setEnabled(true);
                    } else {
                        btn_login.setEnabled(false);
                    }
                }
            }
        });
        // Enables btn_login from the captcha text alone, without calling isFormValid.
        // submitRegister repeats every field check before anything is sent, so this state is not
        // relied on for correctness.
        et_validate.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.toString().trim().length() > 0) {
                    btn_login.setEnabled(true);
                } else {
                    btn_login.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Pressing the keyboard's Done key submits like the register button. Returning false
        // leaves the event unconsumed, so the editor's default Done handling still runs.
        et_validate.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submitRegister();
                }
                return false;
            }
        });

    }
    /**
     * One handler serves every clickable view, distinguished by id. The binder installs it for
     * exactly these seven ids, so an id added here also needs binding there.
     */
    @OnClick({R.id.tv_back, R.id.btn_login, R.id.iv_del_name, R.id.iv_del_mail, R.id.iv_del_pwd, R.id.btn_sendmail, R.id.tv_userprivate})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.btn_login:

                submitRegister();
                break;
            case R.id.iv_del_name:
                // setText("") fires the name text watcher, which hides this clear icon again.
                et_name.setText("");
                break;
            case R.id.iv_del_mail:
                // Clearing through setText also runs the mail watcher, which hides the icon and
                // disables btn_sendmail.
                et_mail.setText("");
                break;
            case R.id.iv_del_pwd:
                // The password watcher hides iv_del_pwd in turn. btn_login is not recomputed until
                // the password field loses focus.
                et_password.setText("");
                break;
            case R.id.btn_sendmail:
                sendCaptcha();
                break;
            case R.id.tv_userprivate:
                AppUtils.openWebPage(mContext, "http://www.app-portal.example/home/app/contract.html", "用户协议");
                break;
        }
    }

    /**
     * 检测表单是否填写完整？
     */
    public boolean isFormValid() {
        // Applies the same rules as the per-field checks. It returns true only when the name is 2
        // to 18 chars, the mail passes isValidEmail, and both password and captcha are non-blank
        // after trimming. The first failing rule falls through to false.
        String strName = et_name.getText().toString().trim();
        if (strName.length() >= 2 && strName.length() <= 18) {
            String mail = et_mail.getText().toString().trim();
            if (AppUtils.isValidEmail(mail)) {
                String psword = et_password.getText().toString().trim();
                if (!TextUtils.isEmpty(psword)) {
                    String validate = et_validate.getText().toString().trim();
                    if (!TextUtils.isEmpty(validate)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 发送验证码
     */
    public void sendCaptcha() {
        String strName = et_name.getText().toString().trim();
        String mail = et_mail.getText().toString().trim();
        // The format is rechecked here because the mail text watcher enables the button for any
        // non-empty text. On failure the button stays disabled until the mail text changes again.
        if (!AppUtils.isValidEmail(mail)) {
            btn_sendmail.setEnabled(false);
            Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
            iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
            return;
        }
        try {
            // Request shape shared with submitRegister: the common parameters from buildGmParams,
            // a gmcmd naming the command, and gmc holding the command's own JSON as UTF-8
            // URL-encoded text. For example, {"action":"1",...} is sent with { as %7B and " as
            // %22.
            JSONObject paramObject = ApiUtils.buildGmParams();
            paramObject.put("gmcmd", "u_send_captcha");
            JSONObject gmcParam = new JSONObject();
            gmcParam.put("action", "1");
            gmcParam.put("email", mail);
            paramObject.put("gmc", URLEncoder.encode(gmcParam.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, paramObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onBefore(Request request) {
                    // The dialog opens when the request starts. Each outcome below closes it:
                    // onResult after handling the status, or onError.
                    LoadingDialogManager.showLoading(EmailRegeditActivity.this, "请求中...");
                }

                @Override
                public void onResult(ResponeInfo bean, boolean b, int QueueId) {
                    // Status 1 means the mail was accepted. The button is disabled and the first
                    // countdown tick is scheduled one second later. Any other status toasts the
                    // server's message, starts no countdown and leaves the button as it was.
                    if (bean.getStatus() == 1) {
                        Toast.makeText(EmailRegeditActivity.this.mContext, "邮件已发送，请查收", Toast.LENGTH_SHORT).show();
                        btn_sendmail.setEnabled(false);
                        handler.sendEmptyMessageDelayed(0, 1000);
                    } else {
                        Toast.makeText(EmailRegeditActivity.this.mContext, bean.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                    LoadingDialogManager.dismissLoading();
                }

                @Override
                public void onError(int Error, int QueueId) {
                    // On a transport error only the code is logged and the dialog is closed. No
                    // countdown starts, so the button state is unchanged and the user can retry.
                    Logger.error("errcode----:" + Error);
                    LoadingDialogManager.dismissLoading();
                }
            }, false);

        } catch (JSONException e) {
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }

    }

    /**
     * 注册提交
     */
    public void submitRegister() {
        // The checks mirror isFormValid but stop at the first failure with a field-specific toast.
        // The user therefore fixes fields one at a time in form order: name, mail, password,
        // captcha.
        String strName = et_name.getText().toString().trim();
        if (strName.length() < 2 || strName.length() > 18) {
            Toast.makeText(mContext, "昵称长度不在范围内", Toast.LENGTH_SHORT).show();
            iv_name_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
            return;
        }
        String mail = et_mail.getText().toString().trim();
        if (!AppUtils.isValidEmail(mail)) {
            Toast.makeText(mContext, "非法邮箱格式", Toast.LENGTH_SHORT).show();
            iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
            return;
        }
        String str_psword = et_password.getText().toString().trim();
        if (TextUtils.isEmpty(str_psword)) {
            Toast.makeText(mContext, "请填写密码", Toast.LENGTH_SHORT).show();
            return;
        }

        // The request carries the form produced by PasswordEncoder, trimmed, rather than the text
        // typed in the box.
        final String psword = PasswordEncoder.encode(str_psword).trim();
        String validate = et_validate.getText().toString().trim();
        if (TextUtils.isEmpty(validate)) {
            Toast.makeText(mContext, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject paramObject = ApiUtils.buildGmParams();
            paramObject.put("gmcmd", "u_mailbox_register");
            JSONObject gmcParam = new JSONObject();
            gmcParam.put("nickname", strName);
            gmcParam.put("email", mail);
            gmcParam.put("password", psword);
            gmcParam.put("captcha", validate);
            // Same encoding as in sendCaptcha: the nickname, email, encoded password and captcha
            // travel together inside gmc.
            paramObject.put("gmc", URLEncoder.encode(gmcParam.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(mContext, 256, paramObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onBefore(Request request) {
                    LoadingDialogManager.showLoading(EmailRegeditActivity.this, "注册请求中...");
                }

                @Override
                public void onResult(ResponeInfo bean, boolean b, int QueueId) {
                    try {
                        // On status 1 the returned content must be accepted by updateUserInfo
                        // before anything else happens. Then the success broadcast is sent, every
                        // activity tracked by ActivityCollector is finished, and this one is
                        // finished too. If updateUserInfo rejects the content, only a toast
                        // appears and the screen stays open.
                        if (bean.getStatus() == 1) {
                            if (ApiUtils.updateUserInfo(EmailRegeditActivity.this.mContext, bean.getContent())) {
                                Intent intent = new Intent(AppConstants.ACTION_REG_SUCCESS);
                                EmailRegeditActivity.this.mContext.sendBroadcast(intent);
                                ActivityCollector.getInstance().finishAll();
                                EmailRegeditActivity.this.finish();
                            } else {
                                Toast.makeText(EmailRegeditActivity.this.mContext, "解析错误", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On failure the content is URL-decoded JSON with per-field messages
                            // under nickname, email and captcha. Each non-empty message is toasted
                            // and marks its field, and a captcha message also clears the captcha
                            // box. getString throws when a key is absent, so a payload lacking
                            // "nickname" skips the email and captcha checks and ends in the
                            // JSONException log.
                            String str = URLDecoder.decode(bean.getContent(), "utf-8");
                            JSONObject json = new JSONObject(str);
                            String nickname = json.getString("nickname");
                            if (!TextUtils.isEmpty(nickname)) {
                                Toast.makeText(EmailRegeditActivity.this.mContext, nickname, Toast.LENGTH_SHORT).show();
                                iv_name_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
                            }
                            String email = json.getString("email");
                            if (!TextUtils.isEmpty(email)) {
                                Toast.makeText(EmailRegeditActivity.this.mContext, email, Toast.LENGTH_SHORT).show();
                                iv_mail_ck.setImageResource(R.mipmap.login_mailsignup_input_error);
                            }
                            String captcha = json.getString("captcha");
                            if (!TextUtils.isEmpty(captcha)) {
                                Toast.makeText(EmailRegeditActivity.this.mContext, captcha, Toast.LENGTH_SHORT).show();
                                et_validate.setText("");
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(e.getMessage());
                    } catch (UnsupportedEncodingException e) {
                        Logger.error(e.getMessage());
                    } finally {
                        // finally closes the dialog on every path through onResult, including the
                        // decoding and parsing failures caught above.
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(int Error, int QueueId) {
                    // As in sendCaptcha, a transport error is only logged and the dialog closed,
                    // and the entered fields are kept for another attempt.
                    Logger.error("errcode----:" + Error);
                    LoadingDialogManager.dismissLoading();
                }
            }, false);
        } catch (Exception e) {
            // Any exception while building or posting the request is only logged, and no toast
            // tells the user.
            Logger.error(e.getMessage());
        }
    }

    /**
     * Countdown value shared between handleMessage calls. It is reset to 60 when a countdown ends,
     * so the next successful captcha request starts from 60 again.
     */
    private int secondsLeft = 60;
    /**
     * The Handler is created with the activity and so posts to its thread's looper, which lets
     * handleMessage update views. Each message-0 tick shows the seconds left and schedules the
     * next tick. Trace: ticks 1 to 61 show 60 down to 0, and tick 62, about 62 s after the send
     * succeeded, restores the label and re-enables the button.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // btn_sendmail is null after unbind. Then no further tick is scheduled, so the chain
            // stops there.
            if (btn_sendmail != null) {
                if (secondsLeft >= 0) {
                    btn_sendmail.setText(secondsLeft + "秒");
                    // Re-posting on every tick keeps a message 0 pending for the whole countdown.
                    // The mail listeners read this through hasMessages(0) to keep the send button
                    // disabled.
                    handler.sendEmptyMessageDelayed(0, 1000);
                    secondsLeft--;
                } else {
                    // Once the count drops below zero no message is re-posted, so hasMessages(0)
                    // turns false and the mail listeners may enable the button again.
                    secondsLeft = 60;
                    btn_sendmail.setText("发送验证码");
                    btn_sendmail.setEnabled(true);
                }

            }
        }
    };


}
