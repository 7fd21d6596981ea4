package app.evretro.callback;

import brilanix.record.RecordResult;
import brilanix.record.RecordStopListener;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.tools.WLogger;

public class StopRecordCallback implements RecordStopListener {
    public final FaceReadFragment fragment;

    public StopRecordCallback(FaceReadFragment faceReadFragment) {
        this.fragment = faceReadFragment;
    }

    /**
     * brilaNix d() and b() run on both outcomes, so the camera is handled the same either way.
     * Only failure stores code -20 and reports an error.
     */
    public void onRecordStopped(RecordResult recordResult) {
        if (recordResult.success) {
            WLogger.d("livili", "结束录制ok");
            this.fragment.brilaNix.stop();
            this.fragment.brilaNix.release();
            return;
        }
        WLogger.e("livili", "结束录制失败");
        this.fragment.brilaNix.stop();
        this.fragment.brilaNix.release();
        this.fragment.resultInfo.code = -20;
        this.fragment.resultInfo.message = "录制失败";
        this.fragment.handleRecordError(this.fragment.resultInfo);
    }
}
