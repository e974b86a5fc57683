package com.obrefen.util;

import android.content.Context;

import com.obrefen.bean.WeiBean;
import com.obrefen.db.MovieDatabase;

/**
 * The wei (picture story) being made, shared by the screens of the making flow; saveWeiBean keeps
 * it as a draft in the weicache table, under its cachetime.
 */
public class WeiBeanCache {
    private static WeiBeanCache instance;
    private final Context context;
    private WeiBean weiBean;

    private WeiBeanCache(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WeiBeanCache getInstance(Context context) {
        if (instance == null) {
            instance = new WeiBeanCache(context);
        }
        return instance;
    }

    /** The wei being made; a new one, made now, when there is none. */
    public WeiBean getWeiBean() {
        if (weiBean == null) {
            weiBean = new WeiBean();
            weiBean.cachetime = String.valueOf(System.currentTimeMillis());
        }
        return weiBean;
    }

    public void setWeiBean(WeiBean weiBean) {
        this.weiBean = weiBean;
    }

    public void saveWeiBean() {
        WeiBean bean = getWeiBean();
        String json = JsonUtils.getInstance().toJson(bean);
        MovieDatabase db = MovieDatabase.getInstance(context);
        if (db.isWeiCached(bean.cachetime)) {
            db.updateWeiCache(bean.cachetime, json);
        } else {
            db.addWeiCache(bean.cachetime, json);
        }
    }
}
