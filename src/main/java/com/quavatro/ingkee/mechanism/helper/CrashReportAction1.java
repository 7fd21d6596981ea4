/*
 * Acts as an RxJava error action that logs the full stack trace of each throwable it receives,
 * under a tag set by the caller.
 */
package com.quavatro.ingkee.mechanism.helper;

import android.util.Log;

import com.quavatro.ingkee.logger.IKLog;

import rx.functions.Action1;

/**
 * Description  记录rxjava中间件抛出的异常
 */
public class CrashReportAction1 implements Action1 {

    public final String tag;

    public CrashReportAction1(String tag) {
        this.tag = tag;
    }

    @Override
    public void call(Object throwable) {
        // The argument must be a Throwable; any other object throws ClassCastException here.
        Throwable t = (Throwable) throwable;
        IKLog.e("", tag, Log.getStackTraceString(t));
    }

    /**
     * Unchecked wrapper that carries a message together with an original cause.
     */
    public static class InkeCustomException extends RuntimeException {
        public InkeCustomException(String message, Throwable cause) {
            super(message, cause);
        }
    }


}
