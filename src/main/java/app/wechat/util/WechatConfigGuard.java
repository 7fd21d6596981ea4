package app.wechat.util;

import com.quavatro.ingkee.logger.IKLog;

public final class WechatConfigGuard {

    /**
     * Reports the message under the tag; it no longer throws.
     */
    public static void throwConfigError(String tag, String message) {
        IKLog.e(tag, "%s", message);
    }
}
