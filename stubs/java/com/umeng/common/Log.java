package com.umeng.common;

/** Stand-in for UMeng's log switch (not rebuilt). */
public class Log {
    public static boolean LOG = false;
}
