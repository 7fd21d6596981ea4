package com.quavatro.ingkee.tracker.checksum;

import app.kit.common.device.util.HashUtils;

public class ChecksumUtils {

    /** The md_chk of an event: the MD5 of its time, user and session, so the server can check all three. */
    public static String makeChecksum(long time, String uid, String sessionId) {
        // Example: 1000, "7", "s" hashes "1000|7|s". A null uid or session hashes as "null".
        return HashUtils.md5Hex((time + "|" + uid + "|" + sessionId).getBytes());
    }
}
