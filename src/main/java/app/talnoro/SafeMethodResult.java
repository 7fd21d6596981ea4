/*
 * Wraps a Flutter method-channel Result and forwards success, error and notImplemented to the
 * delegate. Any Exception the delegate throws is caught and its stack trace printed, so it never
 * reaches the caller. Flutter throws IllegalStateException when a reply is submitted twice, and
 * that case is handled like the rest.
 */
package app.talnoro;

import io.flutter.plugin.common.MethodChannel;

public class SafeMethodResult implements MethodChannel.Result {
    /**
     * With a null delegate, each call throws NullPointerException inside the try, and the reply is
     * dropped after the trace is printed.
     */
    public MethodChannel.Result delegate;

    public SafeMethodResult(MethodChannel.Result delegate) {
        this.delegate = delegate;
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        try {
            delegate.error(errorCode, errorMessage, errorDetails);
        }catch (IllegalStateException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void notImplemented() {
        try {
            delegate.notImplemented();
        }catch (IllegalStateException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    @Override
    public void success(Object value) {
        try {
            delegate.success(value);
        }catch (IllegalStateException ex) {
            ex.printStackTrace();
        }catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
