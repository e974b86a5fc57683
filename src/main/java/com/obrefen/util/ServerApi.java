/*
 * Sends the app's requests to its server and turns the replies into callbacks. Most public methods
 * build a JSON envelope with ApiUtils.buildGmParams, put the command in "gmcmd" and sometimes
 * URL-encoded arguments in "gmc", then send it through postJsonWithCoin. Some pass the caller's
 * RequestCallback3 straight through with request code 256. Others wrap it in an anonymous
 * RequestCallback3 that decodes the reply, saves flags, starts activities or adapts to
 * RequestCallback2 or LoadCallback. loadUserInfo writes the user-info cache keyed by
 * AppConstants.ACTION_CHECK_USER, and getCachedEmail reads that entry back.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.LoadCallback;
import com.obrefen.request.RequestCallback;
import com.obrefen.request.RequestCallback2;
import com.obrefen.request.RequestCallback3;
import com.obrefen.library.http.OkHttpClientManager;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.R;
import com.obrefen.moviepic.ui.activity.BindPhoneActivity;
import com.obrefen.moviepic.ui.activity.BindedPhoneActivity;
import com.obrefen.moviepic.ui.activity.ForgetWalletPsdActivity;

import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * API管理
 */
public class ServerApi {

    /**
     * Public, static and not final, so any code can read or reassign it at run time.
     */
    public static String statementUrl = "http://ser3.appserver.example/appweb/statement/wei.php";

