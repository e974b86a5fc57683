/*
 * Single-method callback that hands a received JSONObject to its listener.
 */
package com.obrefen.request;

import org.json.JSONObject;

/**
 * json返回处理类
 */

public interface JsonCallback {
    void onJsonReceived(JSONObject jsonObject);
}
