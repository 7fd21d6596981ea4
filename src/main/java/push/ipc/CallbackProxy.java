/*
 * Wraps a remote IBinder as a CallbackInterface, and asBinder returns that binder; defaultCallback
 * is a static slot shared by every instance.
 */
package push.ipc;

import android.os.IBinder;

public final class CallbackProxy implements CallbackInterface {
    public IBinder remote;
    public static CallbackInterface defaultCallback;

    public CallbackProxy(IBinder remote) {
        this.remote = remote;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
