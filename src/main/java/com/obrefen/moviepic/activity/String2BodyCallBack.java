package com.obrefen.moviepic.activity;

import android.util.Log;

import com.loopj.android.http.TextHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

/**
 * Hands the reply body of a command request to onLoadingSuccess; the value given at creation
 * comes back from getPara() for use in the reply.
 */
public abstract class String2BodyCallBack extends TextHttpResponseHandler {
    private final String para;

    public String2BodyCallBack() {
        this(null);
    }

    public String2BodyCallBack(String para) {
        this.para = para;
    }

    public String getPara() {
        return para;
    }

    public abstract void onLoadingSuccess(String body);

    @Override
    public void onSuccess(int statusCode, Header[] headers, String body) {
        onLoadingSuccess(body);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String body, Throwable error) {
        Log.e("String2BodyCallBack", "request failed: " + statusCode, error);
    }
}
