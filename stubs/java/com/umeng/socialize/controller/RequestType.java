package com.umeng.socialize.controller;

/** Stand-in for UMeng share (not rebuilt). */
public enum RequestType {
    SOCIAL, ANALYTICS
}
