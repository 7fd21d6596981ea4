/*
 * RxJava subscriber whose completion and item callbacks do nothing; on error it wraps the
 * throwable in an unchecked exception carrying the stored message and formats that exception's
 * stack trace.
 */
package com.quavatro.ingkee.mechanism.http;

import android.util.Log;

import rx.Subscriber;

public class DefaultSubscriber<T> extends Subscriber<T> {

    /**
     * Becomes the message of the wrapper exception built in onError.
     */
    public String message = "";

    public DefaultSubscriber(String message) {
        this.message = message;
    }

    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        Log.getStackTraceString(new InkeSubscriberException(message, e));
    }

    @Override
    public void onNext(T t) {
    }

    /**
     * Unchecked wrapper that pairs the subscriber's message with the failing cause.
     */
    public static class InkeSubscriberException extends RuntimeException {
        public InkeSubscriberException(String message, Throwable cause) {
            super(message, cause);
        }
    }
}
