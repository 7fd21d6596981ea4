/*
 * Registration scans a subscriber's public methods and inserts one Subscription per matching
 * method into a single list kept in descending priority. post snapshots the matching entries under
 * the list's lock and delivers after releasing it. onEventMainThread handlers posted from another
 * thread are queued on the main looper.
 */
package events.core.hub;

import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's event bus. A subscriber receives an event in its public one-argument methods named
 * onEvent (on the posting thread) and onEventMainThread (on the main looper) whose parameter type
 * is the event's class or a supertype of it. Higher priorities are called first.
 */
public class EventHub {

    public static final EventHub defaultInstance = new EventHub();

    public final List<Subscription> subscriptions = new ArrayList<>();
    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static EventHub getDefault() {
        return defaultInstance;
    }

    public void register(Object subscriber, boolean sticky, int priority) {
        synchronized (subscriptions) {
            for (Method method : subscriber.getClass().getMethods()) {
                boolean main = method.getName().equals("onEventMainThread");
                // getMethods includes inherited public methods, and registering the same
                // subscriber twice adds its entries twice, so each handler then runs twice per
                // event.
                if ((main || method.getName().equals("onEvent")) && method.getParameterTypes().length == 1) {
                    int index = 0;
                    // The new entry goes after every entry of equal or higher priority, so equal
                    // priorities keep registration order: with priorities 5, 5, 1, a new 5 lands
                    // at index 2.
                    while (index < subscriptions.size() && subscriptions.get(index).priority >= priority) {
                        index++;
                    }
                    subscriptions.add(index, new Subscription(subscriber, method, main, priority));
                }
            }
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscriptions) {
            // Walking backward keeps removals from shifting indices that are still to be visited.
            for (int i = subscriptions.size() - 1; i >= 0; i--) {
                if (subscriptions.get(i).subscriber == subscriber) {
                    subscriptions.remove(i);
                }
            }
        }
    }

    public void post(Object event) {
        List<Subscription> matching = new ArrayList<>();
        synchronized (subscriptions) {
            for (Subscription subscription : subscriptions) {
                // isInstance lets handlers of a supertype receive the event as well; a null event
                // matches no handler.
                if (subscription.method.getParameterTypes()[0].isInstance(event)) {
                    matching.add(subscription);
                }
            }
        }
        for (final Subscription subscription : matching) {
            // Already on the main thread, the handler runs inline. Otherwise it runs later, after
            // post has returned.
            if (subscription.mainThread && Looper.myLooper() != Looper.getMainLooper()) {
                mainHandler.post(() -> subscription.deliver(event));
            } else {
                subscription.deliver(event);
            }
        }
    }

    public static class Subscription {
        public final Object subscriber;
        public final Method method;
        public final boolean mainThread;
        public final int priority;

        public Subscription(Object subscriber, Method method, boolean mainThread, int priority) {
            this.subscriber = subscriber;
            this.method = method;
            this.mainThread = mainThread;
            this.priority = priority;
        }

        public void deliver(Object event) {
            try {
                method.invoke(subscriber, event);
            } catch (InvocationTargetException e) {
                // The handler's own exception is unwrapped and thrown out of post, which skips the
                // remaining subscribers; for a queued delivery it is thrown on the main looper
                // instead.
                throw new RuntimeException(e.getCause());
            } catch (IllegalAccessException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
