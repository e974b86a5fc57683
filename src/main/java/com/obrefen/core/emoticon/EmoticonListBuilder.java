/*
 * Turns "file,code" strings into a list of emoticon entities, each with an image path built by the
 * given scheme. Entries that are empty, or that don't split into exactly two parts, are skipped,
 * and any exception makes the whole result null.
 */
package com.obrefen.core.emoticon;

import android.text.TextUtils;

import java.util.ArrayList;

/**
 * 表情集合构造
 */
public class EmoticonListBuilder {

    //构造表情的集合
    public static ArrayList<sj.keyboard.data.EmoticonEntity> parseEmoticons(String[] emoticons, sj.keyboard.utils.imageloader.ImageBase.Scheme sourceType) {
        ArrayList<sj.keyboard.data.EmoticonEntity> entities = null;
        try {
            entities = new ArrayList<sj.keyboard.data.EmoticonEntity>();
            for (int i = 0; i < emoticons.length; i++) {
                //跳过为空的字符串
                if (!TextUtils.isEmpty(emoticons[i])) {
                    String entry = emoticons[i].trim();
                    // Only entries with exactly one comma are kept: "cai.png,[踩]" gives
                    // {"cai.png","[踩]"}, while "a,b,c" is dropped, and so is "a.png," because
                    // split drops the trailing empty part.
                    String[] result = entry.split(",");
                    //去掉文件后缀名
                    if (result != null && result.length == 2) {
                        // For the DRAWABLE scheme, the text after the last dot is cut off, so
                        // "cai.png" reaches toUri as "cai"; other schemes pass the full name.
                        String fileName = sourceType == sj.keyboard.utils.imageloader.ImageBase.Scheme.DRAWABLE ? //如果源类型是drawble的，才替换后缀名
                                (result[0].contains(".") ? sourceType.toUri(result[0].substring(0, result[0].lastIndexOf("."))) : sourceType.toUri(result[0])) : sourceType.toUri(result[0]);
                        String code = result[1];
                        sj.keyboard.data.EmoticonEntity emojiBean = new sj.keyboard.data.EmoticonEntity(fileName, code);
                        entities.add(emojiBean);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as a null array, throws away the entries already built, so callers
            // must handle null.
            entities = null;
        }
        return entities;
    }
}
