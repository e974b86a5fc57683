package com.obrefen.config;

import com.obrefen.util.AppConstants;

/**
 * Preference keys and broadcast actions of the older screens, and the screen width they set.
 */
public class UserPrefer {
    public static String READ_MODE = AppConstants.KEY_READ_MODE;
    public static String ADD_DOWN_TASK = AppConstants.ACTION_DOWN_PIC_LIST;
    public static String SERVICE_START_DOWN = AppConstants.ACTION_START;
    public static int screenWidth;
}
