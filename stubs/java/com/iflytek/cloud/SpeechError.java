package com.iflytek.cloud;

/** Stand-in for iFlytek speech (not rebuilt): an error with its code. */
public class SpeechError extends Exception {
    private final int errorCode;

    public SpeechError(int errorCode, String description) {
        super(description);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
