/*
 * Countdown for the ready prompt: each tick widens a progress image, and on finish the fragment
 * moves to the reading phase. Finishing starts recording unless verification is already FINISHED
 * or a recording is running, swaps the ready views for the number text, unread words and reading
 * GIF, shows a loading dialog when lipsReady is false, and calls onReadyAnimEnd 800 ms later once
 * bothReady holds. A paused fragment skips all finish work.
 */
package app.evretro.callback;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;

import lib.face.camera.core.FrontCameraHelper;
import app.sdk.camera.core.record.DefaultRecorder;
import app.sdk.camera.core.record.RecordStartTask;
import app.sdk.camera.core.record.RecordStopTask;
import app.sdk.camera.core.record.Recorder;
import app.face.detect.CountDownTimer;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

public class ReadyCountdownTimer extends CountDownTimer {
    public final FaceReadFragment fragment;
    /**
     * Full width in pixels the progress image reaches at the end of a 3500 ms countdown.
     */
    public final int maxWidth;

    public ReadyCountdownTimer(FaceReadFragment faceReadFragment, long millisInFuture, long countDownInterval, int i) {
        super(millisInFuture, countDownInterval);
        this.fragment = faceReadFragment;
        this.maxWidth = i;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Grow the image width in proportion to the elapsed part of the 3.5 s countdown
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (((float) (((double) (3500L - millisUntilFinished)) / 3500.0d)) * ((float) maxWidth)), -2);
        // The width uses a fixed 3500 rather than millisInFuture; e.g. maxWidth 400 with 1750 ms
        // left gives 0.5 × 400 = 200 px, and height -2 is WRAP_CONTENT.
        this.fragment.readyTextChangedImage.setLayoutParams(layoutParams);
        this.fragment.readyTextChangedImage.postInvalidate();
    }

    @Override
    public void onFinish() {
        if (this.fragment.isPaused) {
            return;
        }
        WLogger.d("FaceReadFragment", "Ready Show END!");
        // At FINISHED no recording starts, but the view swap below still runs.
        if (this.fragment.verifyStatus.getCurrentStatus().equals(FaceVerifyStatus.Status.FINISHED)) {
            WLogger.d("FaceReadFragment", "On finish Step,No more works!");
        } else {
            // Resets and prepares a fresh recorder, then submits the start task followed by the
            // stop task to its executor; their callbacks report errors -21 and -20 to the
            // fragment.
            if (!this.fragment.cameraFacingHelper.isRecording()) {
                FrontCameraHelper cameraFacingHelper = this.fragment.cameraFacingHelper;
                cameraFacingHelper.recordManager.reset();
                cameraFacingHelper.recordControl = cameraFacingHelper.recordManager.prepare(new String[0]);
                Recorder recordControl = cameraFacingHelper.recordControl;
                StartRecordCallback startRecordCallback = new StartRecordCallback(this.fragment);
                // The cast assumes prepare returned a DefaultRecorder; any other Recorder throws
                // ClassCastException.
                DefaultRecorder recorder = (DefaultRecorder) recordControl;
                recorder.executor.submit(new RecordStartTask(recorder, startRecordCallback));
                StopRecordCallback stopRecordCallback = new StopRecordCallback(this.fragment);
                recorder.executor.submit(new RecordStopTask(recorder, stopRecordCallback));
            }
            WLogger.i("livili", "startRecord");
        }
        // Pins the image at its current measured width so the last tick's width stays after the
        // countdown.
        RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(this.fragment.readyTextChangedImage.getWidth(), -2);
        this.fragment.readyTextChangedImage.setLayoutParams(layoutParams2);
        this.fragment.readyAnimDone = true;
        this.fragment.commandText.setVisibility(View.GONE);
        this.fragment.bigNumText.setVisibility(View.VISIBLE);
        this.fragment.unReadWordLayout.setVisibility(View.VISIBLE);
        this.fragment.readyTextImage.setVisibility(View.GONE);
        this.fragment.readyTextChangedImage.setVisibility(View.GONE);
        this.fragment.readingGifImage.setVisibility(View.VISIBLE);
        ((AnimationDrawable) this.fragment.readingGifImage.getDrawable()).start();
        // loadingShown is set together with showing the dialog, so the flag reflects that it is
        // up.
        if (!this.fragment.lipsReady) {
            this.fragment.loadingFragment.show(this.fragment.getFragmentManager(), "LogoProgressDialog");
            this.fragment.loadingShown = true;
        }
        // Only when bothReady holds is onReadyAnimEnd queued on the UI thread after 800 ms;
        // otherwise this method schedules nothing.
        if (FaceReadFragment.bothReady(this.fragment)) {
            WLogger.d("FaceReadFragment", "Ready animation finished");
            ThreadOperate.runOnUiThreadDelay(new Runnable() {
                @Override
                public void run() {
                    FaceReadFragment.onReadyAnimEnd(fragment);
                }
            }, 800L);
        }
    }
}
