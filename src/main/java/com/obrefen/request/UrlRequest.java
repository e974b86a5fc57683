/*
 * Posts form parameters built from a query string to a url chosen by the caller, and passes the
 * response straight to the view, with no caching.
 */
package com.obrefen.request;

import android.content.Context;

import com.obrefen.bean.ResponeInfo;
import com.obrefen.library.ui.Impl.ViewImpl;
import com.obrefen.util.ApiUtils;
import com.obrefen.util.ServerApi;

import java.util.Map;

/**
 * 请求接口封装类
 */
public class UrlRequest extends BaseRequest {
    private String query;
    private String url;

    public void setQuery(String query) {
        this.query = query;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public UrlRequest(Context context, ViewImpl viewImpl, boolean isFirst) {
        super(context, viewImpl, isFirst);
    }


    @Override
    public void onResult(ResponeInfo result, boolean isFromCache, int flag) {
        // Skips super.onResult and delivers the result through view.CommonDataComing with the
        // request flag.
        view.CommonDataComing(flag, result);
    }


    @Override
    public void start(int flag) {
        // url and query must be set before start. ApiUtils.buildMobileParams turns the query into
        // the form map.
        super.start(flag);
        Map<String, String> params = ApiUtils.buildMobileParams(query);
        ServerApi.postFormWithCoin(context, url, flag, params, this, false);
    }

    @Override
    public void onError(int code, int flag) {
        super.onError(code, flag);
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
