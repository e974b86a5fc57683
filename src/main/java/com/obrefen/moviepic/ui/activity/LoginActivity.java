/*
 * Offers sign-in through QQ, Weibo, WeChat or email, or lets the user continue as a guest. A
 * platform tap asks the Umeng share SDK for the user's profile, reshapes it into JSON and uploads
 * it with that platform's sign type. If the reply updates the stored user, the screen closes with
 * result 11. Email sign-in runs in a child screen started with request code 11, and
 * onActivityResult closes this screen on return when ApiUtils.hasSnsBinding() is true. A broadcast
 * receiver registered at setup and removed in onDestroy finishes the screen when
 * ACTION_REG_SUCCESS arrives.
 */
package com.obrefen.moviepic.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import butterknife.OnClick;

import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback2;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppConstants;
import com.obrefen.util.AppUtils;
import com.obrefen.util.FileCache;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.LoadingDialogManager;
import com.obrefen.util.ServerApi;
import com.obrefen.util.UiUtils;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.ui.activity.BaseActivity;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.activity.EmailLoginActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆
 */
public class LoginActivity extends BaseActivity {

    /**
     * The same value is the request code for the email screen and the result code set after a
     * login succeeds, so callers see 11 for either path.
     */
    private int emailLoginRequestCode = 11;

    /**
     * Assigned in initViewsAndEvents, and both onActivityResult and loginWithPlatform dereference
     * it, so they depend on that setup having run first.
     */
    private UMShareAPI shareApi;

    @Override
    protected View getLoadingTargetView() {
        return null;
    }

    @Override
    protected void getBundleExtras(Bundle extras) {

    }

    @Override
    protected int getContentViewLayoutID() {
        return R.layout.activity_login;
    }

    @Override
    protected void initViewsAndEvents(Bundle savedInstanceState) {
        UiUtils.setStatusBarTranslucent(this);

        shareApi = UMShareAPI.get(this);

        IntentFilter finishFilter = new IntentFilter(AppConstants.ACTION_REG_SUCCESS);
        // This registration must stay paired with the unregister in onDestroy, because
        // unregisterReceiver throws IllegalArgumentException for a receiver that was never
        // registered.
        registerReceiver(finishReceiver, finishFilter);
    }

