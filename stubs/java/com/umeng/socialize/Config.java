package com.umeng.socialize;

/** Stand-in for UMeng share/sign-in (not rebuilt): global switches. */
public class Config {
    public static String REDIRECT_URL;
    public static boolean dialogSwitch;
}
