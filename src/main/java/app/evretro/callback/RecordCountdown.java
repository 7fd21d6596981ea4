/*
 * Countdown for the recording step. Ticks do nothing, and once millisInFuture has elapsed onFinish
 * stops the shared WeMediaManager recording with true.
 */
package app.evretro.callback;

import app.face.detect.CountDownTimer;
import com.webank.facelight.ui.fragment.FaceRecordFragment;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

public class RecordCountdown extends CountDownTimer {

	public RecordCountdown(FaceRecordFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		// nothing to do per tick
	}

	@Override
	public void onFinish() {
		WLogger.i("FaceRecordFragment","record finish");
		WeMediaManager.getInstance().stop(true);
		WLogger.i("FaceRecordFragment","=================recordCtd end record======================");
	}
}
