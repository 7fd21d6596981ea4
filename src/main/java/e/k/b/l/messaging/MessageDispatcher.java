/*
 * Routes integer-coded messages to registered callbacks. Subscriptions are grouped by code.
 * dispatch calls sticky subscriptions at once on the caller's thread. It copies each non-sticky
 * subscription, with that call's arguments, into a queue. A dedicated background thread drains the
 * queue, waiting on a shared monitor whenever it is empty. A single dispatcher is created lazily
 * by getInstance, and building it starts that thread.
 */
package e.k.b.l.messaging;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import e.k.b.g.a.g.ThreadPools;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.Map;

@Deprecated
public class MessageDispatcher {

    /**
     * Created on first use by getInstance.
     */
    public static MessageDispatcher instance;
    /**
     * Subscriptions keyed by message code; addListener keeps at most one entry per listener
     * instance for each code.
     */
    public final Map<Integer, ArrayList<Subscription>> listeners = new Hashtable<>();
    /**
     * Pending non-sticky deliveries, each a per-dispatch copy carrying its own arguments; guarded
     * by synchronizing on the list itself.
     */
    public final LinkedList<Subscription> queue = new LinkedList<>();
    /**
     * Monitor the distribute thread waits on when the queue is empty, and that dispatch notifies
     * after adding to the queue.
     */
    public final Object lock = new Object();
    public final Thread distributeThread = new Thread("DistributeThread") {
        @Override
        public void run() {
            ThreadPools.onThreadStart();

            while (true) {
                try {
                    // Takes one entry per loop turn, in first-in, first-out order.
                    if (!queue.isEmpty()) {
                        Subscription sub;

                        synchronized (queue) {
                            sub = queue.getFirst();
                            queue.removeFirst();
                        }

                        // The listener runs on this thread outside any lock; only
                        // InterruptedException is caught by this loop.
                        sub.listener.onMessage(sub.what, sub.arg1, sub.arg2, sub.payload);
                        // Drops the payload reference once it has been delivered.
                        sub.payload = null;

                    } else {
                        synchronized (lock) {
                            // Blocks until dispatch calls notify; an interrupt ends the thread
                            // through the catch below.
                            lock.wait();
                        }

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return;

                }

            }
        }
    };

    /**
     * Building a dispatcher starts its distribute thread at priority 3, below the normal priority
     * of 5.
     */
    public MessageDispatcher() {
        distributeThread.setPriority(3);
        synchronized (distributeThread) {
            if (!distributeThread.isAlive()) {
                distributeThread.start();
            }
        }
    }


    /**
     * Class-level synchronization means concurrent first calls create only one dispatcher and one
     * thread.
     */
    public synchronized static MessageDispatcher getInstance() {
        if (instance == null)
            instance = new MessageDispatcher();
        return instance;
    }

    static {
        // A main-looper Handler whose handleMessage forwards each message's what, arg1, arg2 and
        // obj to the singleton's dispatch.
        new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // 接收主线程消息
                MessageDispatcher.getInstance().dispatch(msg.what, msg.arg1, msg.arg2, msg.obj);
            }
        };
    }


    /**
     * 分发消息：sticky 订阅者立即调用，其余加入队列，由队列线程调用
     */
    public final void dispatch(int what, int arg1, int arg2, Object payload) {
        if (listeners == null) {
            return;
        }
        // A code with no subscriptions returns without doing anything.
        ArrayList<Subscription> subs = listeners.get(what);
        if (subs == null) {
            return;
        }
        int size = subs.size();
        // Copies the matching subscriptions into a local list first, so listeners that add or
        // remove subscriptions while being called do not change the list being iterated.
        ArrayList<Subscription> listener = new ArrayList<>();

        for (int i = 0; i < size; i++) {
            Subscription sub = subs.get(i);
            if (sub.what == what) {
                listener.add(sub);
            }
        }

        for (Subscription sub : listener) {
            if (sub.what == what) {
                // Sticky listeners run synchronously; any Throwable they throw is printed and
                // swallowed, so the remaining listeners still run.
                if (sub.sticky) {
                    // 立即调用该方法
                    try {
                        sub.listener.onMessage(what, arg1, arg2, payload);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                } else {
                    // A fresh Subscription for each dispatch keeps queued arguments apart, so two
                    // quick dispatches of the same code cannot overwrite each other's arg1, arg2
                    // or payload.
                    Subscription newSub = new Subscription(sub.what, sub.listener, sub.sticky);
                    newSub.arg1 = arg1;
                    newSub.arg2 = arg2;
                    newSub.payload = payload;
                    synchronized (queue) {
                        queue.add(newSub);

                    }
                    try {
                        synchronized (lock) {
                            // Wakes the distribute thread if it is waiting.
                            lock.notify();
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }


    }

    /**
     * Every subscription added here is sticky, so these listeners are always called synchronously
     * and never pass through the queue. A listener already registered for the code, compared by
     * reference, makes the call return false and leaves the list unchanged. For example, adding
     * listener L twice for code 5 returns true, then false.
     */
    public boolean addListener(int what, MessageCallback listener) {
        boolean sticky = true;
        Subscription subscription = new Subscription(what, listener, sticky);

        ArrayList<Subscription> subs = listeners.get(what);
        if (subs != null) {
            for (int i = 0; i < subs.size(); ++i) {
                Subscription sub = subs.get(i);
                boolean b = (sub.what == subscription.what && sub.listener == subscription.listener);
                if (b) {
                    return false;
                }
            }
            subs.add(subscription);
            return true;
        } else {
            subs = new ArrayList<>();
            subs.add(subscription);
            listeners.put(what, subs);
        }
        return true;

    }

    /**
     * Removes only the first entry matching by reference; an unknown code or listener does
     * nothing.
     */
    public void removeListener(int what, MessageCallback listener) {
        ArrayList<Subscription> subs = listeners.get(what);
        if (subs == null) {
            return;
        }
        for (int i = 0; i < subs.size(); i++) {
            Subscription sub = subs.get(i);
            if (sub.what == what && sub.listener == listener) {
                subs.remove(i);
                break;
            }
        }
    }

    /**
     * As a non-static inner class, each instance holds its dispatcher; arg1, arg2 and payload are
     * filled in only on the queued copies.
     */
    public class Subscription {
        public int what = 0;
        public int arg1 = 0;
        public int arg2 = 0;
        public MessageCallback listener = null;
        public boolean sticky = false;
        public Object payload = null;

        public Subscription(int what, MessageCallback listener, boolean sticky) {
            super();
            this.what = what;
            this.listener = listener;
            this.sticky = sticky;

        }
    }

}
