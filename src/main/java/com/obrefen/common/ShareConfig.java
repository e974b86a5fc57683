package com.obrefen.common;

import com.obrefen.manager.AppConfig;
import com.obrefen.util.AppConstants;

/**
 * The older names of the share keys and link.
 */
public class ShareConfig {
    public static String qqAppId = AppConstants.QQ_APP_ID;
    public static String qqAppKey = AppConstants.QQ_APP_KEY;
    public static String wxAppId = AppConstants.WEIXIN_APP_ID;
    public static String wxAppSecret = AppConstants.WEIXIN_APP_SECRET;
    public static String downloadUrl = AppConfig.SHARE_URL;
}
