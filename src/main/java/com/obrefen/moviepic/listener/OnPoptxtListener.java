package com.obrefen.moviepic.listener;

import com.obrefen.bean.PicInfo;

/** Asked to open the pop text (danmaku) input for a page, at x, y on its picture. */
public interface OnPoptxtListener {

    void showDanmakuInput(PicInfo picInfo, float x, float y);
}
