/*
 * Provides one shared network observer instance, which PushInit.addNetworkObserver registers with
 * the network monitor.
 */
package push.init;

import app.conn.network.NetworkObserver;

public final class PushRegisterObserver implements NetworkObserver {
    public static final PushRegisterObserver instance = new PushRegisterObserver();

    private PushRegisterObserver() {
    }

}
