/*
 * Callback that receives a message code, two integer arguments and an optional payload object from
 * MessageDispatcher.
 */
package e.k.b.l.messaging;

@Deprecated
public interface MessageCallback {
    void onMessage(int what, int arg1, int arg2, Object payload);
}
