package com.obrefen.service;

import com.loopj.android.http.TextHttpResponseHandler;
import com.obrefen.common.CacheManager;

import cz.msebera.android.httpclient.Header;

/**
 * Gives the server's answer to UploadTaskService's published story to handleResponse. When the
 * request fails, the story is kept in the cache as unfinished and the next queued one starts.
 */
class SubmitResponseHandler extends TextHttpResponseHandler {
    private final UploadTaskService service;

    SubmitResponseHandler(UploadTaskService service) {
        this.service = service;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        service.handleResponse(responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        if (service.currentBean == null) {
            return;
        }
        String title = service.currentBean.title;
        service.showNotification("微图解:" + title + "发布失败", "微图解:" + title + "发布失败(已保存到未完成)", "网络不可用", false);
        CacheManager.getInstance(service).setCache(service.currentBean);
        CacheManager.getInstance(service).save();
        CacheManager.getInstance(service).setCache(null);
        service.startNextAfterFailure();
    }
}
