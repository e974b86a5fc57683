/*
 * Each call is passed to the matching ServerApi call, with the caller's ApiCallback wrapped in a
 * RequestCallback3 so the server code can report to it. post and request are the same call;
 * postEncrypted and postWithTag pick other ServerApi variants. reportShare is the only call that
 * takes no callback.
 */
package com.obrefen.util;

import android.content.Context;

import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.callback.ApiCallback;
import com.obrefen.request.RequestCallback3;
import com.squareup.okhttp.Request;

/**
 * The older names of ServerApi's calls, reporting to an ApiCallback.
 */
public class ApiClient {

    /**
     * A new adapter is made for every call; it maps onBefore to onStart, onResult to onResponse,
     * onError to onError and onAfter to onFinish, and dereferences callback only when a hook
     * fires, so a null callback fails then, not here.
     */
    private static RequestCallback3 adapt(final ApiCallback callback) {
        return new RequestCallback3() {
            @Override
            public void onAfter() {
                callback.onFinish();
            }

            @Override
            public void onResult(ResponeInfo responeInfo, boolean isCache, int requestCode) {
                callback.onResponse(responeInfo, isCache, requestCode);
            }

            @Override
            public void onBefore(Request request) {
                callback.onStart(request);
            }

            @Override
            public void onError(int errorCode, int requestCode) {
                callback.onError(errorCode, requestCode);
            }
        };
    }

    public static void post(Context context, int requestCode, String json, ApiCallback callback, boolean showCoin) {
        ServerApi.postJsonWithCoin(context, requestCode, json, adapt(callback), showCoin);
    }

    /**
     * Same as post, with every argument passed on unchanged.
     */
    public static void request(Context context, int requestCode, String json, ApiCallback callback, boolean showCoin) {
        post(context, requestCode, json, callback, showCoin);
    }

    /** For a json whose "gmc" is encrypted (DesCipher). */
    public static void postEncrypted(Context context, int requestCode, String json, ApiCallback callback, boolean showCoin) {
        ServerApi.postJsonWithCoinAlt(context, requestCode, json, adapt(callback), showCoin);
    }

    /**
     * The tag is handed to ServerApi as it is; how it is used is decided there.
     */
    public static void postWithTag(Context context, int requestCode, String json, ApiCallback callback, boolean showCoin, Object tag) {
        ServerApi.postJsonWithCoinTag(context, requestCode, json, adapt(callback), showCoin, tag);
    }

    /**
     * Praising an item is sent as ServerApi's ding of that type and id.
     */
    public static void praise(Context context, String type, String id, ApiCallback callback) {
        ServerApi.dingItem(context, type, id, adapt(callback));
    }

    public static void cancelPraise(Context context, String type, String id, ApiCallback callback) {
        ServerApi.cancelDingItem(context, type, id, adapt(callback));
    }

    public static void dingComment(Context context, String commentId, String type, String typeId, ApiCallback callback) {
        ServerApi.submitCommentVote(context, commentId, type, typeId, adapt(callback));
    }

    /** Keeps (collects) the item of that type, or gives it up. */
    public static void collect(Context context, int type, String id, boolean keep, ApiCallback callback) {
        ServerApi.setKeep(context, type, id, keep, adapt(callback));
    }

    public static void follow(Context context, GraphMaker user, boolean follow, ApiCallback callback) {
        ServerApi.followMaker(context, user, follow, adapt(callback));
    }

    /**
     * No callback is taken, so the caller learns nothing of the result.
     */
    public static void reportShare(Context context, int type, String id, String platform, String extra) {
        ServerApi.reportShareSuccess(context, type, id, platform, extra);
    }
}
