package com.umeng.socialize.sso;

/** Stand-in for UMeng share (not rebuilt). */
public class SinaSsoHandler extends UMSsoHandler {
}
