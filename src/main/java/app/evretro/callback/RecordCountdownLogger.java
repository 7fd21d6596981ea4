/*
 * Countdown for the live step. It logs on each tick and stops the shared WeMediaManager recording
 * with true when the time runs out, the same stop call the mask's end state makes.
 */
package app.evretro.callback;

import app.face.detect.CountDownTimer;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

public class RecordCountdownLogger extends CountDownTimer {

	public RecordCountdownLogger(FaceLiveFragment fragment, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		WLogger.i(FaceLiveFragment.LOG_TAG, "recording");
	}

	@Override
	public void onFinish() {
		WLogger.i(FaceLiveFragment.LOG_TAG, "record finish");
		WeMediaManager.getInstance().stop(true);
	}
}
