package com.obrefen.util;

import android.util.Base64;

import com.obrefen.library.tools.Logger;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES (ECB, PKCS5 padding) of the protocol's "gmc" text, given as Base64 on one line. The key is
 * the one the caller passes (its first 8 bytes); with a shorter or blank key nothing is encrypted
 * and the answer is "".
 */
public class DesCipher {

    public static String encryptString(String key, String text) {
        if (key == null || key.getBytes(StandardCharsets.UTF_8).length < 8) {
            Logger.error("DesCipher: no key");
            return "";
        }
        try {
            DESKeySpec keySpec = new DESKeySpec(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
            return Base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            Logger.error("DesCipher: " + e.getMessage());
            return "";
        }
    }
}
