/*
 * Adapts xlog's Log.LogImp to one Xlog instance. Each method passes its arguments straight to the
 * Xlog call of the same name, so log levels, flushing and closing behave as Xlog defines them.
 */
package com.quavatro.ingkee.logger.delegate;

import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

/**
 * Hands IKLog's lines to the xlog appender.
 */
public class IKLogImp implements Log.LogImp {

    public final Xlog xlog;

    public IKLogImp(Xlog xlog) {
        this.xlog = xlog;
    }

    @Override
    public void log(int level, String tag, String message) {
        xlog.log(level, tag, message);
    }

    @Override
    public void appenderClose() {
        xlog.appenderClose();
    }

    @Override
    public void appenderFlush(boolean isSync) {
        xlog.appenderFlush(isSync);
    }
}
