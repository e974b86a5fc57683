/*
 * Forwards to ApiUtils. isLogin reports whether an SNS binding exists, and buildRequestJson
 * returns buildGmParams, passing its JSONException on.
 */
package com.obrefen.utils;

import com.obrefen.util.ApiUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older names of ApiUtils' account helpers.
 */
public class AccountUtils {

    public static boolean isLogin() {
        return ApiUtils.hasSnsBinding();
    }

    public static JSONObject buildRequestJson() throws JSONException {
        return ApiUtils.buildGmParams();
    }
}
