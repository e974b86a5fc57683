/*
 * Asks the server for a list of avatar backgrounds. start builds the common gm parameters, puts
 * the command in "gmcmd", packs basetime and limit into a JSON object that is URL-encoded into
 * "gmc", and posts the result with ServerApi. When api is 266 and the network is down, it reports
 * error code 0 and sends nothing. onResult is not overridden here, so the response goes to
 * BaseRequest's handling.
 */
package com.obrefen.request;

import android.content.Context;
import android.widget.Toast;

import com.obrefen.WzmApplication;
import com.obrefen.library.tools.NetworkTools;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class AvatarBgListRequest extends BaseRequest {

    private String action = "u_avatar_bg_list";
    /**
     * Sent as basetime. It stays "0" until setBaseTime changes it, and every later start uses the
     * new value.
     */
    private String baseTime = "0";
    private String limit = "20";

    public AvatarBgListRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    @Override
    public void start(int api) {
        super.start(api);
        // The offline check applies only to api 266; any other api posts even without a network.
        if (api == 266 && !NetworkTools.isNetworkAvailable(WzmApplication.getInstance())) {
            Toast.makeText(context, "您已不在服务区", Toast.LENGTH_SHORT).show();
            onError(0, api);
        } else {
            try {
                JSONObject subObj = ApiUtils.buildGmParams();
                subObj.put("gmcmd", action);
                JSONObject object = new JSONObject();
                object.put("basetime", baseTime);
                object.put("limit", limit);
                // The inner object travels as a URL-encoded string inside the outer JSON, so its
                // braces, quotes, colons and commas become %7B, %22, %3A and %2C.
                subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
                ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

            } catch (JSONException e) {
                onError(1, api);
            } catch (UnsupportedEncodingException e) {
                onError(2, api);
            }
        }
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

}
