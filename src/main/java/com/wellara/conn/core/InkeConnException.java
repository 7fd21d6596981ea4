/*
 * Checked exception for long-connection failures, with two subclasses: one for no network carrying
 * a fixed message and one for a bad address carrying the caller's message.
 */
package com.wellara.conn.core;

/**
 * Why the long connection could not connect or send.
 */
public class InkeConnException extends Exception {

    public InkeConnException(String message) {
        super(message);
    }

    public static class NoNetWorkException extends InkeConnException {
        public NoNetWorkException() {
            super("no network");
        }
    }

    public static class InvalidConnAddressException extends InkeConnException {
        public InvalidConnAddressException(String message) {
            super(message);
        }
    }
}
