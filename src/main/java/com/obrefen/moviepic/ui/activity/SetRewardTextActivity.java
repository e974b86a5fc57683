/*
 * Lets the user edit a reward text handed in by the caller, send it to the server and return it.
 * getBundleExtras stores the incoming text under rewardtext, and initViewsAndEvents shows it with
 * the cursor at the end. After 500 ms, updateHandler opens the keyboard. Tapping the right-hand
 * title submits the text and returns it to the caller at once, without waiting for the server
 * reply.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.squareup.okhttp.Request;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.DesCipher;
import com.obrefen.util.KeyboardUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置悬赏文案
 */
public class SetRewardTextActivity extends BaseActivity implements View.OnClickListener {

    @Bind(R.id.tv_title) TextView mTitle;
    @Bind(R.id.tv_righttitle) TextView mSubmit;
    @Bind(R.id.et_rewardtext) EditText mEtRewardText;

    private String rewardText;
    /**
     * Only message 0 is acted on. onDestroy removes any pending message, so the keyboard is not
     * requested after the screen has closed.
     */
    private Handler updateHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                KeyboardUtils.showKeyboard(mContext, mEtRewardText);
            }
        }
    };

    String rewardCmd = "pmt_change_reward_text";

    @OnClick(R.id.iv_normal_back)
    public void goBack() {
        finish();
    }

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {
        rewardText = extras.getString("rewardtext");
    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_setrewardtext;
    }

    @Override
    protected void initViewsAndEvents(Bundle saveInstanceState) {
        mTitle.setText("文案设置");
        mSubmit.setText("确定");

        mEtRewardText.setText(rewardText);
        // Places the cursor after the last character, so typing continues the existing text.
        mEtRewardText.setSelection(rewardText.toString().length());

        updateHandler.sendEmptyMessageDelayed(0, 500);

        // The submit title gets its listener here because the binder binds only the back arrow.
        mSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_righttitle:

                // Only a fully empty string is refused; text made only of spaces passes and is
                // submitted.
                if (TextUtils.isEmpty(mEtRewardText.getText().toString())) {
                    AppUtils.showMessage(mContext, "你输入的内容为空");
                }else {
                    // Starts the request and then finishes the screen immediately, returning the
                    // typed text under rewardtext with result code 7. The server reply only shows
                    // a message.
                    submitRewardText(mEtRewardText.getText().toString());
                    KeyboardUtils.hideKeyboard(mContext);
                    Intent intent = new Intent();
                    intent.putExtra("rewardtext", mEtRewardText.getText().toString());
                    setResult(7, intent);
                    finish();
                }

                break;
        }
    }

    private void submitRewardText(String text){
        try {
            JSONObject paramsObj = new JSONObject();
            paramsObj.put("text", text);

            JSONObject obj = ApiUtils.buildGmParams();
            obj.put("gmcmd", rewardCmd);
            // The parameters are URL-encoded and then encrypted with the app's cipher key before
            // being stored under gmc.
            obj.put("gmc", DesCipher.encryptString(AppConstants.CIPHER_KEY, URLEncoder.encode(paramsObj.toString(), "utf-8")));
            // Signing after gmcmd and gmc are set lets signGmParams see both of them in obj.
            obj.put("gmsign", ApiUtils.signGmParams(obj));

            ServerApi.postJsonWithCoinAlt(mContext, 256, obj.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo json, boolean fromCache, int requestCode) {
                    AppUtils.showMessage(mContext, json.getMessage());
                }

                @Override
                public void onError(int errorCode, int requestCode) {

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hides the keyboard that the delayed message may have opened.
        KeyboardUtils.hideKeyboard(mContext);
        updateHandler.removeCallbacksAndMessages(null);
    }
}
