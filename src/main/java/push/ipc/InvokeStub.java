/*
 * Turns a raw IBinder into an InvokeInterface: null gives null, a local object that answers the
 * descriptor query as an InvokeInterface is returned directly, and any other binder is wrapped in
 * a new InvokeProxy.
 */
package push.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public abstract class InvokeStub extends Binder implements InvokeInterface {

    /**
     * InvokeProxy falls back to this when a transaction is not handled.
     */
    public static InvokeInterface getDefaultImpl() {
        return InvokeProxy.defaultInvoker;
    }

    public static InvokeInterface asInterface(IBinder iBinder) {
        IInterface queryLocalInterface;
        if (iBinder == null) {
            return null;
        }
        queryLocalInterface = iBinder.queryLocalInterface("cn.asus.push.IAIDLInvoke");
        return (queryLocalInterface == null || !(queryLocalInterface instanceof InvokeInterface)) ? new InvokeProxy(iBinder) : (InvokeInterface) queryLocalInterface;
    }
}
