package app.conn.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The device's network and who follows it.
 */
public class NetworkMonitor {

    public static final NetworkMonitor instance = new NetworkMonitor();

    public final Observers observable = new Observers();

    /** The registered observers; each is kept once. */
    public static class Observers {
        /**
         * Copy-on-write, so the list can be walked while others register, without locking.
         */
        public final List<NetworkObserver> observers = new CopyOnWriteArrayList<>();

        public void addObserver(NetworkObserver observer) {
            // Duplicates are found with equals, so an observer equal to one already added is
            // dropped.
            if (!observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }
}
