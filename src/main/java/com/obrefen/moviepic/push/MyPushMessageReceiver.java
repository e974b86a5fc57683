/*
 * Receives Baidu push service callbacks: it records the bind state, uploads bind details to the
 * app server, shows a notification for each pass-through message and opens content screens when a
 * notification is clicked. Most callbacks also append a timestamped line to the shared
 * AppUtils.pushLog string through appendLog. When a click carries custom JSON, a gm_bid in it is
 * reported to the server with reportPush, and gm_opt then selects which screen to open.
 */
package com.obrefen.moviepic.push;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.squareup.okhttp.Request;
import com.obrefen.WzmApplication;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.request.RequestCallback3;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.AppUtils;
import com.obrefen.util.ServerApi;
import com.obrefen.library.tools.Logger;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.moviepic.ui.activity.WebActivity;
import com.obrefen.moviepic.ui.activity.WeiDetailActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyPushMessageReceiver extends PushMessageReceiver {

    /**
     * Simple class name, usable as a log tag.
     */
    public static final String TAG = MyPushMessageReceiver.class.getSimpleName();

    /**
     * 绑定请求的结果回调。channel id非空时把绑定信息上传到应用server。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示绑定成功
     * @param appid 应用id
     * @param userId 应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appid, String userId,
                       String channelId, String requestId) {
        // Only a successful bind sets the saved flag; a failed bind leaves any earlier flag
        // unchanged.
        if(errorCode==0){
            AppUtils.saveBindFlag(context,true);
        }
        Logger.error("百度channelId:" + channelId);
        // The upload happens whenever channelId is non-empty, regardless of errorCode, which is
        // sent inside the JSON.
        if(!TextUtils.isEmpty(channelId)){
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("errorCode",errorCode);
                jsonObject.put("appid",appid);
                jsonObject.put("userId",userId);
                jsonObject.put("channelId",channelId);
                jsonObject.put("requestId",requestId);
                sendBindInfo(context,jsonObject);
            } catch (JSONException e) {
                Logger.error(e.getMessage());
            }
        }
    }

    /**
     * 接收透传推送的函数
     *
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容,为空或者json字符串
     */
    @Override
    public void onMessage(Context context, String message,
                          String customContentString) {
        // messageString is used only for the push log, not for the notification.
        String messageString = "透传消息 message=\"" + message
                + "\" customContentString=" + customContentString;
        boolean hasCustomContent = !TextUtils.isEmpty(customContentString);
        if (hasCustomContent) {
            try {
                JSONObject customJson = new JSONObject(customContentString);
                if (!customJson.isNull("mykey")) {
                    customJson.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        // The notification is shown with the fixed id 888 and the raw message, whether or not
        // customContentString parsed.
        AppUtils.showPushNotification(context, 888, message);
        appendLog(context, messageString);

    }

    /**
     * 接收通知点击的函数。
     *
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContent 自定义内容，为空或者json字符串
     */
    @Override
    public void onNotificationClicked(Context context, String title,
                                      String description, String customContent) {
        String notifyString = "通知点击 title=\"" + title + "\" description=\""
                + description + "\" customContent=" + customContent;
        Logger.debug("onNotificationClicked:" + notifyString);
        // Without a network the click is dropped entirely: nothing is reported and no screen
        // opens.
        boolean networkAvailable = NetworkTools.isNetworkAvailable(context);
        if(networkAvailable) {
            try {
                // Blocks the calling thread for one second before acting; an interrupt only prints
                // the trace, and processing continues.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(customContent)){
                try {
                    JSONObject json = new JSONObject(customContent);
                    // getInt throws if gm_opt is missing or not numeric, and the catch below only
                    // logs it, so nothing is reported or opened.
                    int gmOpt = json.getInt("gm_opt");

                    // optString returns an empty string when gm_bid is absent, so the report is
                    // skipped.
                    String gmBid = json.optString("gm_bid");
                    if(!TextUtils.isEmpty(gmBid)) {
                        reportPush(context, gmBid);
                    }

                    // gm_opt 2, 3 and 6 map to the type strings "1", "2" and "4" for
                    // fetchBaseInfoAndOpen, 7 opens WeiDetailActivity, 5 opens WebActivity, and
                    // any other value does nothing. For example, gm_opt 3 with gm_id "42" calls
                    // fetchBaseInfoAndOpen(context, "2", "42", false).
                    switch (gmOpt){
                        case 2:
                            AppUtils.fetchBaseInfoAndOpen(context,"1",json.getString("gm_id"),false);
                            break;
                        case 3:
                            AppUtils.fetchBaseInfoAndOpen(context,"2",json.getString("gm_id"),false);
                            break;
                        case 6:
                            AppUtils.fetchBaseInfoAndOpen(context,"4",json.getString("gm_id"),false);
                            break;
                        case 7:
                            Intent activityIntent = new Intent(context, WeiDetailActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started
                            // from a receiver context, not from an Activity.
                            activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            Bundle bundle = new Bundle();
                            bundle.putString("weiid",json.getString("gm_id"));
                            activityIntent.putExtras(bundle);
                            context.startActivity(activityIntent);
                            break;
                        case 5:
                            // gm_url, gm_title and gm_s are required, and a missing one throws and
                            // cancels the launch; only gm_need falls back to "0".
                            String url = json.getString("gm_url");
                            String title_web = json.getString("gm_title");
                            String app_s = json.getString("gm_s");
                            String need = json.has("gm_need")?json.getString("gm_need"):"0";

                            Intent intent = new Intent(context, WebActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("url",url);
                            intent.putExtra("title",title_web);
                            intent.putExtra("isneed",need);
                            intent.putExtra("s",app_s);
                            context.startActivity(intent);
                            break;
                        default:
                            break;
                    }

                } catch (JSONException e) {
                    Logger.error("error:"+e.getMessage());
                }
            }
        }
    }

    /**
     * setTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param successTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 请求的id
     */
    @Override
    public void onSetTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onSetTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        // Tag callbacks only log and record the result; failed tags are not retried here.
        Logger.debug("onSetTags:" + responseString);

        appendLog(context,responseString);
    }

    /**
     * delTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param successTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 请求的id
     */
    @Override
    public void onDelTags(Context context, int errorCode,
                          List<String> successTags, List<String> failTags, String requestId) {
        String responseString = "onDelTags errorCode=" + errorCode
                + " sucessTags=" + successTags + " failTags=" + failTags
                + " requestId=" + requestId;
        Logger.debug("onDelTags:" + responseString);
        appendLog(context,responseString);
    }

    /**
     * listTags() 的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码
     * @param tags 当前应用设置的所有tag。
     * @param requestId 请求的id
     */
    @Override
    public void onListTags(Context context, int errorCode, List<String> tags,
                           String requestId) {
        String responseString = "onListTags errorCode=" + errorCode + " tags="
                + tags;
        Logger.debug("onListTags:" + responseString);

        appendLog(context,responseString);
    }

    /**
     * 解绑定的回调函数。
     *
     * @param context 上下文
     * @param errorCode 错误码。0表示解绑定成功
     * @param requestId 请求的id
     */
    @Override
    public void onUnbind(Context context, int errorCode, String requestId) {
        String responseString = "onUnbind errorCode=" + errorCode
                + " requestId = " + requestId;
        Logger.debug("onUnbind:"+responseString);
        // A successful unbind clears the saved bind flag that onBind set.
        if (errorCode == 0) {
            AppUtils.saveBindFlag(context,false);
            // 解绑定成功
        }
        appendLog(context,responseString);
    }

    @Override
    public void onNotificationArrived(Context context, String title,
                                      String description, String customContent) {

        // The arrival is only logged and appended to the push log; no screen is opened here.
        String notifyString = "onNotificationArrived  title=\"" + title
                + "\" description=\"" + description + "\" customContent="
                + customContent;
        Logger.info(notifyString);
        if(!TextUtils.isEmpty(customContent)){
            try {
                JSONObject jsonObject = new JSONObject(customContent);
                if (!jsonObject.isNull("mykey")) {
                    jsonObject.getString("mykey");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        appendLog(context,notifyString);
    }

    /**
     * Posts the bind JSON as a string to bindSnsAccount with the fixed arguments 1 and "0". Every
     * callback is empty, so the outcome is not handled here. Reading mInfo.userid assumes the
     * application already holds user info.
     */
    public void sendBindInfo(Context context, JSONObject jsonObject) {
        String userId = WzmApplication.getInstance().getUserInfo().mInfo.userid;
        if(userId.equals("0")){

        }
        AppUtils.bindSnsAccount(context, 1, "0", jsonObject.toString(), new RequestCallback3() {
            @Override
            public void onAfter() {

            }

            @Override
            public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {

            }

            @Override
            public void onError(int errorCode, int requestCode) {

            }

            @Override
            public void onBefore(Request request) {

            }
        });

    }



    /**
     * Extends the shared AppUtils.pushLog: a non-empty log first gets a newline, then an HH-mm-ss
     * timestamp, ": " and the content. For example, log "A" with content "B" at 09:05:03 becomes
     * "A\n09-05-03: B". Nothing here trims the log, so it grows with each callback.
     */
    private void appendLog(Context context,String content){
        Logger.debug("updateContent");
        String logText = "" + AppUtils.pushLog;
        if (!logText.equals("")) {
            logText += "\n";
        }
        SimpleDateFormat sdf = new SimpleDateFormat("HH-mm-ss");
        logText += sdf.format(new Date()) + ": ";
        logText += content;
        AppUtils.pushLog = logText;
    }


    /**
     * Sends a report_push command: the base gm parameters get gmcmd and gmc, where gmc is the
     * URL-encoded JSON holding push_id, and the request is posted with request code 0x100. For
     * example, push_id "77" gives gmc = %7B%22push_id%22%3A%2277%22%7D. JSON and encoding errors
     * are swallowed by the empty catch.
     */
    public void reportPush(Context context,String push_id){
        Logger.info(push_id);
        try {
            JSONObject object = ApiUtils.buildGmParams();
            object.put("gmcmd","report_push");
            JSONObject cmc = new JSONObject();
            cmc.put("push_id",push_id);
            object.put("gmc", URLEncoder.encode(cmc.toString(),"utf-8"));
            ServerApi.postJsonWithCoin(context, 0x100, object.toString(), new RequestCallback3() {
                @Override
                public void onAfter() {

                }

                @Override
                public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {
                    // A status of 1 counts as success; either way the result only reaches the log.
                    if(responeInfo.getStatus()==1){
                        Logger.info("=============");
                    } else {
                        Logger.info("-------------"+responeInfo.getMessage());
                    }
                }

                @Override
                public void onError(int errorCode, int requestCode) {

                }

                @Override
                public void onBefore(Request request) {

                }
            },false);
        } catch (JSONException | UnsupportedEncodingException e) {
        }
    }
}
