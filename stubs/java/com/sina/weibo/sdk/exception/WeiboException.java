package com.sina.weibo.sdk.exception;

/** Stand-in for the Sina Weibo SDK (not rebuilt). */
public class WeiboException extends RuntimeException {
}
