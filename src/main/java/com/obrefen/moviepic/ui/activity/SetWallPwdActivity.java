/*
 * Lets the user create a wallet password by typing six digits twice in a grid input, then sends it
 * to the server. initViewsAndEvents reads the operation type from the bundle kept by
 * getBundleExtras, and that type chooses the prompt text and whether a verification code goes with
 * the request. The input listener moves between the first entry and the confirming entry through
 * isFirstInput and firstPassword. A matching second entry, with the network up, calls
 * submitPassword, which encodes, encrypts and signs the request and opens the wallet settings
 * screen when the server reports success. onClick only switches the digits between shown and
 * hidden.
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
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.PasswordEncoder;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class SetWallPwdActivity extends BaseActivity implements View.OnClickListener{

    @Bind(R.id.tv_title)
    TextView mTitle;

    @Bind(R.id.tv_operationtype)
    TextView mSetpwd;

    @Bind(R.id.gpv_editpassword)
    GridPasswordView mGpvSetPwd;

    @Bind(R.id.tv_displaypsw)
    TextView mDisplayPsw;

    /**
     * initViewsAndEvents reads opttype and vercode from this bundle, so it must be set before that
     * method runs.
     */
    private Bundle extras;

    /**
     * "forgettoset" selects the reset path, which has a different prompt, sends the captcha and
     * uses a different server command; any other value is handled as first-time setup.
     */
    private String optType;
    private String vercode;

    /**
     * True while waiting for the first entry and false while waiting for the confirmation; a
     * mismatch sets it back to true.
     */
    private boolean isFirstInput=true;

    /**
     * The first six-digit entry, compared against the confirming entry.
     */
    private String firstPassword;

    private boolean passwordVisible=false;



    /**
     * Sent as gmcmd; submitPassword replaces it with the forget-password command when optType is
     * "forgettoset".
     */
    String actionCmd="pmt_set_wallet_pswd";

    @OnClick(R.id.iv_normal_back)
    public void goBack(){
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        this.extras=extras;
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_editpassword;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {


        // The bundle must carry opttype, because equals is called on it directly.
        optType=extras.getString("opttype");

        if(optType.equals("forgettoset")){
            // Only the forget-password path carries a verification code, which submitPassword
            // later sends as captcha.
            vercode=extras.getString("vercode");
            mSetpwd.setText("请设置您的钱包密码");
        }else{
            mSetpwd.setText("首次使用，请设置您的钱包密码:");
        }

        mTitle.setText("设置钱包密码");

        mDisplayPsw.setOnClickListener(this);

        mGpvSetPwd.getFocus();
        mGpvSetPwd.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
            @Override
            public void onTextChanged(String psw) {

            }

            @Override
            public void onInputFinish(String psw) {

                // Only a full six-character entry moves the flow forward; on the first pass the
                // entry is stored and the grid is cleared for the confirmation.
                if(psw.length()==6 && isFirstInput){

                    mSetpwd.setText("请重新输入密码:");

                    firstPassword=psw;
                    mGpvSetPwd.clearPassword();
                    isFirstInput=false;

                }else if(psw.length()==6 && !isFirstInput){

                    // Example: 123456 followed by 123456 goes on to submission, while 123456
                    // followed by 123457 clears the grid and restarts from the first entry.
                    if(psw.equals(firstPassword)){

                        // With no network the flow stops at a toast; isFirstInput stays false, so
                        // a later complete entry is again compared with firstPassword.
                        if(!NetworkTools.isNetworkAvailable(mContext)){
                            Toast.makeText(mContext,"Sorry，你不在服务区，请先联网",Toast.LENGTH_SHORT).show();
                            return;
                        }else{
                            submitPassword(psw);
                        }

                    }else{

                        AppUtils.showMessage(mContext,"两次输入的密码不匹配，请重新输入");

                        mGpvSetPwd.clearPassword();
                        // A mismatch returns to the first-entry state, so both entries have to be
                        // typed again.
                        isFirstInput=true;
                        mSetpwd.setText("请输入您的密码");

                    }

                }

            }
        });




    }

    /**
     * 提交密码到服务器
     * @param firstPassword
     */
    private void submitPassword(String firstPassword) {

        try{


            // The inner JSON holds the encoded password, plus the captcha on the reset path. It is
            // URL-encoded as UTF-8 and then encrypted by DesCipher with GMC_KEY to become gmc.
            JSONObject jsoncObj=new JSONObject();
            if(optType.equals("forgettoset")){
                actionCmd="pmt_forget_wallet_pswd";
                jsoncObj.put("captcha",vercode);
            }
            jsoncObj.put("password", PasswordEncoder.encode(firstPassword));

            JSONObject gmDatas= ApiUtils.buildGmParams();
            gmDatas.put("gmcmd", actionCmd);
            gmDatas.put("gmc",DesCipher.encryptString(AppConstants.GMC_KEY, URLEncoder.encode(jsoncObj.toString(),"utf-8")));
            // The signature is computed from gmDatas as it stands at this point, including gmcmd
            // and gmc.
            gmDatas.put("gmsign", ApiUtils.signGmParams(gmDatas));

            // The request carries tag 0x100. Only onResult acts: a status of 1 shows the server
            // message and opens WalletSettingActivity, and any other status shows the message
            // alone.
            ServerApi.postJsonWithCoinAlt(mContext, 0x100, gmDatas.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo resp, boolean cacheFlag, int tag) {

                    if(resp.getStatus()==1){

                        Toast.makeText(mContext,resp.getMessage(),Toast.LENGTH_LONG).show();

                        AppUtils.startActivityWithAnim(mContext, WalletSettingActivity.class, null, R.anim.push_left_in, 0, true);

                    }else{
                        Toast.makeText(mContext,resp.getMessage(),Toast.LENGTH_LONG).show();
                     }

                }

                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(int errno, int tag) {

                }
            },false);




        } catch (JSONException e) {
            // JSON and encoding failures are only logged; the user gets no message and the screen
            // stays as it is.
            Logger.error(e.getMessage());
        } catch (UnsupportedEncodingException e) {
            Logger.error(e.getMessage());
        }catch (Exception e){

        }
    }


    /**
     * passwordVisible and the grid's visibility flip together, and the label names the action the
     * next tap will perform: hide while the digits are shown, show while they are hidden.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.tv_displaypsw:

                if(!passwordVisible){
                    mGpvSetPwd.setPasswordVisibility(true);
                    passwordVisible=true;
                    mDisplayPsw.setText("隐藏密码");
                }else {
                    mGpvSetPwd.setPasswordVisibility(false);
                    passwordVisible=false;
                    mDisplayPsw.setText("显示密码");
                }
                break;
            default:
                break;
        }
    }
}
