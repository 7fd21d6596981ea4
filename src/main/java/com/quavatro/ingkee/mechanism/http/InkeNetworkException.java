/*
 * Checked exception for network failures, built from either a cause or a message.
 */
package com.quavatro.ingkee.mechanism.http;

public class InkeNetworkException extends Exception {
    public InkeNetworkException(Throwable e) {
        super(e);
    }

    public InkeNetworkException(String message) {
        super(message);
    }
}
