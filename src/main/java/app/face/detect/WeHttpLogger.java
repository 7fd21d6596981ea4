/*
 * Sends each WeHttp log line to WLogger at debug level under the tag WeHttp.
 */
package app.face.detect;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.mbank.wehttp.WeLog;
import com.webank.normal.tools.WLogger;

public class WeHttpLogger implements WeLog.Logger {
    public WeHttpLogger(WbCloudFaceVerifySdk wbCloudFaceVerifySdk) {
        // the SDK instance is not kept
    }

    @Override
    public void log(String s) {
        WLogger.d("WeHttp", s);
    }
}
