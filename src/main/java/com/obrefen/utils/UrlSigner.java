package com.obrefen.utils;

import com.obrefen.util.DesCipher;

/**
 * The older name of DesCipher.encryptString.
 */
public class UrlSigner {

    public static String encrypt(String key, String text) {
        return DesCipher.encryptString(key, text);
    }
}
