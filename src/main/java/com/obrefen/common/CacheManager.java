package com.obrefen.common;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.loopj.android.http.AsyncHttpClient;
import com.obrefen.bean.ImageItem;
import com.obrefen.bean.WeiBean;
import com.obrefen.bean.WeiCacheBean;
import com.obrefen.db.MovieDatabase;
import com.obrefen.util.FileCache;
import com.obrefen.util.HttpUtil;
import com.obrefen.util.JsonUtils;
import com.obrefen.util.WeiBeanCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * What the older screens share while the app runs: the wei draft being made (a WeiCacheBean, or
 * the WeiBean of WeiBeanCache), the picture loader and HTTP client, the pictures picked in a
 * gallery, the movies read in this session; and the older names of FileCache's text cache.
 */
public class CacheManager {
    private static CacheManager instance;
    private final Context context;
    private final Session session = new Session();
    private final Set<String> movieIds = new HashSet<String>();
    private WeiCacheBean weiCache;

    /** The pictures picked in a gallery, for the screen that asked for them. */
    public static class Session {
        public ArrayList<ImageItem> selectedImages;
        public boolean fromGallery;
    }

    private CacheManager(Context context) {
        this.context = context;
    }

    public static synchronized CacheManager getInstance(Context context) {
        if (instance == null) {
            instance = new CacheManager(context.getApplicationContext());
        }
        return instance;
    }

    public static CacheManager get(Context context) {
        return getInstance(context);
    }

    public static String get(String key) {
        return FileCache.readCache(key);
    }

    public static void save(String content, String key) {
        FileCache.saveCache(content, key);
    }

    public RequestManager getImageLoader() {
        return Glide.with(context);
    }

    public RequestManager getImageDisplayer() {
        return getImageLoader();
    }

    public RequestManager getBitmapLoader() {
        return getImageLoader();
    }

    public RequestManager getGifLoader() {
        return getImageLoader();
    }

    public RequestManager getDataStore() {
        return getImageLoader();
    }

    public AsyncHttpClient getHttpClient() {
        return HttpUtil.getClient();
    }

    public AsyncHttpClient getApiClient() {
        return HttpUtil.getClient();
    }

    public AsyncHttpClient getSettings() {
        return HttpUtil.getClient();
    }

    public Session getSession() {
        return session;
    }

    public Set<String> getMovieIds() {
        return movieIds;
    }

    /** The draft being made; a new one, made now, when there is none. */
    public WeiCacheBean getWeiCache() {
        if (weiCache == null) {
            weiCache = new WeiCacheBean();
            weiCache.cachetime = String.valueOf(System.currentTimeMillis());
        }
        return weiCache;
    }

    public WeiCacheBean getWeiCacheBean() {
        return getWeiCache();
    }

    public WeiCacheBean getCacheBean() {
        return getWeiCache();
    }

    public WeiCacheBean getCurrent() {
        return getWeiCache();
    }

    public void setWeiCache(WeiCacheBean bean) {
        weiCache = bean;
    }

    public void setWeiCacheBean(WeiCacheBean bean) {
        weiCache = bean;
    }

    public void setCache(WeiCacheBean bean) {
        weiCache = bean;
    }

    public void clear() {
        weiCache = null;
    }

    /** Keeps the draft in the weicache table, under its cachetime. */
    public void save() {
        WeiCacheBean bean = getWeiCache();
        String json = JsonUtils.getInstance().toJson(bean);
        MovieDatabase db = MovieDatabase.getInstance(context);
        if (db.isWeiCached(bean.cachetime)) {
            db.updateWeiCache(bean.cachetime, json);
        } else {
            db.addWeiCache(bean.cachetime, json);
        }
    }

    public WeiBean getWeiBean() {
        return WeiBeanCache.getInstance(context).getWeiBean();
    }

    public WeiBean getCurrentWei() {
        return getWeiBean();
    }

    public WeiBean getDraft() {
        return getWeiBean();
    }

    public void setWeiBean(WeiBean bean) {
        WeiBeanCache.getInstance(context).setWeiBean(bean);
    }

    public void setDraft(WeiBean bean) {
        setWeiBean(bean);
    }

    public void saveDraft() {
        WeiBeanCache.getInstance(context).saveWeiBean();
    }
}
