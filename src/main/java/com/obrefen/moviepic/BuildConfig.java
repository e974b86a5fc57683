package com.obrefen.moviepic;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
