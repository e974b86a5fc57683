package com.obrefen.callback;

import org.json.JSONObject;

/**
 * Gets the result of an action script (Navigator.runScript).
 */
public interface ActionCallback {
    void onResult(JSONObject result);
}
