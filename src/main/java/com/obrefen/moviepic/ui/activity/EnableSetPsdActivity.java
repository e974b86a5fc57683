/*
 * Walks the user through setting a six-digit numeric wallet password: the grid input is typed
 * twice, and the value is encoded, encrypted, signed and posted to the server only when both
 * entries match. The listener on the password view holds the two-step state in isFirstEntry and
 * firstPassword, and submitPassword does the request. On a status of 1 the screen opens the next
 * activity chosen by the "type" extra read in getBundleExtras and then finishes itself. onClick
 * only toggles whether the digits are shown.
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
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.widgets.passwordview.GridPasswordView;
import com.obrefen.moviepic.ui.widgets.passwordview.PasswordType;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class EnableSetPsdActivity extends BaseActivity implements View.OnClickListener {

    @Bind( R.id.tv_displaypsw ) TextView mDisplayPsd;
    @Bind( R.id.tv_operationtype ) TextView mOperationType;
    @Bind( R.id.gpv_editpassword ) GridPasswordView mPassWordView;
    @Bind( R.id.tv_title ) TextView mTitle;
    @Bind( R.id.tv_righttitle ) TextView mRightTitle;
    /**
     * Mirrors whether the digits are currently shown, so onClick knows which way to switch and
     * which label to set.
     */
    private boolean passwordVisible = false;
    private String firstPassword;
    /**
     * True while waiting for the first six digits, false while waiting for the confirming entry.
     */
    private boolean isFirstEntry = true;
    private String entryType;
    /**
     * Filled only when the type is "convercoin"; it is passed on to ConverCoinActivity under
     * "walletincome".
     */
    private String moneyIncome;
    String walletPasswordCmd = "pmt_set_wallet_pswd";

    @Override protected View getLoadingTargetView() {
        return null;
    }

    @Override protected void getBundleExtras( Bundle extras ) {
        entryType = extras.getString( "type" );
        if( entryType.equals( "convercoin" ) ) {
            moneyIncome = extras.getString( "moneyincome" );
        }
    }

    @Override protected int getContentViewLayoutID() {
        return R.layout.activity_editpassword;
    }

    @Override protected void initViewsAndEvents( Bundle savedInstanceState ) {
        mOperationType.setText( "请设置您的钱包密码" );
        mTitle.setText( "提现" );
        mRightTitle.setOnClickListener( this );
        mDisplayPsd.setOnClickListener( this );
        //设置显示数字密码
        mPassWordView.setPasswordType( PasswordType.NUMBER );
        mPassWordView.getFocus();
        //设置监听方法
        mPassWordView.setOnPasswordChangedListener( new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged( String password ) {
                // Only a full six-digit entry acts. Example: typing 123456 stores it, clears the
                // grid and asks again; typing 123456 again submits, while 123455 shows a mismatch
                // message, clears the grid and returns to the first-entry state, so both entries
                // must be typed anew.
                if( password.length() == 6 && isFirstEntry ) {
                    mOperationType.setText( "请重新输入您的密码" );
                    mPassWordView.clearPassword();
                    firstPassword = password;
                    isFirstEntry = false;
                } else if( password.length() == 6 && !isFirstEntry ) {
                    if( password.equals( firstPassword ) ) {
                        submitPassword( password );
                    } else {
                        AppUtils.showMessage( mContext, "两次输入的密码不匹配，请重新输入" );
                        mPassWordView.clearPassword();
                        isFirstEntry = true;
                        mOperationType.setText( "请输入您的密码" );
                    }
                }
            }

            @Override public void onInputFinish( String pwd ) {

            }

        } );
    }

    private void submitPassword( String password ) {
        try {
            JSONObject pswdObj = new JSONObject();
            //设置钱包密码
            String encryptedPsd = PasswordEncoder.encode( password );
            pswdObj.put( "password", encryptedPsd );
            JSONObject commonParam = ApiUtils.buildGmParams();
            commonParam.put( "gmcmd", walletPasswordCmd );
            // The body is built in layers: the encoded password goes into a JSON object, whose
            // text is URL-encoded as UTF-8 and then encrypted with DesCipher under
            // AppConstants.GMC_KEY before it is stored as "gmc".
            String parm = URLEncoder.encode( pswdObj.toString(), "utf-8" );
            String enData = DesCipher.encryptString( AppConstants.GMC_KEY, parm );
            commonParam.put( "gmc", enData );
            // The signature is computed from commonParam after gmcmd and gmc have been put, and
            // gmsign is added only afterwards, so it is not present in the object being signed.
            String sig = ApiUtils.signGmParams( commonParam );
            commonParam.put( "gmsign", sig );
            ServerApi.postJsonWithCoinAlt( mContext, 256, commonParam.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult( ResponeInfo responeInfo, boolean fromCache, int requestCode ) {
                    // Any status other than 1 leaves the user on this screen with a failure toast;
                    // a success always finishes this activity, even when entryType matches none of
                    // the three branches and no next screen is opened.
                    if( responeInfo.getStatus() == 1 ) {
                        Toast.makeText( mContext, "恭喜您，密码设置成功!", Toast.LENGTH_LONG ).show();
                        if( entryType.equals( "money" ) ) {
                            AppUtils.startActivityWithAnim( mContext, MyWalletActivity.class, null, R.anim.push_left_in, 0, false );

                        } else if( entryType.equals( "bind" ) ) {
                            AppUtils.startActivityWithAnim( mContext, WalletSettingActivity.class, null, R.anim.push_left_in, 0, false );
                        } else if( entryType.equals( "convercoin" ) ) {
                            Bundle bundle = new Bundle();
                            bundle.putString( "walletincome", moneyIncome );
                            AppUtils.startActivityWithAnim( mContext, ConverCoinActivity.class, bundle, R.anim.push_left_in, 0, false );
                        }
                        EnableSetPsdActivity.this.finish();
                    } else {
                        Toast.makeText( mContext, "密码设置失败，请检查网络", Toast.LENGTH_LONG ).show();
                    }
                }

                @Override
                public void onError( int code, int requestCode ) {

                }

                @Override
                public void onBefore( Request request ) {

                }
            }, false );
        } catch( JSONException e ) {
            Logger.error( e.getMessage() );
        } catch( UnsupportedEncodingException e ) {
            Logger.error( e.getMessage() );
        } catch( Exception e ) {
            Logger.error( e.getMessage() );
        }
    }

    @Override public void onClick( View v ) {
        switch( v.getId() ) {
            case R.id.tv_displaypsw:
                // Showing uses togglePasswordVisibility, which depends on passwordVisible being in
                // step with the view; hiding sets visibility to false explicitly.
                if( !passwordVisible ) {
                    mPassWordView.togglePasswordVisibility();
                    passwordVisible = true;
                    mDisplayPsd.setText( "隐藏密码" );
                } else {
                    mPassWordView.setPasswordVisibility( false );
                    passwordVisible = false;
                    mDisplayPsd.setText( "显示密码" );
                }
                break;
            default:
                break;
        }
    }

    @OnClick( R.id.iv_normal_back ) public void goBack() {
        finish();
    }
}
