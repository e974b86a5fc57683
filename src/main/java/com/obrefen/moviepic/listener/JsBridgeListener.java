package com.obrefen.moviepic.listener;

import org.json.JSONObject;

/** Receives the calls a web page makes to the app, as JSON. */
public interface JsBridgeListener {

    void onBridgeCall(JSONObject json);
}
