package com.app.flutter.event.message;

/**
 * A call toward Dart, made on the url_launcher channel.
 */
public class InvokeMethodEvent {

    public final String method;
    public final Object arguments;

    /**
     * Neither value is checked, and null arguments are stored as they are.
     */
    public InvokeMethodEvent(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
