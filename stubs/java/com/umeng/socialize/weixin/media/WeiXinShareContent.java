package com.umeng.socialize.weixin.media;

import com.umeng.socialize.media.BaseShareContent;

/** Stand-in for UMeng share (not rebuilt). */
public class WeiXinShareContent extends BaseShareContent {
}
