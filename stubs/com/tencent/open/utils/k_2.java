/*
 * Stand-in for a QQ open SDK helper (closed, not served), under the obfuscated name the app
 * calls: the text's UTF-8 bytes.
 */
package com.tencent.open.utils;

import java.nio.charset.StandardCharsets;

public class k_2 {

    public static byte[] j(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
