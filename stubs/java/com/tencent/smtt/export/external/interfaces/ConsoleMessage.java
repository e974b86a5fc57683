package com.tencent.smtt.export.external.interfaces;

/** Stand-in for Tencent X5 (not rebuilt): passed to callbacks; no caller reads it. */
public interface ConsoleMessage {
}