    /**
     * Shared by most calls below: `content` is the outer JSON built by ApiUtils.buildGmParams. Its
     * "gmcmd" names the server command, and any arguments sit under "gmc" as a UTF-8 URL-encoded
     * JSON string. The wrapper hands the request's onBefore and onAfter on to the callback's.
     */
    public static void postJsonWithCoin(final Context context, final int requestcode, final String content, final RequestCallback3 callback, final boolean isShowCoin){
        // The trailing null fills the slot where postJsonWithCoinTag passes its tag, so requests
        // sent here carry no tag.
        OkHttpClientManager.postJsonAsyn(AppConstants.URL_INTERFACE, content, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                // The exception is dropped and error code 0 is reported for every transport
                // failure; requestcode is echoed back so one callback can tell several requests
                // apart.
                callback.onError(0, requestcode);
            }

            @Override
            public void onResponse(Object response) {
                // The cast expects OkHttpClientManager to deliver a ResponeInfo to this callback;
                // any other object type would throw ClassCastException here.
                handleResponse((ResponeInfo) response);
            }

            public void handleResponse(ResponeInfo response){
                // The coin toast depends only on isShowCoin and the coin field, not on the
                // response status, and it is shown before the caller's onResult runs. For example,
                // coin "5" shows a toast, while "0", "" or null show none.
                if(isShowCoin){
                    String coins = response.getCoin();
                    if(!TextUtils.isEmpty(coins) && !coins.equals("0")){
                        UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                    }
                }
                // isCache is false in every response delivered from here, because replies come
                // from the network and no cache is consulted.
                callback.onResult(response,false,requestcode);
            }
        },null);
    }


    public static void postJsonWithCoinAlt(final Context context, final int requestcode, final String content, final RequestCallback3 callback, final boolean isShowCoin){
        // Same flow as postJsonWithCoin, but the envelope goes to AppConstants.URL_APISTORE
        // instead of URL_INTERFACE.
        OkHttpClientManager.postJsonAsyn(AppConstants.URL_APISTORE, content, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(0, requestcode);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ResponeInfo) response);
            }

            public void handleResponse(ResponeInfo response){
                if(isShowCoin){
                    String coins = response.getCoin();
                    if(!TextUtils.isEmpty(coins) && !coins.equals("0")){
                        UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                    }
                }
                callback.onResult(response,false,requestcode);
            }
        },null);
    }


    public static void postFormWithCoin(final Context context, String url, final int requestcode, Map<String,String> params, final RequestCallback3 callback, final boolean isShowCoin){
        // Form-encoded variant: params is sent as form fields to the caller's url instead of a
        // JSON body, with the same coin toast and callback forwarding.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(0, requestcode);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ResponeInfo) response);
            }

            public void handleResponse(ResponeInfo response){
                if(isShowCoin){
                    String coins = response.getCoin();
                    if(!TextUtils.isEmpty(coins) && !coins.equals("0")){
                        UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                    }
                }
                callback.onResult(response,false,requestcode);
            }
        },null);
    }

    public static void postJsonWithCoinLong(final Context context, final int requestcode, final String content, final RequestCallback3 callback, final boolean isShowCoin, long timeout){
        // Adds a per-request timeout, passed after the null tag; its unit is whatever
        // OkHttpClientManager.postJsonAsyn expects.
        OkHttpClientManager.postJsonAsyn(AppConstants.URL_INTERFACE, content, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(0, requestcode);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ResponeInfo) response);
            }

            public void handleResponse(ResponeInfo response){
                if(isShowCoin){
                    String coins = response.getCoin();
                    if(!TextUtils.isEmpty(coins) && !coins.equals("0")){
                        UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                    }
                }
                callback.onResult(response,false,requestcode);
            }
        },null,timeout);
    }

    public static void postJsonWithCoinTag(final Context context, final int requestcode, final String content, final RequestCallback3 callback, final boolean isShowCoin, Object tag){
        // Passes the caller's tag in the slot the other JSON wrappers fill with null, so this
        // request carries that tag inside OkHttpClientManager.
        OkHttpClientManager.postJsonAsyn(AppConstants.URL_INTERFACE, content, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                callback.onError(0, requestcode);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((ResponeInfo) response);
            }

            public void handleResponse(ResponeInfo response){
                if(isShowCoin){
                    String coins = response.getCoin();
                    if(!TextUtils.isEmpty(coins) && !coins.equals("0")){
                        UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                    }
                }
                callback.onResult(response,false,requestcode);
            }
        },tag);
    }

    public static String postJsonSync(String content) throws IOException {
        // Blocking call that returns the raw response body as a String and lets IOException reach
        // the caller. On Android it must run off the main thread, because the platform rejects
        // network work there.
        return OkHttpClientManager.postJson(AppConstants.URL_INTERFACE, content);
    }

    /**
     * Here RequestCallback gets onBefore and onAfter directly, as in the RequestCallback3
     * wrappers. The response is cast to String, and every stage is logged at error level.
     */
    public static void postFormLogged(final int requestcode, String url, Map<String,String> params, final RequestCallback callback){
        // No tag argument is passed in this postAsyn call, unlike the RequestCallback3 wrappers.
        OkHttpClientManager.postAsyn(url, params, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                Logger.error("onBefore");
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                Logger.error("onAfter");
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                // e.getMessage() may be null, which is concatenated as the text "null"; the
                // caller's FailData gets only code 0 and the request code.
                Logger.error("onError" + e.getMessage());
                callback.FailData(0,requestcode);
            }

            @Override
            public void onResponse(Object response) {
                // The cast expects OkHttpClientManager to deliver the body as a String here, not a
                // ResponeInfo.
                handleResponse((String) response);
            }

            public void handleResponse(String response){
                Logger.error("onResponse"+response.toString());
                // The raw string is passed on unparsed, with isCache false; parsing is left to the
                // callback's CommonParseData.
                callback.CommonParseData(response,false,requestcode);
            }
        });
    }

    public static void getLogged(final int requestcode, String url, final RequestCallback callback){
        // GET variant of postFormLogged: same logging, forwarding and String cast, with no request
        // body.
        OkHttpClientManager.getAsyn(url, new OkHttpClientManager.ResultCallback() {
            @Override
            public void onBefore(Request request) {
                Logger.error("onBefore");
                super.onBefore(request);
                callback.onBefore(request);
            }

            @Override
            public void onAfter() {
                Logger.error("onAfter");
                super.onAfter();
                callback.onAfter();
            }

            @Override
            public void onError(Request request, Exception e) {
                Logger.error("onError" + e.getMessage());
                callback.FailData(0,requestcode);
            }

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response){
                Logger.error("onResponse"+response.toString());
                callback.CommonParseData(response,false,requestcode);
            }
        });
    }



    /**
     * 加载用户信息，isLogged为false时用户ID置为"0"并忽略缓存
     */
    public static void loadUserInfo(boolean isLogged, final Context context, final int requestcode, final RequestCallback2 callback, boolean isShowCoin){
        // The cache key is the command name itself, which is also sent as "gmcmd" below, so the
        // cache holds exactly the last successful reply to this command.
        String cacheUrl = AppConstants.ACTION_CHECK_USER;
        String result = FileCache.readCache(cacheUrl);
        if (!isLogged){
            // A logged-out call writes "0" into the shared application user info before any
            // request is built. Discarding the cached result forces the network path, so a stale
            // logged-in profile is not reused.
            WzmApplication.getInstance().getUserInfo().mInfo.userid = "0";
            result = null;
        }

        if (result == null){
            try{
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", cacheUrl);
                // debugid joins the current epoch milliseconds and a value from
                // AppUtils.randomOneTo(10000) with an underscore, for example "<millis>_37", so
                // two calls in the same millisecond usually still differ.
                gmParams.put("debugid", System.currentTimeMillis()+"_"+AppUtils.randomOneTo(10000));
                // No "gmc" argument is added; the command alone asks for the current user's info,
                // and isShowCoin is forwarded to the wrapper's coin toast.
                postJsonWithCoin(context, requestcode, gmParams.toString(), new RequestCallback3() {
                    @Override
                    public void onAfter() {}

                    @Override
                    public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                        // A null response or a status other than 1 reports onFailure with code 2.
                        if (data != null && data.getStatus() == 1) {
                            //解析用户信息
                            boolean isSuccess = ApiUtils.updateUserInfo(context,data.getContent());
                            if (isSuccess){
                                // The reply is cached only after ApiUtils.updateUserInfo accepts
                                // its content, so a reply that fails to parse is never stored. The
                                // next logged-in call can then answer from the file without a
                                // request.
                                FileCache.saveCacheAsync(JsonUtils.getInstance().toJson(data), cacheUrl);
                                callback.onSuccess(data);
                            }else {
                                callback.onFailure(null,2, "解析错误");
                            }
                        } else {
                            callback.onFailure(null,2, data == null ? "error..." : data.getMessage());
                        }
                    }

                    @Override
                    public void onError(int errorcode, int requestcode) {
                        // Transport errors arrive from postJsonWithCoin with error code 0, so
                        // callers see code 0 for network failures and code 2 for server or parse
                        // failures.
                        callback.onFailure(null,errorcode, "error...");
                    }

                    // This forwards "request starting" to the caller's onStart.
                    @Override
                    public void onBefore(Request request) {
                        callback.onStart();
                    }
                }, isShowCoin);
            }catch (Exception e) {
                // Failures while building the envelope, such as a JSONException from put, are
                // reported as code 2 with the exception message, and onStart is never called.
                callback.onFailure(null,2, e.getMessage());
            }
        }else {
            // Cache path: no request is sent and onStart is not called. If the cached JSON does
            // not parse or its status is not 1, neither onSuccess nor onFailure is called.
            ResponeInfo data = JsonUtils.getInstance().fromJson2(result, ResponeInfo.class);
            if (data != null && data.getStatus() == 1) {
                //解析用户信息
                boolean isSuccess = ApiUtils.updateUserInfo(context,data.getContent());
                if (isSuccess){
                    callback.onSuccess(data);
                }else {
                    callback.onFailure(null,2, "解析错误");
                }
            }
        }
    }

    public static void checkNewsAndMessageRed(final Context context, int requestcode){
        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            // Both check values are "0", and the arguments are nested as an encoded string under
            // "gmc", as the server expects.
            gmParams.put("gmcmd","user_check_dongtai");

            JSONObject gmcl = new JSONObject();
            gmcl.put("check_from","0");
            gmcl.put("check_time","0");

            gmParams.put("gmc", URLEncoder.encode(gmcl.toString(), "utf-8"));

            postJsonWithCoin(context, requestcode, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    // Only status 1 changes the stored flags. Otherwise, or when decoding or
                    // parsing fails in the catches below, "NewsRed" and "MessRed" keep their
                    // previous values.
                    if(data.getStatus() == 1){
                        String rescontent = data.getContent();
                        try {
                            String decodeStr = URLDecoder.decode(rescontent, "utf-8");
                            JSONObject jo = new JSONObject(decodeStr);
                            String checkState = jo.optString("check_state");
                            // optString returns "" for a missing key, so a reply without
                            // "check_state" stores "0"; only the exact string "1" stores "1".
                            if(checkState.equals("1")){
                                AppUtils.saveString(context,"NewsRed","1");
                            }else{
                                AppUtils.saveString(context,"NewsRed","0");
                            }
                            // Same rule for the message flag: "pmail_state" equal to "1" stores
                            // "1" under "MessRed", and any other value or a missing key stores
                            // "0".
                            String mailState = jo.optString("pmail_state");
                            if(mailState.equals("1")){
                                AppUtils.saveString(context,"MessRed","1");
                            }else{
                                AppUtils.saveString(context,"MessRed","0");
                            }
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                        }
                    }
                }

                @Override
                public void onError(int errorcode, int requestcode) {
                }

                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    public static void uploadSnsSign(final Context context, int requestcode, int socialSign, String snsId, String nickName,final RequestCallback2 callback){
        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd","u_umeng_sns_sign");
            JSONObject gmc = new JSONObject();
            // socialSign values 1 to 4 each select one "sns" string. Any other value adds no "sns"
            // key, and the request is still sent with only sns_id and sns_data.
            switch (socialSign){
                case 1:
                    gmc.put("sns","baiduyts");
                    break;
                case 2:
                    gmc.put("sns","sinawb");
                    break;
                case 3:
                    gmc.put("sns","qq");
                    break;
                case 4:
                    gmc.put("sns","weixin");
                    break;
            }
            gmc.put("sns_id",snsId);
            gmc.put("sns_data",nickName);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(), "utf-8"));
            postJsonWithCoin(context, requestcode, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    // Status 1 reports onSuccess with the whole ResponeInfo. Any other status
                    // reports onFailure with code 2 and the server's message.
                    if(data.getStatus() == 1){
                        callback.onSuccess(data);
                    }else {
                        callback.onFailure(null,2, data.getMessage());
                    }
                }

                @Override
                public void onError(int errorcode, int requestcode) {
                    callback.onFailure(null,errorcode, "error...");
                }

                @Override
                public void onBefore(Request request) {
                    callback.onStart();
                }
            }, false);
        } catch (JSONException e) {
            // Build failures use code 0 with a fresh Throwable, while transport errors below
            // arrive with the wrapper's code 0 and a null Throwable.
            callback.onFailure(new Throwable(),0, e.getMessage());
        } catch (UnsupportedEncodingException e) {
            callback.onFailure(new Throwable(),0, e.getMessage());
        }
    }

    /**
     * 评论点赞
     */
    public static void submitCommentVote(final Context context, String commentId, String commentType, String commentTypeId, final RequestCallback3 callback){
        // When the network is unavailable this only shows a toast; the request below is still
        // built and sent, and its outcome reaches the callback through the normal path.
        if(!NetworkTools.isNetworkAvailable(context)){
            AppUtils.showToast(context, "您不在服务区，请检查网络");
        }
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "pub_comment_oo");
            JSONObject gmc = new JSONObject();
            gmc.put("comment_id", commentId);
            gmc.put("comment_type", commentType);
            gmc.put("comment_type_id", commentTypeId);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            // Fixed request code 256 and no coin toast; the caller's RequestCallback3 receives
            // onBefore, onAfter, onError and onResult directly from the wrapper.
            postJsonWithCoin(context,256, gmParams.toString(), callback,false);
        } catch (JSONException e) {
            // Envelope-building failures are reported exactly like transport errors, onError(0,
            // 256), so the caller cannot tell the two apart.
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }

    /**
     * 评论踩
     */
    public static void submitCommentDown(final Context context, String commentId, String commentType, String commentTypeId, final RequestCallback3 callback){
        if(!NetworkTools.isNetworkAvailable(context)){
            AppUtils.showToast(context, "您不在服务区，请检查网络");
        }
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            // Same request shape as submitCommentVote; only the command differs.
            gmParams.put("gmcmd", "pub_comment_xx");
            JSONObject gmc = new JSONObject();
            gmc.put("comment_id", commentId);
            gmc.put("comment_type", commentType);
            gmc.put("comment_type_id", commentTypeId);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            postJsonWithCoin(context,256, gmParams.toString(), callback,false);
        } catch (JSONException e) {
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }

    /**
     * 举报
     */
    public static void reportAlert(final Context context, String alertType, String alertTypeId, String alertFun, String alertFunId, String alertCause, final RequestCallback3 callback){
        if(!NetworkTools.isNetworkAvailable(context)){
            AppUtils.showToast(context, "您不在服务区，请检查网络");
        }
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            // Five report fields go into "gmc"; any null argument is dropped by JSONObject.put
            // instead of being sent as an empty value.
            gmParams.put("gmcmd", "pub_alert");
            JSONObject gmc = new JSONObject();
            gmc.put("alert_type", alertType);
            gmc.put("alert_type_id", alertTypeId);
            gmc.put("alert_fun", alertFun);
            gmc.put("alert_fun_id", alertFunId);
            gmc.put("alert_cause", alertCause);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            postJsonWithCoin(context,256, gmParams.toString(), callback,false);
        } catch (JSONException e) {
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }

    public static void dingItem(final Context context, String dtype, String did, final RequestCallback3 callback){
        if(!NetworkTools.isNetworkAvailable(context)){
            AppUtils.showToast(context, "您不在服务区，请检查网络");
        }
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "u_ding");
            JSONObject gmc = new JSONObject();
            gmc.put("dtype", dtype);
            gmc.put("did", did);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            // The only method in this group that passes isShowCoin true, so a non-zero coin field
            // in the reply shows the coin toast.
            postJsonWithCoin(context,256, gmParams.toString(), callback,true);
        } catch (JSONException e) {
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }


    public static void cancelDingItem(final Context context, String dtype, String did, final RequestCallback3 callback){
        if(!NetworkTools.isNetworkAvailable(context)){
            AppUtils.showToast(context, "您不在服务区，请检查网络");
        }
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "u_del_ding");
            JSONObject gmc = new JSONObject();
            gmc.put("dtype", dtype);
            gmc.put("did", did);
            // The argument object is logged in plain form before it is URL-encoded.
            Logger.error("content:"+gmc);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            postJsonWithCoin(context,256, gmParams.toString(), callback,false);
        } catch (JSONException e) {
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }
    /**
     * 关注/取消关注用户
     */
    public static void followMaker(final Context context, GraphMaker user,boolean isFollow, final RequestCallback3 callback){
        // Offline calls return before anything is sent, and the callback is not called at all, so
        // a caller waiting on it gets nothing.
        if (!NetworkTools.isNetworkAvailable(context)) {
            Toast.makeText(context, "Sorry,你不在服务区...",Toast.LENGTH_SHORT).show();
            return;
        }
        // Following and unfollowing are sent only when ApiUtils.hasSnsBinding() is true.
        if(ApiUtils.hasSnsBinding()){
            try{
                String gmcmd;
                // isFollow picks the command: true sends "u_user_follow_user", false sends
                // "u_user_del_follow_user". The same "followid" argument is used in both cases.
                if(!isFollow) {
                    gmcmd = "u_user_del_follow_user";
                }else {
                    gmcmd = "u_user_follow_user";
                }
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", gmcmd);
                JSONObject gmc = new JSONObject();
                gmc.put("followid", user.id);
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
                postJsonWithCoin(context,256, gmParams.toString(), callback,false);
            } catch (JSONException e) {
                callback.onError(0,256);
            } catch (UnsupportedEncodingException e) {
                callback.onError(0,256);
            }
        }else{
            // Without a binding, only a follow attempt opens the login screen; an unfollow attempt
            // does nothing and the callback is not called.
            if (isFollow){
                // The cast needs context to be an Activity; any other Context throws
                // ClassCastException here.
                UiUtils.openLogin((Activity)context, "需要登录才能关注TA");
            }
        }
    }

    public static void followUserById(final Context context, String userId,boolean isFollow, final RequestCallback3 callback){
        // Same flow as followMaker, but it takes the target user's id directly instead of reading
        // it from a GraphMaker.
        if (!NetworkTools.isNetworkAvailable(context)) {
            Toast.makeText(context, "Sorry,你不在服务区...",Toast.LENGTH_SHORT).show();
            return;
        }
        if(ApiUtils.hasSnsBinding()){
            try{
                String gmcmd;
                if(!isFollow) {
                    gmcmd = "u_user_del_follow_user";
                }else {
                    gmcmd = "u_user_follow_user";
                }
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", gmcmd);
                JSONObject gmc = new JSONObject();
                gmc.put("followid", userId);
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
                postJsonWithCoin(context,256, gmParams.toString(), callback,false);
            } catch (JSONException e) {
                callback.onError(0,256);
            } catch (UnsupportedEncodingException e) {
                callback.onError(0,256);
            }
        }else{
            if (isFollow){
                UiUtils.openLogin((Activity)context, "需要登录才能关注TA");
            }
        }
    }

    public static void checkFollowUser(final Context context, String followId, final RequestCallback3 callback){
        // Unlike the follow methods, this has no network or binding check; the raw reply goes
        // straight to the caller's callback.
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "u_check_follow_user");

            JSONObject gmc = new JSONObject();
            gmc.put("followid", followId);

            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            postJsonWithCoin(context,256, gmParams.toString(), callback,false);
        } catch (JSONException e) {
            callback.onError(0,256);
        } catch (UnsupportedEncodingException e) {
            callback.onError(0,256);
        }
    }

    public static void queryFollowState(final Context context, String followId, final LoadCallback callback){
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "u_check_follow_user");

            JSONObject gmc = new JSONObject();
            gmc.put("followid", followId);

            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            // Sends the same command as checkFollowUser but turns the reply into LoadCallback
            // events instead of passing the raw result on.
            postJsonWithCoin(context,256, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    // Only status 1 produces a callback. Other statuses, transport errors and
                    // decoding failures produce no call on the LoadCallback.
                    int status = data.getStatus();
                    try{
                        if(status == 1){
                            String dataStr = data.getContent();
                            String dataDecode = URLDecoder.decode(dataStr, "utf-8");
                            JSONObject joAll = new JSONObject(dataDecode);
                            String followState = joAll.optString("follow");
                            // "follow" equal to "0" (not following) calls onStart; any other
                            // value, including "" for a missing key, calls onFinish.
                            if(followState.equals("0")){
                                callback.onStart();
                            }else{
                                callback.onFinish();
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    } catch (JSONException e) {
                    }
                }

                @Override
                public void onError(int errorcode, int requestcode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }


    public static void setKeep(final Context context, int keepType, String keepId,boolean isKeep, final RequestCallback3 callback){
        // Same guard pattern as followMaker: offline returns early with no callback, and the login
        // prompt appears only when adding a favorite without a binding.
        if (!NetworkTools.isNetworkAvailable(context)) {
            Toast.makeText(context, "Sorry,您不在服务区...",Toast.LENGTH_SHORT).show();
            return;
        }
        if(ApiUtils.hasSnsBinding()){
            try{
                String gmcmd;
                if(!isKeep) {
                    gmcmd = "u_del_keep";
                }else {
                    gmcmd = "u_keep";
                }
                JSONObject gmParams = ApiUtils.buildGmParams();
                gmParams.put("gmcmd", gmcmd);
                JSONObject gmc = new JSONObject();
                // ktype is stored as a JSON number, unlike the string ids in the other requests.
                gmc.put("ktype", keepType);
                gmc.put("kid", keepId);
                gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
                postJsonWithCoin(context,256, gmParams.toString(), callback,false);
            } catch (JSONException e) {
                callback.onError(0,256);
            } catch (UnsupportedEncodingException e) {
                callback.onError(0,256);
            }
        }else{
            if (isKeep){
                UiUtils.openLogin((Activity)context, "需要登录才能使用收藏功能");
            }
        }
    }

    public static void reportShareSuccess(final Context context, int keepType, String dataid, String snsKey, String extra){
        // "movie" is the default, so a keepType outside 1 to 7 is reported as "movie". For
        // example, 4 maps to "paper" and 9 stays "movie".
        String dataKey = "movie";
        switch (keepType){
            case 1:
                dataKey = "movie";
                break;
            case 2:
                dataKey = "adv";
                break;
            case 3:
                dataKey = "topic";
                break;
            case 4:
                dataKey = "paper";
                break;
            case 5:
                dataKey = "wei";
                break;
            case 6:
                dataKey = "g_dogeye";
                break;
            case 7:
                dataKey = "g_mvrank";
                break;
        }
        try {
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "u_share_success");
            JSONObject gmc = new JSONObject();
            gmc.put("dataid",dataid);
            gmc.put("datakey",dataKey);
            gmc.put("snskey",snsKey);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            // isShowCoin is false here because onResult shows the coin toast itself, and only when
            // the status is 1. The wrapper's own toast check ignores the status.
            postJsonWithCoin(context,256, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    int status = data.getStatus();
                    if(status == 1){
                        String coins = data.getCoin();
                        if(!TextUtils.isEmpty(coins) &&!coins.equals("0")) {
                            UiUtils.showCoinToast(context, coins, R.mipmap.toast_coin);
                        }
                    }
                }

                @Override
                public void onError(int errorcode, int requestcode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (Exception e) {
        }
    }

    public static void reportActiveClick(final String click){
        // Uses the application instance as context, so it can run without an Activity; offline
        // calls are dropped.
        if (!NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            return;
        }
        Map<String,String> map = new HashMap<>();
        map.put("ver", WzmApplication.getInstance().getUserInfo().pInfo.version_code);
        map.put("pub_platform", WzmApplication.getInstance().getUserInfo().pInfo.platfrom);
        map.put("pub_channel", WzmApplication.getInstance().getUserInfo().pInfo.channel);
        map.put("userid", WzmApplication.getInstance().getUserInfo().mInfo.userid);
        // "t" is the current epoch milliseconds. "k" is PasswordEncoder.encrypt applied to a
        // separately read millisecond value joined with a fixed suffix, so the two values can
        // differ slightly.
        map.put("t", String.valueOf(System.currentTimeMillis()));
        map.put("k", PasswordEncoder.encrypt(System.currentTimeMillis() + "SIGN_SALT_PLACEHOLDER"));
        map.put("click",click);
        map.put("ot","{}");
        // Goes through postFormLogged, so every stage is logged, but the callback ignores all
        // events and the response is discarded.
        postFormLogged(256, "http://ser3.appserver.example/boo/interface/api/Active_Click.api.php", map, new RequestCallback() {
            @Override
            public void onBefore(Request request) {
            }
            @Override
            public void onAfter() {
            }

            @Override
            public void CommonParseData(Object data, boolean isCache, int requestCode) {
            }

            @Override
            public void FailData(int errorCode, int requestCode) {
            }
       });
    }

    /**
     * 绑定手机路由
     */
    public static void routeBindPhone(final Context context, final String type){
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            // No "gmc" arguments are needed; the server returns the current user's mobile number.
            gmParams.put("gmcmd","u_check_user_mobile");
            postJsonWithCoin(context, 256, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    int status = data.getStatus();
                    try{
                        if(status == 1){
                            String dataStr = data.getContent();
                            String dataDecode = URLDecoder.decode(dataStr, "utf-8");
                            JSONObject joAll = new JSONObject(dataDecode);
                            // getString throws JSONException when "mobile" is missing; that is
                            // caught below, so no screen opens.
                            String user_phone_num = joAll.getString("mobile");
                            Bundle bundleTemp = new Bundle();
                            // type "bind" opens BindPhoneActivity when no number is bound and
                            // BindedPhoneActivity otherwise. type "forget" also opens
                            // BindPhoneActivity when no number is bound, and otherwise
                            // ForgetWalletPsdActivity. Any other type opens nothing.
                            if(type.equals("bind")){
                                if(user_phone_num.equals("")){
                                    bundleTemp.putString("type","bind");
                                    AppUtils.startActivityWithAnim(context, BindPhoneActivity.class,bundleTemp, R.anim.push_left_in,0,false);
                                }else{
                                    // The bound number is passed in the Bundle under "mobile",
                                    // while the bind screen gets type "bind" instead.
                                    bundleTemp.putString("mobile",user_phone_num);
                                    AppUtils.startActivityWithAnim(context, BindedPhoneActivity.class,bundleTemp, R.anim.push_left_in,0,false);
                                }
                            }else if(type.equals("forget")){
                                if(user_phone_num.equals("")){
                                    bundleTemp.putString("type","bind");
                                    AppUtils.startActivityWithAnim(context, BindPhoneActivity.class,bundleTemp, R.anim.push_left_in,0,false);
                                }else{
                                    bundleTemp.putString("mobile",user_phone_num);
                                    AppUtils.startActivityWithAnim(context, ForgetWalletPsdActivity.class,bundleTemp, R.anim.push_left_in,0,false);
                                }
                            }
                        }
                    } catch (UnsupportedEncodingException e) {
                    } catch (JSONException e) {
                    }

                }

                @Override
                public void onError(int errorcode, int requestcode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
        }
    }
    /**
     * 从用户信息缓存中读取邮箱
     */
    public static String getCachedEmail(){
        // Reads the user-info entry directly from a file path built from StoragePaths.cacheDir and
        // ApiUtils.toUrlKey of the ACTION_CHECK_USER key, instead of going through
        // FileCache.readCache.
        File file = new File(StoragePaths.cacheDir + ApiUtils.toUrlKey(AppConstants.ACTION_CHECK_USER));
        String fileResult = FileCache.readFile(file);
        ResponeInfo responeInfo = JsonUtils.getInstance().fromJson2(fileResult,ResponeInfo.class);
        // A missing cache file or unparsable cache gives null here, which returns "".
        if (responeInfo == null) {
            return "";
        }
        String content = responeInfo.getContent();
        String emailReturn = "";
        try {
            // Expects the cached content to be URL-encoded JSON holding userinfo.email. A missing
            // "userinfo" or "email" key throws JSONException, which leaves the result "".
            String decodeStr = URLDecoder.decode(content, "utf-8");
            JSONObject json = new JSONObject(decodeStr);
            JSONObject userInfo =  json.getJSONObject("userinfo");
            emailReturn = userInfo.getString("email");
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
        return emailReturn;
    }


    public static void dingVideo(final Context context,final String videoID,final LoadCallback callback){
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            gmParams.put("gmcmd", "column_video_ding");

            JSONObject gmc = new JSONObject();
            gmc.put("video_id", videoID);

            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            // Adapts the reply to LoadCallback: onStart is called only when the decoded content
            // has "state" equal to "1", whatever the status.
            postJsonWithCoin(context,256, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {
                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                    int status = data.getStatus();
                    String dataStr = data.getContent();
                    String state = "";
                    try{
                        String decodeStr = URLDecoder.decode(dataStr, "utf-8");
                        JSONObject json = new JSONObject(decodeStr);
                        state = json.optString("state");

                        if(state.equals("1")){
                            callback.onStart();
                        }
                    } catch (JSONException e) {
                    }catch (UnsupportedEncodingException e) {
                    }
                    // The server's message is shown as a toast after every reply, including ones
                    // where decoding failed or the state was not "1".
                    Toast.makeText(context,data.getMessage(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(int errorcode, int requestcode) {

                }

                @Override
                public void onBefore(Request request) {
                }
            }, false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }

    /**
     * 上报用户点击
     */
    public static void reportUserClick(final Context context,String click){
        try{
            JSONObject gmParams = ApiUtils.buildGmParams();
            // Fire-and-forget click report: the reply, transport errors and build exceptions are
            // all ignored.
            gmParams.put("gmcmd", "user_on_click_report");
            JSONObject gmc = new JSONObject();
            gmc.put("click", click);
            gmParams.put("gmc", URLEncoder.encode(gmc.toString(),"utf-8"));
            postJsonWithCoin(context,256, gmParams.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo data, boolean isCache, int requestCode) {
                }

                @Override
                public void onError(int errorcode, int requestcode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            }, false);
        } catch (JSONException e) {
        } catch (UnsupportedEncodingException e) {
        }
    }


}
