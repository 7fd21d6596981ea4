/*
 * Recognizes share transactions by a fixed string prefix.
 */
package app.wechat.util;

import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class WechatShareUtil {

    private static final AtomicInteger KEY_ID = new AtomicInteger(new Random().nextInt(Integer.MAX_VALUE / 2));
    private static final String KEY_PREFIX = "ik-wechat-share";

    public static boolean isShareScheme(String scheme) {
        // The match is case-sensitive and prefix-only: "ik-wechat-share-12" matches, but
        // "IK-wechat-share" and null do not.
        return scheme != null && scheme.startsWith(KEY_PREFIX);
    }

}
