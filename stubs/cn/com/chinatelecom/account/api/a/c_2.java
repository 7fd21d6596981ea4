/*
 * Stand-in for the China Telecom account SDK's Base64 helper (closed, not served).
 */
package cn.com.chinatelecom.account.api.a;

import java.util.Base64;

public final class c_2 {

    /** The bytes of Base64 text; empty for text that isn't Base64. */
    public static byte[] a(String text) {
        try {
            return Base64.getDecoder().decode(text);
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }
}
