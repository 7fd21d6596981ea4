package com.quavatro.ingkee.logger.config;

import com.tencent.mars.xlog.Log;

/**
 * IKLog settings. Empty paths and names fall back to IKLog's defaults.
 */
public class IKLogConfig {

    public String bizName;
    public String cachePath;
    public String logPath;
    public String namePreFix;
    /**
     * Takes one of xlog's Log.LEVEL_ constants; it is LEVEL_DEBUG unless set. showLog starts
     * false.
     */
    public int logLevel = Log.LEVEL_DEBUG;
    public boolean showLog = false;
    /** Old log files are deleted at init while the log folder is larger than this, in bytes. */
    public long maxLogSize = 100L * 1024 * 1024;
    /** Key the appender encrypts with; empty writes plain. */
    public String pubKey = "";
    public boolean isTagWithClassName = false;
}
