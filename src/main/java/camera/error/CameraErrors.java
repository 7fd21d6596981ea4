package camera.error;

import com.webank.mbank.wecamera.error.CameraException;

/**
 * Reports camera errors to the registered listener, or prints them if none is set.
 */
public class CameraErrors {

    public static ErrorListener listener;

    /**
     * With no listener set, errors are printed; a null exception with no listener is dropped.
     */
    public static void report(CameraException e) {
        if (listener != null) {
            listener.onError(e);
        } else if (e != null) {
            e.printStackTrace();
        }
    }
}
