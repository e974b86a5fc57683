package com.iflytek.cloud;

import android.content.Context;

/** Stand-in for iFlytek speech (not rebuilt): no speech service is ever installed. */
public class SpeechUtility {
    private static final SpeechUtility utility = new SpeechUtility();

    public static SpeechUtility createUtility(Context context, String params) {
        return utility;
    }

    public static SpeechUtility getUtility() {
        return utility;
    }

    public boolean checkServiceInstalled() {
        return false;
    }

    public boolean openEngineSettings(String settings) {
        return false;
    }
}
