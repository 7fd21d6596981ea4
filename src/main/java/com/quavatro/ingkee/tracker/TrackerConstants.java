/*
 * Constants shared by the tracker, covering queue and retry tunables, network type codes and log
 * type names. The two tunables are volatile and not final, so other threads see them when they are
 * changed at runtime. The integer codes are what getNetType returns and what getNetworkName
 * switches on, where NONE and UNKNOWN both map to an empty name.
 */
package com.quavatro.ingkee.tracker;

public class TrackerConstants {

    public static volatile int MAX_COUNT_RETAIN_IN_QUEUE = 2000;
    public static volatile int DEFAULT_RETRY_INTERVAL = 10;

    public static final String TAG = "AutoTrack";
    /**
     * The same address that getNetType matches in the default proxy host to detect CMWAP.
     */
    public static final String CMWAP_PROXY = "10.0.0.172";

    public static final int UNKNOWN = 0x0;
    public static final int CMWAP = 0x2;
    public static final int CTWAP = 0x3;

    public static final String LOG_TYPE_QUALITY = "quality";
    public static final String LOG_TYPE_CLICK = "click";
    public static final String LOG_TYPE_ACTION = "action";
    public static final String LOG_TYPE_PAGE = "visit"; //页面
    public static final String LOG_TYPE_BASE = "basic";
    public static final String LOG_TYPE_BATCH = "batch";
    public static final String LOG_TYPE_OTHER = "other"; //其他

    public static final String encodedCodeTable = "\u4e6c\u4e75\u4e16\u4e4a\u4e71\u4e50\u4e4d\u4e19\u4e12\u4e06\u4e44\u4e46\u4e76\u4e5a\u4e6f\u4e66\u4e4d\u4e13\u4e6e\u4e61\u4e4c\u4e58\u4e69";
    public static final String encodedIndexTable = "\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e4e\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e55\u4e41\u4e53\u4e48\u4e53\u4e55\u4e53\u4e48\u4e53\u4e48";

    /**
     * Starting value of getNetType, kept when there is no active network or no APN.
     */
    public static final int NONE = 0x1;
    /**
     * 2G network type
     */
    public static final int TYPE_2G = 0x4;
    /**
     * 3G network type
     */
    public static final int TYPE_3G = 0x5;
    /**
     * WiFi network type
     */
    public static final int WIFI = 0x6;
    /**
     * WIRE network type
     */
    public static final int WIRED = 0x7;

}
