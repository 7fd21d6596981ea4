/*
 * Stand-in for Tencent Youtu's liveness log switch (not served): where the engine's log lines go.
 */
package com.tencent.youtufacelive.tools;

public class YTFaceLiveLogger {

    public interface IFaceLiveLogger {
        void v(String tag, String msg);

        void i(String tag, String msg);

        void d(String tag, String msg);

        void w(String tag, String msg);

        void e(String tag, String msg);
    }

    public static volatile boolean enabled;
    public static volatile IFaceLiveLogger logger;

    public static void enableLog() {
        enabled = true;
    }

    public static void setLog(IFaceLiveLogger log) {
        logger = log;
    }
}
