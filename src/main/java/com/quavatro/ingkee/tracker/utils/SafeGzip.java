package com.quavatro.ingkee.tracker.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

public class SafeGzip {

    /** The gzip of the bytes, or an empty array when compressing fails. */
    public static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Closing the gzip stream writes its trailer, so out is read only after the try block. A
        // null array throws rather than returning empty.
        try (GZIPOutputStream gzip = new GZIPOutputStream(out)) {
            gzip.write(data);
        } catch (IOException e) {
            return new byte[0];
        }
        return out.toByteArray();
    }
}
