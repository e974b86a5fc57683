/*
 * Sends the older screens' HTTP requests through one shared android-async-http client and turns
 * each answer into the shape the caller waits for. A command is a JSON text posted to
 * AppConstants.URL_INTERFACE through command, and a form goes to its own url. The adapters text,
 * keeping and toHandler sit between the transport and the caller's callback or handler. Keep, ding
 * and follow calls go through ServerApi instead, and toHandler replays ServerApi's callbacks as
 * handler messages. Most of the other methods are one-line aliases that forward unchanged to
 * command, client.post, AppUtils or UiUtils.
 */
package com.obrefen.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ListView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;
import com.obrefen.WzmApplication;
import com.obrefen.bean.GraphMaker;
import com.obrefen.bean.MovieInfo;
import com.obrefen.bean.MyInfo;
import com.obrefen.bean.ResponeInfo;
import com.obrefen.bean.V3MovieInfo;
import com.obrefen.bean.WMovieInfo;
import com.obrefen.callback.ApiCallback;
import com.obrefen.db.DatabaseHelper;
import com.obrefen.request.RequestCallback3;
import com.squareup.okhttp.Request;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.StringEntity;

/**
 * The older screens' requests, over android-async-http: a command (a JSON text) goes to
 * AppConstants.URL_INTERFACE, a form to its url; the answer text goes to the handler or callback.
 * The keep, ding and follow calls go through ServerApi and give the handler the answer as JSON.
 * Besides, older names of AppUtils' and UiUtils' helpers.
 */
public class HttpUtil {
    /**
     * One client for the whole process, used by every request here and handed out by getClient.
     * Any setting made on it, such as a timeout or a header, applies to all of those requests.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient();

    /** Gets the answer text of a request with the answers already kept (fromCache). */
    public interface ApiCallBack {
        /**
         * fromCache is false for every answer the adapters in this class produce, because text
         * always passes false. result is null when the request failed.
         */
        void callBack(String result, boolean fromCache);
    }

    /** The older name of ApiCallBack, for commands. */
    public interface GmCallBack extends ApiCallBack {
    }

    public static AsyncHttpClient getClient() {
        return client;
    }

    private static void command(Context context, String json, ResponseHandlerInterface handler) {
        // The body is the JSON text encoded as UTF-8 and sent with the application/json content
        // type, so the server reads it as a raw JSON body rather than as form fields. Every
        // command method in this class ends up here.
        client.post(context, AppConstants.URL_INTERFACE, new StringEntity(json, "UTF-8"), "application/json", handler);
    }

