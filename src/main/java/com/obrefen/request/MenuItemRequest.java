/*
 * Fetches menu items for a command that the caller supplies, along with the menu id, basetime and
 * limit, all through setters. start posts these as URL-encoded "gmc" with the command in "gmcmd",
 * with no network check or cache. onResult sends the response directly to the view without
 * BaseRequest.onResult. Every field starts empty, so the setters must run before start.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MenuItemRequest extends BaseRequest {

    /**
     * Without a setAction call, "gmcmd" is sent as an empty string.
     */
    private String action = "";
    private String menuId = "";
    private String baseTime = "";
    /**
     * Empty by default and sent as a string, like the other fields.
     */
    private String limit = "";

    public MenuItemRequest(Context context, ViewImpl impl, boolean showLoadingDialog) {
        super(context, impl, showLoadingDialog);
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setBaseTime(String baseTime) {
        this.baseTime = baseTime;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    public void onResult(ResponeInfo respone, boolean isCache, int api) {
        view.CommonDataComing(api, respone);
    }
    @Override
    public void start(int api) {
        super.start(api);
        try {
            JSONObject subObj = ApiUtils.buildGmParams();
            subObj.put("gmcmd", action);
            JSONObject object = new JSONObject();
            // The JSON key is "menu_id", not the field name.
            object.put("menu_id", menuId);
            object.put("basetime", baseTime);
            object.put("limit", limit);
            subObj.put("gmc", URLEncoder.encode(object.toString(), "utf-8"));
            ServerApi.postJsonWithCoin(context, api, subObj.toString(), this, false);

        } catch (JSONException e) {
            // A JSONException while building the parameters is reported as code 601.
            onError(601, api);
        } catch (UnsupportedEncodingException e) {
        }
    }

    @Override
    public void onError(int code, int api) {
        super.onError(code, api);
    }

    @Override
    public void onBefore(com.squareup.okhttp.Request request) {
        super.onBefore(request);
    }

    @Override
    public void onAfter() {
        super.onAfter();

    }
}
