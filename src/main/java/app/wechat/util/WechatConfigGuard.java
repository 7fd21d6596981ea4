package app.wechat.util;

public final class WechatConfigGuard {

    /**
     * Always throws; tag and message are not used in the exception.
     */
    public static void throwConfigError(String tag, String message) {
        throw new IllegalStateException("has config yet!");
    }
}
