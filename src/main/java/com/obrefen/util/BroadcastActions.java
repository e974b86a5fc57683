package com.obrefen.util;

/**
 * The older names of AppConstants' broadcast actions.
 */
public class BroadcastActions {
    public static String ACTION_USER_INFO_UPDATED = AppConstants.ACTION_UPDATE_LOGIN;
}
