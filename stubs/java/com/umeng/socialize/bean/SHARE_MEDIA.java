package com.umeng.socialize.bean;

/** Stand-in for UMeng share/sign-in (not rebuilt): the platforms. */
public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE, EMAIL, SMS, DOUBAN, RENREN
}
