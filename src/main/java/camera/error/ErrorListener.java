package camera.error;

import com.webank.mbank.wecamera.error.CameraException;

/**
 *
 * Listen following camera error event
 */
public interface ErrorListener {

    /**
     * Receives every error passed to CameraErrors.report while registered.
     */
    void onError(CameraException e);
}
