package com.tencent.tauth;

/** Stand-in for QQ connect (not rebuilt): an error answer. */
public class UiError {
    public int errorCode;
    public String errorMessage;
    public String errorDetail;
}
