package com.obrefen.manager;

import com.obrefen.util.AppConstants;

/**
 * The broadcast actions and preference keys of the older screens (the same as AppConstants'),
 * and the app's version, set when the app starts.
 */
public class Tag {
    public static String START = AppConstants.ACTION_START;
    public static String DownPicList = AppConstants.ACTION_DOWN_PIC_LIST;
    public static String DownStop = AppConstants.ACTION_DOWN_STOP;
    public static String StartMovie = AppConstants.ACTION_START_MOVIE;
    public static String UPDATEUI = AppConstants.ACTION_UPDATE_UI;
    public static String UPDATELIST = AppConstants.ACTION_UPDATE_DOWN_UI;
    public static String OMUPDATEUI = AppConstants.ACTION_ON_MEASURE;
    public static String ISREADFIRST = AppConstants.KEY_IS_READ_FIRST;
    public static String ISLISTFIRST = AppConstants.KEY_IS_SORT_FIRST;
    public static String DATE = AppConstants.KEY_NOW_DATE;
    public static String VerName = "";
    public static String VerNum = "";
}
