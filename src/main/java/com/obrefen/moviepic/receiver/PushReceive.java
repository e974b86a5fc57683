/*
 * Handles a broadcast whose contentstring extra carries push JSON. When the network is available,
 * it reports the push and opens the screen chosen by gm_opt, using the same dispatch as
 * MyPushMessageReceiver's notification click. Here the fields sit inside a nested custom_content
 * object rather than at the top level of the JSON.
 */
package com.obrefen.moviepic.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.Request;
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

import org.json.JSONException;
import org.json.JSONObject;

public class PushReceive extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        // A missing extra gives null, which TextUtils.isEmpty treats as empty, so nothing happens.
        String contentString = intent.getStringExtra("contentstring");
        boolean networkAvailable = NetworkTools.isNetworkAvailable(context);
        // Without a network the broadcast is ignored: nothing is reported and no screen opens.
        if(networkAvailable) {
            try {
                // Sleeps one second inside onReceive, which runs on the main thread by default,
                // before parsing; an interrupt only prints the trace.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if(!TextUtils.isEmpty(contentString)){
                try {
                    JSONObject json = new JSONObject(contentString);
                    // A missing or non-object custom_content throws here and goes to the catch,
                    // which only logs it.
                    JSONObject custom_content = json.getJSONObject("custom_content");
                    if(custom_content!=null) {
                        // A missing or non-numeric gm_opt throws before the report, so in that
                        // case nothing is sent or opened.
                        int gmOpt = custom_content.getInt("gm_opt");

                        // optString returns an empty string for a missing gm_bid, which skips the
                        // report.
                        String gmBid = custom_content.optString("gm_bid");
                        if (!TextUtils.isEmpty(gmBid)) {
                            reportPush(context, gmBid);
                        }

                        // gm_opt 2, 3 and 6 map to the type strings "1", "2" and "4" for
                        // fetchBaseInfoAndOpen, 7 opens WeiDetailActivity, 5 opens WebActivity,
                        // and other values are ignored. For example, gm_opt 6 with gm_id "15"
                        // calls fetchBaseInfoAndOpen(context, "4", "15", false).
                        switch (gmOpt) {
                            case 2:
                                AppUtils.fetchBaseInfoAndOpen(context, "1", custom_content.getString("gm_id"), false);
                                break;
                            case 3:
                                AppUtils.fetchBaseInfoAndOpen(context, "2", custom_content.getString("gm_id"), false);
                                break;
                            case 6:
                                AppUtils.fetchBaseInfoAndOpen(context, "4", custom_content.getString("gm_id"), false);
                                break;
                            case 7:
                                Intent activityIntent = new Intent(context, WeiDetailActivity.class);
                                // FLAG_ACTIVITY_NEW_TASK is needed because a receiver context, not
                                // an Activity, starts the screen.
                                activityIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                Bundle bundle = new Bundle();
                                bundle.putString("weiid", custom_content.getString("gm_id"));
                                activityIntent.putExtras(bundle);
                                context.startActivity(activityIntent);
                                break;
                            case 5:
                                // gm_url, gm_title and gm_s are required, and any missing one
                                // aborts the launch through the catch; gm_need defaults to "0".
                                String url = custom_content.getString("gm_url");
                                String title_web = custom_content.getString("gm_title");
                                String app_s = custom_content.getString("gm_s");
                                String need = custom_content.has("gm_need") ? custom_content.getString("gm_need") : "0";

                                Intent webIntent = new Intent(context, WebActivity.class);
                                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                webIntent.putExtra("url", url);
                                webIntent.putExtra("title", title_web);
                                webIntent.putExtra("isneed", need);
                                webIntent.putExtra("s", app_s);
                                context.startActivity(webIntent);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    Logger.error("error:"+e.getMessage());
                }
            }
        }
    }

    /**
     * Posts a report_push command whose gmc field is the URL-encoded JSON holding push_id, with
     * request code 0x100. For example, push_id "77" gives gmc = %7B%22push_id%22%3A%2277%22%7D.
     * JSON and encoding errors are swallowed by the empty catch.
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
                    // A status of 1 counts as success; either outcome is only logged.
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
