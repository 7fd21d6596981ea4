/*
 * Client-side Binder proxy that packs a sendData call into a Parcel and sends it as a one-way
 * transaction on the remote binder. The parcel carries the interface token, a presence flag
 * followed by the DataBuffer contents, and the callback's binder. If the remote reports the
 * transaction as not handled, the same call is made on InvokeStub's default implementation, which
 * is read from this class's static defaultInvoker field.
 */
package push.ipc;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;

public final class InvokeProxy implements InvokeInterface {
    public IBinder remote;
    public static InvokeInterface defaultInvoker;

    public InvokeProxy(IBinder remote) {
        this.remote = remote;
    }

    public final void sendData(DataBuffer dataBuffer, CallbackInterface callbackInterface) throws RemoteException {
        IBinder iBinder;
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeInterfaceToken("cn.asus.push.IAIDLInvoke");
            if (dataBuffer != null) {
                // The 1 or 0 flag tells the receiver whether buffer contents follow, because a
                // null buffer writes nothing after it.
                parcel.writeInt(1);
                dataBuffer.writeToParcel(parcel, 0);
            } else {
                parcel.writeInt(0);
            }
            if (callbackInterface != null) {
                iBinder = callbackInterface.asBinder();
            } else {
                iBinder = null;
            }
            // A null callback is sent as a null binder, so the receiver gets no callback rather
            // than a failure.
            parcel.writeStrongBinder(iBinder);
            // One-way call; falls back to the default implementation when the transaction is not handled
            if (!this.remote.transact(2, parcel, null, 1) && InvokeStub.getDefaultImpl() != null) {
                InvokeProxy invokeProxy = (InvokeProxy) InvokeStub.getDefaultImpl();
                invokeProxy.sendData(dataBuffer, callbackInterface);
            }
        } finally {
            // Recycling in finally returns the parcel to the pool even when transact throws
            // RemoteException.
            parcel.recycle();
        }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
