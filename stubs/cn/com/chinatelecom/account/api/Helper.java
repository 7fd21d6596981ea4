/*
 * Stand-in for the China Telecom account SDK's cipher helper (closed, not served; the SDK's own
 * cipher is native). It seals log text with AES under a key of this stand-in: eneulret and guulam
 * give Base64 text, dneulret opens the bytes that a.c_2 decodes from that text.
 */
package cn.com.chinatelecom.account.api;

import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class Helper {

    private static Cipher cipher(int mode) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256")
                .digest("cn.com.chinatelecom.account.standin".getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(digest, 16), "AES"),
                new IvParameterSpec(Arrays.copyOfRange(digest, 16, 32)));
        return cipher;
    }

    /** The upload body of a log batch. */
    public static String guulam(Context context, String text) throws Exception {
        return eneulret(text);
    }

    public static String eneulret(String text) throws Exception {
        return Base64.getEncoder().encodeToString(
                cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8)));
    }

    /** The opened bytes, or empty ones when the data was not sealed here. */
    public static byte[] dneulret(byte[] sealed) {
        try {
            return cipher(Cipher.DECRYPT_MODE).doFinal(sealed);
        } catch (Exception e) {
            return new byte[0];
        }
    }
}
