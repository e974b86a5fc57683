/*
 * Gives screens the broadcast actions, preference keys, a draft folder and the screen size they
 * use, mostly by copying values from AppConstants and StoragePaths once, when the class first
 * loads. Many names hold one value, so code using either name sends, receives, reads or writes the
 * same thing. The fields are public, static and not final, so any code can reassign them and every
 * later reader sees the new value.
 */
package com.obrefen.common;

import android.content.res.Resources;

import com.obrefen.util.AppConstants;
import com.obrefen.util.StoragePaths;

/**
 * Preference keys and broadcast actions of the older screens (AppConstants' where they are the
 * same), and the screen size, which the screens set when they open.
 */
public class PrefKeys {
    /**
     * Both names copy the same string, so a receiver registered under actionStart matches a
     * broadcast sent with ACTION_START. The same holds for each group of fields below that copies
     * one AppConstants value.
     */
    public static String ACTION_START = AppConstants.ACTION_START;
    public static String actionStart = AppConstants.ACTION_START;
    public static String ACTION_SERVICE = AppConstants.ACTION_DOWN_PIC_LIST;
    public static String serviceAction = AppConstants.ACTION_DOWN_PIC_LIST;
    public static String ACTION_DOWNLOAD_PROGRESS = AppConstants.ACTION_UPDATE_DOWN_UI;
    public static String ACTION_DOWNLOAD_STATUS = AppConstants.ACTION_UPDATE_UI;
    public static String movieUpdateAction = AppConstants.ACTION_UPDATE_UI;
    public static String readerAction = AppConstants.ACTION_ON_MEASURE;
    public static String ACTION_MENU_CHANGED = AppConstants.ACTION_UPDATE_MENU;
    public static String LOGIN_ACTION = AppConstants.ACTION_UPDATE_LOGIN;
    public static String refreshAction = AppConstants.ACTION_UPDATE_LOGIN;
    public static String ACTION_UPLOAD = AppConstants.ACTION_UPLOAD_TASK;
    public static String UPLOAD_ACTION = AppConstants.ACTION_UPLOAD_TASK;
    public static String ACTION_UPLOAD_START = AppConstants.ACTION_WEI_UPLOAD;
    /**
     * These two actions are written here as literals rather than copied from AppConstants.
     */
    public static String ACTION_UPLOAD_STATUS = "action.uploadstatus";
    public static String ACTION_UPLOAD_FINISHED = "action.uploadfinished";

    public static String KEY_GUIDE_SHOWN = AppConstants.KEY_SHOW_HELP;
    public static String guideShown = AppConstants.KEY_IS_READ_FIRST;
    public static String guideShownKey = AppConstants.KEY_IS_VERTICAL_FIRST;
    public static String SORT_IMAGE_INTRO = AppConstants.KEY_IS_WEI_FIRST;
    public static String MENU_SORTED = AppConstants.KEY_IS_SORT_FIRST;
    /**
     * All four names copy KEY_POP_SHOW, so they read and write one preference.
     */
    public static String danmakuSwitch = AppConstants.KEY_POP_SHOW;
    public static String danmuSwitch = AppConstants.KEY_POP_SHOW;
    public static String danmuEnabledKey = AppConstants.KEY_POP_SHOW;
    public static String POPTXT_MODE = AppConstants.KEY_POP_SHOW;
    public static String VIEW_MODE = AppConstants.KEY_READ_MODE;
    public static String nightModeKey = AppConstants.KEY_HUYAN;
    public static String KEY_BG_LIST_REFRESH = "bglistrefresh";
    public static String KEY_LAST_UPDATE = "lastupdate";
    public static String LAST_REFRESH_TIME = "lastrefreshtime";
    public static String LAST_UPDATE_TIME = "lastupdatetime";
    public static String PLAN_UPDATE_TIME = "planupdatetime";
    public static String TOPIC_REFRESH_TIME = "topicrefreshtime";
    /**
     * The string is copied once at class load, so a later assignment to StoragePaths.weiCacheDir
     * is not seen here.
     */
    public static String draftPath = StoragePaths.weiCacheDir;
    public static int inputNoteLimit = 180;

    /**
     * This is an int copy taken at class load. It keeps that value until some code assigns this
     * field.
     */
    public static int screenWidth = AppConstants.SCREEN_WIDTH;
    /**
     * The height is read in pixels from the system Resources when the class loads. Nothing here
     * updates it on rotation, so it changes only if code assigns the field.
     */
    public static int screenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
}
