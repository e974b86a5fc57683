/*
 * Checks DesCipher against the JDK's own DES, including its behaviour on a blank key, and checks
 * PasswordEncoder against a known digest.
 */
package com.obrefen.moviepic.rules;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.obrefen.util.DesCipher;
import com.obrefen.util.PasswordEncoder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/** The protocol's ciphers: the DES of "gmc" with the caller's key, and the MD5 of passwords and signs. */
@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void desWithAGivenKeyRoundTrips() throws Exception {
        // Exactly 8 bytes, the length a DES key spec reads.
        String key = "testkey8";
        String sealed = DesCipher.encryptString(key, "%7B%22amount%22%3A%2210%22%7D");
        // Decrypts with the JDK alone, so a pass shows that encryptString uses
        // DES/ECB/PKCS5Padding with the key's UTF-8 bytes and emits Base64 without line breaks.
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
        assertEquals("%7B%22amount%22%3A%2210%22%7D",
                new String(cipher.doFinal(Base64.decode(sealed, Base64.NO_WRAP)), StandardCharsets.UTF_8));
    }

    @Test
    public void desWithABlankKeyGivesNothing() {
        // An empty or a null key yields an empty string rather than an exception.
        assertEquals("", DesCipher.encryptString("", "text"));
        assertEquals("", DesCipher.encryptString(null, "text"));
    }

    @Test
    public void passwordIsLowerCaseHexMd5() {
        // Expects 32 lower-case hex digits, the MD5 of the text.
        assertEquals("e14fcd72fc01736928c70c08a0328de5", PasswordEncoder.encode("123456"));
    }
}
