/*
 * Stand-in for the WeBank camera SDK's error (closed, not served): a code, a message and the
 * cause, marked as a device error or a fatal one.
 */
package com.webank.mbank.wecamera.error;

public class CameraException extends Exception {

    public final int code;
    public final boolean fatal;

    public CameraException(int code, String message, Throwable cause, boolean fatal) {
        super(message, cause);
        this.code = code;
        this.fatal = fatal;
    }

    public static CameraException ofDevice(int code, String message) {
        return new CameraException(code, message, null, false);
    }

    public static CameraException ofDevice(int code, String message, Throwable cause) {
        return new CameraException(code, message, cause, false);
    }

    public static CameraException ofFatal(int code, String message, Throwable cause) {
        return new CameraException(code, message, cause, true);
    }

    public int code() {
        return code;
    }

    public String message() {
        return getMessage();
    }
}
