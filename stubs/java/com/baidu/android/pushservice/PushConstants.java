package com.baidu.android.pushservice;

/** Stand-in for Baidu push (not rebuilt). */
public class PushConstants {
    public static final int LOGIN_TYPE_API_KEY = 0;
}
