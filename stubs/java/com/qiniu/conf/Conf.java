package com.qiniu.conf;

/** Small replacement for Qiniu's upload SDK (6.x): where uploads go (the SDK's default host). */
public class Conf {
    public static String UP_HOST = "http://upload.qiniu.com";
}
