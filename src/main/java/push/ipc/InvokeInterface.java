package push.ipc;

import android.os.IInterface;
import android.os.RemoteException;

import cn.asus.push.DataBuffer;

/**
 * The push service's "cn.asus.push.IAIDLInvoke" binder interface: hands a data buffer to the
 * service, with the callback binder its answer goes to.
 */
public interface InvokeInterface extends IInterface {

    /**
     * A binder call that throws RemoteException when the transaction to the service fails.
     */
    void sendData(DataBuffer dataBuffer, CallbackInterface callbackInterface) throws RemoteException;
}
