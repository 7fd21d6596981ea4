package push.ipc;

import android.os.IInterface;

/**
 * The callback binder passed along with InvokeInterface.sendData.
 */
public interface CallbackInterface extends IInterface {
}
