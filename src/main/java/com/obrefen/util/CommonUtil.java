package com.obrefen.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older names of ApiUtils' helpers.
 */
public class CommonUtil {

    public static JSONObject createRequestJson() throws JSONException {
        return ApiUtils.buildGmParams();
    }

    public static String formatText(String text) {
        return ApiUtils.toHalfWidth(text);
    }
}
