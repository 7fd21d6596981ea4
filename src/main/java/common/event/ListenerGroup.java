package common.event;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A set of listeners that a dispatcher fans events out to; it can change while an event is being
 * dispatched.
 */
public class ListenerGroup<T> {
    /**
     * Iteration walks a snapshot, so changes during dispatch never throw.
     */
    public final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();
}
