/*
 * Holds two static tables for the same thirteen bracketed emoticon names. One is an array of
 * "file,code" strings in the form the list builder parses; the other is a map from name to image
 * file, filled once when the class loads.
 */
package com.obrefen.core.emoticon;

import java.util.HashMap;

/**
 * 表情名字映射Map集合
 */
public class EmoticonMap {

    /**
     * An emoticon listed here is only rendered in typed text if emoticonFileMap also has its name.
     */
    public   static   String[] fileCodeEntries = new String[]{
            "cai.png,[踩]", "ding.png,[顶]", "jingya.png,[惊讶]", "kuqi.png,[哭泣]", "nanguo.png,[难过]"
            , "shang.png,[赏]", "shengqi.png,[生气]", "wanan.png,[晚安]", "weixiao.png,[微笑]", "wuyu.png,[无语]"
            , "xihuan.png,[喜欢]", "yiwen.png,[疑问]", "zaijian.png,[再见]"};

    //表情别名到表情文件名的映射
    public static final java.util.HashMap<String,String> emoticonFileMap = new java.util.HashMap<String,String>();
    static {
        // Keys keep their square brackets because the watcher looks up the whole regex match, e.g.
        // "[微笑]".
        emoticonFileMap.put("[踩]","cai.png");
        emoticonFileMap.put("[顶]","ding.png");
        emoticonFileMap.put("[惊讶]","jingya.png");
        emoticonFileMap.put("[哭泣]","kuqi.png");
        emoticonFileMap.put("[难过]","nanguo.png");

        emoticonFileMap.put("[赏]","shang.png");
        emoticonFileMap.put("[生气]","shengqi.png");
        emoticonFileMap.put("[晚安]","wanan.png");
        emoticonFileMap.put("[微笑]","weixiao.png");
        emoticonFileMap.put("[无语]","wuyu.png");

        emoticonFileMap.put("[喜欢]","xihuan.png");
        emoticonFileMap.put("[疑问]","yiwen.png");
        emoticonFileMap.put("[再见]","zaijian.png");


    }

}
