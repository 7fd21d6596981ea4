/*
 * Reports MediaRecorder errors as device errors with code -2 and the message "[what,extra]": what
 * 1 with extra -1007 gives "[1,-1007]". The same pair is also logged.
 */
package camera.device.v1;

import android.media.MediaRecorder;

import com.webank.mbank.wecamera.error.CameraException;

import camera.error.CameraErrors;
import brilanix.log.Logger2;

public class V1RecorderErrorListener implements MediaRecorder.OnErrorListener {

    public V1RecorderErrorListener(V1CameraRecorder recorder) {
        super();
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        CameraErrors.report(CameraException.ofDevice(-2, "[" + what + "," + extra + "]"));
        Logger2.error("V1CameraRecorder", null, "what=" + what + ",extra=" + extra);
    }
}