    private static TextHttpResponseHandler text(final ApiCallBack callback) {
        // Adapts an ApiCallBack to the library's text handler. A success passes the decoded answer
        // text, and a failure passes null whatever the server sent, so callers can tell a failure
        // apart only by the null result.
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.callBack(responseString, false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.callBack(null, false);
            }
        };
    }

    /** Keeps the answer under cacheKey before the handler gets it. */
    private static TextHttpResponseHandler keeping(final ResponseHandlerInterface handler, final String cacheKey) {
        // Wraps the caller's handler so the answer goes to FileCache under cacheKey first. Only
        // success and failure are forwarded, so the inner handler gets no start, finish or
        // progress message from this wrapper.
        return new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                FileCache.saveCacheAsync(responseString, cacheKey);
                // The text is turned back into UTF-8 bytes because sendSuccessMessage takes the
                // raw body; the inner handler then decodes it as it would any body.
                handler.sendSuccessMessage(statusCode, headers, responseString.getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // The failing body is dropped (null), so only the status, the headers and the
                // throwable reach the inner handler.
                handler.sendFailureMessage(statusCode, headers, null, throwable);
            }
        };
    }

    /** Gives the handler what ServerApi answers, as its JSON. */
    private static RequestCallback3 toHandler(final ResponseHandlerInterface handler) {
        // Maps each ServerApi callback to one handler message: onBefore sends start, onResult
        // sends success, onError sends failure and onAfter sends finish. A handler written for
        // android-async-http therefore works unchanged with ServerApi calls.
        return new RequestCallback3() {
            @Override
            public void onAfter() {
                handler.sendFinishMessage();
            }

            @Override
            public void onResult(ResponeInfo info, boolean isCache, int code) {
                // The reply object is turned back into JSON text by JsonUtils and reported with a
                // fixed status of 200. isCache and code are not passed on, so the handler can't
                // tell a cached answer from a fresh one.
                handler.sendSuccessMessage(200, null, JsonUtils.getInstance().toJson(info).getBytes(StandardCharsets.UTF_8));
            }

            @Override
            public void onBefore(Request request) {
                handler.sendStartMessage();
            }

            @Override
            public void onError(int errorId, int code) {
                // errorId goes out as the status code, and the throwable's message carries it too.
                // For example, errorId 3 gives status 3 and the message "error 3".
                handler.sendFailureMessage(errorId, null, null, new IOException("error " + errorId));
            }
        };
    }

    /**
     * This method and the next seven command methods take the same arguments and each calls
     * command unchanged; they differ only in name.
     */
    public static void post(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void postCommand(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void postJson(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void postRequest(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void request(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void requestJson(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void sendCommand(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    public static void sendRequest(Context context, String json, ResponseHandlerInterface handler) {
        command(context, json, handler);
    }

    /** Asks the server for the user's account state (the AppConstants.ACTION_CHECK_USER command). */
    public static void sendRequest(Context context, ResponseHandlerInterface handler) {
        try {
            // The base arguments come from ApiUtils.buildGmParams, and gmcmd names the command. A
            // JSONException while building is reported to the handler as a failure with status 0
            // instead of being thrown, so the caller has only one failure path to handle.
            JSONObject json = ApiUtils.buildGmParams();
            json.put("gmcmd", AppConstants.ACTION_CHECK_USER);
            command(context, json.toString(), handler);
        } catch (JSONException e) {
            handler.sendFailureMessage(0, null, null, e);
        }
    }

    public static void post(Context context, String json, final HttpCallback callback) {
        // Bridges to HttpCallback: a success gets the answer text, and a failure gets the
        // throwable, with the failing body (possibly null) as info.
        command(context, json, new TextHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                callback.onSuccess(responseString);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                callback.onFailure(throwable, responseString);
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                // The library reports (bytesWritten, totalSize), while onLoading takes (count,
                // current), so the order is swapped here. For example, 512 of 2048 bytes arrives
                // as onLoading(2048, 512).
                callback.onLoading(totalSize, bytesWritten);
            }
        });
    }

    public static void postCommand(Context context, String json, final HttpSimpleCallback callback) {
        // The lambda drops fromCache and passes the text on, so when the request fails onSuccess
        // is still called, with null.
        command(context, json, text((result, fromCache) -> callback.onSuccess(result)));
    }

    public static void postGmCommand(Context context, String json, GmCallBack callback) {
        // GmCallBack is already an ApiCallBack, so it goes straight into text without a wrapping
        // lambda.
        command(context, json, text(callback));
    }

    public static void request(Context context, int requestCode, String json, ApiCallback callback, boolean showCoin) {
        // Goes through ApiClient instead of the shared client here; requestCode and showCoin are
        // passed on unchanged.
        ApiClient.request(context, requestCode, json, callback, showCoin);
    }

    /**
     * This method and the next three form methods post params to url with the shared client and
     * hand the answer straight to the handler, with nothing kept in the cache.
     */
    public static void post(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, url, params, handler);
    }

    public static void postParams(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, url, params, handler);
    }

    public static void request(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, url, params, handler);
    }

    public static void sendRequest(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        client.post(context, url, params, handler);
    }

    public static void post(Context context, String url, RequestParams params, ApiCallBack callback) {
        client.post(context, url, params, text(callback));
    }

    public static void postForm(Context context, String url, RequestParams params, final HttpSimpleCallback callback) {
        // Follows the same rule as the HttpSimpleCallback form of postCommand: on failure
        // onSuccess gets null.
        client.post(context, url, params, text((result, fromCache) -> callback.onSuccess(result)));
    }

    /** Posts the form and keeps the answer under cacheKey. */
    public static void post(String url, RequestParams params, ResponseHandlerInterface handler, String cacheKey) {
        // No Context is passed to the client here. The wrapper from keeping saves the answer under
        // cacheKey before the caller's handler sees it.
        client.post(url, params, keeping(handler, cacheKey));
    }

    public static void requestUrl(String url, RequestParams params, ResponseHandlerInterface handler, String cacheKey) {
        // requestUrl and requestCached are both aliases of the caching post above.
        post(url, params, handler, cacheKey);
    }

    public static void requestCached(String url, RequestParams params, ResponseHandlerInterface handler, String cacheKey) {
        post(url, params, handler, cacheKey);
    }

    /** Keeps the item of that type, or gives it up (ServerApi.setKeep). */
    public static void collect(Context context, int type, String id, boolean keep, ResponseHandlerInterface handler) {
        // Every ServerApi call in this class gets toHandler's adapter, so on success the handler
        // receives the server's reply as JSON text with status 200.
        ServerApi.setKeep(context, type, id, keep, toHandler(handler));
    }

    public static void setFavorite(Context context, int type, String id, boolean keep, ResponseHandlerInterface handler) {
        collect(context, type, id, keep, handler);
    }

    public static void toggleFavorite(Context context, int type, String id, boolean keep, ResponseHandlerInterface handler) {
        collect(context, type, id, keep, handler);
    }

    public static void addFavorite(Context context, String type, String id, ResponseHandlerInterface handler) {
        // type must be a decimal integer text, because Integer.parseInt throws
        // NumberFormatException otherwise. For example, "2" becomes 2, but "a2" throws before any
        // request goes out.
        collect(context, Integer.parseInt(type), id, true, handler);
    }

    public static void removeFavorite(Context context, String type, String id, ResponseHandlerInterface handler) {
        // Does the same as addFavorite, with keep set to false.
        collect(context, Integer.parseInt(type), id, false, handler);
    }

    /** Dings (likes) the item of that type (ServerApi.dingItem). */
    public static void sendDing(Context context, String type, String id, ResponseHandlerInterface handler) {
        // Unlike collect, type stays a string here because it is passed to ServerApi.dingItem as a
        // String.
        ServerApi.dingItem(context, type, id, toHandler(handler));
    }

    public static void addCollection(Context context, String type, String id, ResponseHandlerInterface handler) {
        // Goes through sendDing, not collect.
        sendDing(context, type, id, handler);
    }

    /** Follows the author, or stops following (ServerApi.followMaker). */
    public static void requestAuthorAction(Context context, GraphMaker author, boolean follow, ResponseHandlerInterface handler) {
        ServerApi.followMaker(context, author, follow, toHandler(handler));
    }

    /** Asks whether the user follows followId (ServerApi.checkFollowUser). */
    public static void checkFollowState(Context context, String followId, ResponseHandlerInterface handler) {
        ServerApi.checkFollowUser(context, followId, toHandler(handler));
    }

    /** The signed-in user as a GraphMaker. */
    public static GraphMaker getGraphMaker() {
        // Reads the user kept by the application. mInfo must be set here, because a null mInfo
        // throws before any field is copied.
        MyInfo me = WzmApplication.getInstance().getUserInfo().mInfo;
        // Builds a new GraphMaker on each call with only id, name, avatar and sex filled in; its
        // other fields keep their defaults.
        GraphMaker maker = new GraphMaker();
        maker.id = me.userid;
        maker.name = me.name;
        maker.avatar = me.avatar;
        maker.sex = me.sex;
        return maker;
    }

    /** Keeps the page the user reads the movie at (its history's mark). */
    public static void saveMark(String movieId, int page) {
        // Writes through the DatabaseHelper built from the application object, so it can be called
        // without an Activity.
        DatabaseHelper.getInstance(WzmApplication.getInstance()).updateMark(movieId, page);
    }

    public static void saveReadMark(String movieId, int page) {
        saveMark(movieId, page);
    }

    /** A notification id for a draft, from its cachetime (its day, yyyyMMdd). */
    public static int getNotifyId(String cachetime) {
        // The yyyyMMdd text is parsed as a number. An eight-digit value stays below
        // Integer.MAX_VALUE (2147483647), so parseInt doesn't overflow. Drafts whose cachetime
        // falls on the same day get the same id, and parseInt throws if the text isn't all digits.
        return Integer.parseInt(AppUtils.currentDateCompact(cachetime));
    }

    public static String getImageDir() {
        return StoragePaths.saveImgDir;
    }

    public static String toJson(V3MovieInfo movie) {
        return JsonUtils.getInstance().toJson(movie);
    }

    /** Callers keep a JSONException branch from the older JSON writer. */
    public static String movieToJson(V3MovieInfo movie) throws JSONException {
        // Never throws JSONException itself; the throws clause only keeps those callers compiling.
        return toJson(movie);
    }

    public static void openComments(Context context, V3MovieInfo movie, int isShu) {
        // Builds a MovieInfo with only id and name filled in, so those two fields are all
        // openPopList gets from the movie; the last argument is always 0.
        MovieInfo info = new MovieInfo();
        info.id = movie.id;
        info.name = movie.name;
        AppUtils.openPopList(context, info, isShu, 0);
    }

    public static void openCommentPage(Context context, WMovieInfo wei) {
        AppUtils.openWeiComments(context, wei);
    }

    public static void openUserPage(Context context, GraphMaker user) {
        // Only the user's id is used.
        AppUtils.openUserCenter(context, user.id);
    }

    /**
     * openMakerPage, openProfile and showGraphMaker all go through openUserPage.
     */
    public static void openMakerPage(Context context, GraphMaker user) {
        openUserPage(context, user);
    }

    public static void openProfile(Context context, GraphMaker user) {
        openUserPage(context, user);
    }

    public static void showGraphMaker(Context context, GraphMaker user) {
        openUserPage(context, user);
    }

    public static void openWebPage(Context context, String url, String title) {
        AppUtils.openWebPage(context, url, title);
    }

    public static void openWebView(Context context, String url, String title) {
        AppUtils.openWebPage(context, url, title);
    }

    public static <T> void startActivity(Context context, Class<T> cls) {
        // Builds a plain explicit Intent to cls, with no extras or flags.
        context.startActivity(new Intent(context, cls));
    }

    public static <T> void startActivityWithAnim(Context context, Class<T> cls, Bundle extras, int inAnim, int outAnim) {
        AppUtils.startActivityWithAnim(context, cls, extras, inAnim, outAnim, false);
    }

    /**
     * This method and the next three login methods all call UiUtils.openLogin with the same
     * activity and message.
     */
    public static void showLoginDialog(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }

    public static void showLoginPrompt(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }

    public static void showLoginTip(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }

    public static void promptLogin(Activity activity, String message) {
        UiUtils.openLogin(activity, message);
    }

    public static void showNotification(Context context, int id, Intent intent, String ticker, String title, String text) {
        AppUtils.showNotification(context, id, intent, ticker, title, text);
    }

    public static void postNotification(Context context, int id, Intent intent, String ticker, String title, String text) {
        AppUtils.showNotification(context, id, intent, ticker, title, text);
    }

    public static void resetListPosition(ListView listView) {
        // Forwards to UiUtils.fitListViewHeight; nothing in this method sets the list's scroll
        // position.
        UiUtils.fitListViewHeight(listView);
    }

    public static int getScreenWidth(Activity activity) {
        return AppUtils.getScreenWidth(activity);
    }

    public static int getScreenHeight(Activity activity) {
        return AppUtils.getScreenHeight(activity);
    }

    public static boolean isValidEmail(String email) {
        return AppUtils.isValidEmail(email);
    }

    public static boolean isEmail(String email) {
        return AppUtils.isValidEmail(email);
    }

    public static Drawable getBoundedDrawable(Context context, int resId) {
        return AppUtils.getScaledDrawable(context, resId);
    }

    /** "HH:mm". */
    public static String currentTime() {
        // All four clock methods return AppUtils.currentTime unchanged.
        return AppUtils.currentTime();
    }

    public static String getCurrentTime() {
        return AppUtils.currentTime();
    }

    public static String getClockText() {
        return AppUtils.currentTime();
    }

    public static String getClockTime() {
        return AppUtils.currentTime();
    }

    /** A colour like "#a0c8f0" for a danmaku. */
    public static String getDanmakuColor() {
        return AppUtils.randomColorHex();
    }

    public static String getRandomColor() {
        return AppUtils.randomColorHex();
    }

    /** a to b. */
    public static int randomInt(int a, int b) {
        return AppUtils.randomBetween(a, b);
    }

    public static int getInt(Context context, String key) {
        // Without a default, the value comes from AppUtils.loadInt; the overloads that take
        // defaultValue go to loadIntWithDefault instead.
        return AppUtils.loadInt(context, key);
    }

    public static int getInt(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static int getIntPref(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static int getPrefInt(Context context, String key) {
        return AppUtils.loadInt(context, key);
    }

    public static int getPrefInt(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static int getPrefIntOr(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static int getPrefIntOrDefault(Context context, String key, int defaultValue) {
        return AppUtils.loadIntWithDefault(context, key, defaultValue);
    }

    public static void putInt(Context context, String key, int value) {
        // putInt, putPrefInt and savePrefInt all go to AppUtils.saveInt.
        AppUtils.saveInt(context, key, value);
    }

    public static void putPrefInt(Context context, String key, int value) {
        AppUtils.saveInt(context, key, value);
    }

    public static void savePrefInt(Context context, String key, int value) {
        AppUtils.saveInt(context, key, value);
    }

    public static String getString(Context context, String key) {
        return AppUtils.loadString(context, key);
    }

    public static String getPrefString(Context context, String key) {
        return AppUtils.loadString(context, key);
    }

    /** The time kept under key when the list was last loaded. */
    public static String getRefreshTime(Context context, String key) {
        // Read as a plain string under key; its format is whatever the code that saved it wrote
        // there.
        return AppUtils.loadString(context, key);
    }

    public static String getUpdateTime(Context context, String key) {
        return AppUtils.loadString(context, key);
    }

    public static String getLastUpdateTime(Context context, String key) {
        return AppUtils.loadString(context, key);
    }
}