    /**
     * Any ACTION_REG_SUCCESS broadcast closes this screen without setting a result.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        unregisterReceiver(finishReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A return from email login that left a user logged in closes this screen with result
        // 11; the email screen sets no result of its own, so its resultCode is not read.
        if (requestCode == emailLoginRequestCode && ApiUtils.hasSnsBinding()) {
            setResult(emailLoginRequestCode);
            finish();
        }

        // Every result is forwarded to the Umeng SDK so its authorization callbacks can fire after
        // a platform client returns. This runs even when the email branch above has already called
        // finish.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    @OnClick({R.id.lly_sign_qq, R.id.lly_sign_weibo, R.id.lly_sign_weixin, R.id.lly_sign_mail, R.id.lly_sign_guest})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lly_sign_qq:
                loginWithPlatform(SHARE_MEDIA.QQ);
                break;
            case R.id.lly_sign_weibo:
                loginWithPlatform(SHARE_MEDIA.SINA);
                break;
            case R.id.lly_sign_weixin:
                loginWithPlatform(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.lly_sign_mail:
                openEmailLogin();
                break;
            // The guest row only finishes, which leaves the default canceled result rather than
            // 11.
            case R.id.lly_sign_guest:
                finish();
                break;
        }
    }

    private void loginWithPlatform(final SHARE_MEDIA platform) {
        // By operator precedence this reads as (not QQ and not WeChat) or client installed. Weibo
        // always proceeds, while QQ or WeChat proceed only when their app is installed; otherwise
        // the else branch shows a message.
        if (!platform.equals(SHARE_MEDIA.QQ) && !platform.equals(SHARE_MEDIA.WEIXIN)
                || shareApi.isInstall(this, platform)) {
            shareApi.getPlatformInfo(LoginActivity.this, platform, new UMAuthListener() {
                @Override
                public void onComplete(SHARE_MEDIA media, int action, Map<String, String> data) {
                    Logger.info(action + "用户成功,返回参数：" + data.toString());

                    try {
                        JSONObject object;
                        String openId;
                        int signType;
                        String logintype;
                        // Each case copies the SDK map into a JSONObject, adds platform-specific
                        // keys, and picks the open id and sign type: QQ gives 3 from "openid",
                        // WeChat gives 4 from "openid", and Weibo gives 2 from "id".
                        switch (platform) {
                            case QQ:
                                object = new JSONObject(data);
                                object.put("nickname", data.get("screen_name").toString());
                                // The single QQ avatar URL is written under every avatar key the
                                // upload carries.
                                String avatarUrl = data.get("profile_image_url").toString();
                                object.put("figureurl_qq_1", avatarUrl);
                                object.put("figureurl_qq_2", avatarUrl);
                                object.put("figureurl_1", avatarUrl);
                                object.put("figureurl_1", avatarUrl);
                                object.put("avatar_large", avatarUrl);
                                openId = data.get("openid").toString();
                                signType = 3;
                                logintype = "qq";
                                break;
                            case WEIXIN:
                                object = new JSONObject(data);
                                object.put("screen_name", data.get("screen_name").toString());
                                object.put("gender", data.get("gender").toString());
                                object.put("avatar_large", data.get("profile_image_url").toString());
                                openId = data.get("openid").toString();
                                signType = 4;
                                logintype = "weixin";
                                break;
                            case SINA:
                                object = new JSONObject(data);
                                // getString throws JSONException when "id" is absent, which lands
                                // in the catch below and shows the data-failure toast.
                                openId = object.getString("id");
                                signType = 2;
                                logintype = "sina";
                                break;
                            default:
                                // Returning here skips both saving the login type and the upload.
                                AppUtils.showToast(mContext, "暂不支持...");
                                return;
                        }

                        // The login type is stored before the upload, so it is already set even
                        // if the server call fails.
                        AppUtils.saveString(mContext, "logintype", logintype);

                        ServerApi.uploadSnsSign(mContext, 256, signType, openId,
                                object.toString(), new RequestCallback2() {
                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onSuccess(Object responseBody) {
                                        ResponeInfo userInfoJo = (ResponeInfo) responseBody;

                                        // Only when updateUserInfo returns true is the whole
                                        // response cached as JSON under the ACTION_CHECK_USER key
                                        // and the screen closed with result 11. Otherwise the
                                        // screen stays open and only the loading dialog is
                                        // dismissed.
                                        if (ApiUtils.updateUserInfo(mContext, userInfoJo.getContent())) {

                                            FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(userInfoJo), AppConstants.ACTION_CHECK_USER);

                                            setResult(emailLoginRequestCode);
                                            finish();
                                        }
                                        LoadingDialogManager.dismissLoading();
                                    }

                                    @Override
                                    public void onFailure(Throwable error, int statusCode, String content) {

                                        // The server's error content is shown to the user
                                        // unchanged and also logged.
                                        Toast.makeText(mContext, content, Toast.LENGTH_SHORT).show();

                                        Logger.error(content);

                                        LoadingDialogManager.dismissLoading();

                                    }
                                });
                    } catch (JSONException e) {
                        AppUtils.showToast(mContext, "用户数据获取失败，请检查网络重试");
                        LoadingDialogManager.dismissLoading();
                    }
                }

                @Override
                public void onError(SHARE_MEDIA media, int action, Throwable t) {
                    // Authorization errors and cancellations only show a toast, and the screen
                    // stays open for another attempt.
                    AppUtils.showToast(mContext, "用户信息获取失败，请稍后重试");
                }

                @Override
                public void onCancel(SHARE_MEDIA media, int action) {
                    AppUtils.showToast(mContext, "请求被取消");
                }
            });
        } else {
            AppUtils.showMessage(this, "要安装对应客户端才能登录哦！");
        }
    }

    public void openEmailLogin() {
        Intent intent = new Intent(this, EmailLoginActivity.class);
        // Request code 11 sends the return through onActivityResult, which decides whether this
        // screen closes as well.
        startActivityForResult(intent, emailLoginRequestCode);
        // Plays the push-left transition for the email screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

}
