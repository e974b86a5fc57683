package com.umeng.socialize.exception;

/** Stand-in for UMeng share/sign-in (not rebuilt): an error of the older API. */
public class SocializeException extends RuntimeException {
}
