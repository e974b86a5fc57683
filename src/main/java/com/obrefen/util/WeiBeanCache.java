package com.obrefen.util;

import android.content.Context;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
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
        // The drafts screen reads the pages as "story", each with its strings, and the films as "relation".
        JsonObject tree = JsonParser.parseString(JsonUtils.getInstance().toJson(bean)).getAsJsonObject();
        JsonArray story = tree.has("dataList") ? tree.remove("dataList").getAsJsonArray() : new JsonArray();
        for (JsonElement page : story) {
            for (String key : new String[]{"imageId", "imgurl", "imageIntro", "imageName"}) {
                if (!page.getAsJsonObject().has(key)) {
                    page.getAsJsonObject().addProperty(key, "");
                }
            }
        }
        tree.add("story", story);
        if (tree.has("relationList")) {
            tree.add("relation", tree.remove("relationList"));
        }
        String json = tree.toString();
        MovieDatabase db = MovieDatabase.getInstance(context);
        if (db.isWeiCached(bean.cachetime)) {
            db.updateWeiCache(bean.cachetime, json);
        } else {
            db.addWeiCache(bean.cachetime, json);
        }
    }
}
