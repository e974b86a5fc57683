/*
 * Lets the user change a six-digit numeric wallet password by typing three times into one
 * GridPasswordView: the current password, the new one, then the new one again. The change listener
 * advances the step field through 0, 1 and 2, clearing the view after each full entry. Once the
 * confirmation matches and a network is available, submitPasswordChange sends the old and new
 * values to the server. A server result closes the activity, while an error clears the entry so
 * the confirmation can be tried again.
 */
package com.obrefen.moviepic.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;
import com.obrefen.moviepic.ui.widgets.passwordview.PasswordType;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EditPassWordActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.gpv_editpassword)
    GridPasswordView mEditPassword;
    @Bind(R.id.tv_operationtype)
    TextView mOperationType;
    @Bind(R.id.tv_title)
    TextView mTitle;
    @Bind(R.id.tv_displaypsw)
    TextView mDisplayPsw;
    /**
     * 0 waits for the current password, 1 for the new one, 2 for its confirmation; the code only
     * moves it forward, so it stays at 2 once reached.
     */
    private int step = 0;
    /**
     * Holds the step-0 entry, later sent as the old password.
     */
    private String firstPassword = "";
    /**
     * Holds the step-1 entry, which the step-2 entry must equal.
     */
    private String confirmPassword;
    private boolean passwordVisible = false;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_editpassword;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        mTitle.setText("修改钱包密码");
        mDisplayPsw.setOnClickListener(this);
        mEditPassword.setPasswordType(PasswordType.NUMBER);
        mEditPassword.getFocus();
        mEditPassword.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {
                // Only a full six-character entry advances a step; shorter input is ignored. For
                // example, entering 123456 at step 0 stores it as firstPassword and moves to step
                // 1.
                if (psw.length() == 6 && step == 0) {
                    firstPassword = psw;
                    mOperationType.setText("请输入新的钱包密码:");
                    mEditPassword.clearPassword();
                    step = 1;
                } else if (psw.length() == 6 && step == 1) {
                    mOperationType.setText("请重新输入之前设置的密码");
                    confirmPassword = psw;
                    mEditPassword.clearPassword();
                    step = 2;
                } else if (psw.length() == 6 && step == 2) {
                    if (psw.equals(confirmPassword)) {
                        if (!NetworkTools.isNetworkAvailable(mContext)) {
                            AppUtils.showToast(mContext, "您不在服务区，请检查网络");
                        } else {
                            submitPasswordChange(firstPassword,psw);
                        }
                    } else {
                        // On a mismatch step stays 2, so the next six digits are checked against
                        // confirmPassword again rather than restarting from step 0.
                        mOperationType.setText("两次输入的密码不匹配,请重新输入:");
                        mEditPassword.clearPassword();
                    }
                }
            }

            @Override
            public void onInputFinish(String psw) {

            }
        });
    }

    private void submitPasswordChange(String oldPsw,String newPsw) {
        try {
            //old+new Psw
            JSONObject pswJSONObject = new JSONObject();
            pswJSONObject.put("old_pswd",PasswordEncoder.encode(oldPsw));
            pswJSONObject.put("new_pswd",PasswordEncoder.encode(newPsw));

            JSONObject jsonObject = ApiUtils.buildGmParams();
            jsonObject.put("gmcmd", "pmt_modify_wallet_pswd");
            jsonObject.put("gmc", DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(pswJSONObject.toString(), "utf-8")));
            // gmsign is computed from jsonObject as it stands, so it is put only after gmcmd and
            // gmc.
            jsonObject.put("gmsign", ApiUtils.signGmParams(jsonObject));
            ServerApi.postJsonWithCoinAlt(mContext, 256, jsonObject.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onError(int responseCode, int code) {
                    // step remains 2 after an error, so re-entering the confirmation retries the
                    // same submission.
                    AppUtils.showToast(mContext, "修改失败，请重新输入");
                    mEditPassword.clearPassword();
                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean back, int code) {
                    // The server's message is shown and the activity closes for any result,
                    // whatever the back flag holds.
                    Toast.makeText(mContext,responeInfo.getMessage(),Toast.LENGTH_SHORT).show();
                    EditPassWordActivity.this.finish();
                }

                @Override
                public void onBefore(Request request) {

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

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_displaypsw:
                // passwordVisible tracks what the view currently shows, so each tap flips both the
                // view and the button label.
                if (!passwordVisible) {
                    mEditPassword.setPasswordVisibility(true);
                    mDisplayPsw.setText("隐藏密码");
                    passwordVisible = true;
                } else {
                    mEditPassword.setPasswordVisibility(false);
                    mDisplayPsw.setText("显示密码");
                    passwordVisible = false;
                }
            default:
                break;
        }
    }
}
