package com.quavatro.ingkee.log.upload.utils;

import java.io.Closeable;

public class IKLogIOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ignored) {
            }
        }
    }
}
