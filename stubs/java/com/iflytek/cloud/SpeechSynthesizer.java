package com.iflytek.cloud;

import android.content.Context;

/**
 * Stand-in for iFlytek text-to-speech (not rebuilt): there is no engine, so nothing is spoken and
 * every text ends at once with an error (which stops a chain of readings).
 */
public class SpeechSynthesizer {
    /** iFlytek's code for "no speech engine installed". */
    private static final int ERROR_ENGINE_NOT_INSTALLED = 21001;

    public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
        return new SpeechSynthesizer();
    }

    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startSpeaking(String text, SynthesizerListener listener) {
        if (listener != null) {
            listener.onCompleted(new SpeechError(ERROR_ENGINE_NOT_INSTALLED, "no speech engine"));
        }
        return ERROR_ENGINE_NOT_INSTALLED;
    }

    public boolean isSpeaking() {
        return false;
    }

    public void stopSpeaking() {
    }

    public void pauseSpeaking() {
    }

    public void resumeSpeaking() {
    }
}
