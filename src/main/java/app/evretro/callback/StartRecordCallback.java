/*
 * Start-recording callback: success only logs; failure stores code -21 and a failure message in
 * the fragment's resultInfo and passes it to handleRecordError.
 */
package app.evretro.callback;

import brilanix.record.RecordDoneListener;
import brilanix.record.RecordResult;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.tools.WLogger;

public class StartRecordCallback implements RecordDoneListener {
    public final FaceReadFragment fragment;

    public StartRecordCallback(FaceReadFragment faceReadFragment) {
        this.fragment = faceReadFragment;
    }

    public void onRecordStarted(RecordResult recordResult) {
        // The stop callback uses -20 for its failure, so the code tells which step failed.
        if (recordResult.success) {
            WLogger.d("livili", "启动录制ok");
            return;
        }
        WLogger.e("livili", "启动录制失败");
        this.fragment.resultInfo.code = -21;
        this.fragment.resultInfo.message = "启动录制失败";
        this.fragment.handleRecordError(this.fragment.resultInfo);
    }
}
