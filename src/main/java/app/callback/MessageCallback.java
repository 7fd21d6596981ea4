package app.callback;

/**
 * Receives one room message: its event name and the message.
 */
public interface MessageCallback<A, B> {

    /**
     * The event name lets one callback serve several registrations.
     */
    void invoke(A event, B message);
}
