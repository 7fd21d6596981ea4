/*
 * Steps the lip-reading character sequence each time the big-number fade-out animation ends. While
 * the incremented charIndex is below 4, it shows that character of lipString, starts its
 * small-text animation and posts message 200 to the UI handler. Past that point it stops recording
 * and the camera, then runs the record check on the UI thread 300 ms later.
 */
package app.evretro.callback;

import android.animation.Animator;

import lib.face.camera.core.FrontCameraHelper;
import brilanix.record.RecordController;
import brilanix.record.RecordControl;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;
import support.util.MiscUtils;

/**
 * Animator listener for when big number fade-out animation ends.
 */
public class BigNumberFadeOutListener extends FaceReadFragment.AnimatorAdapter {

    public final FaceReadFragment readFragment;

    public BigNumberFadeOutListener(FaceReadFragment fragment) {
        super();
        this.readFragment = fragment;
    }

    @Override
    public void onAnimationEnd(Animator animation) {

        // While the fragment is paused the end event is ignored, so charIndex does not advance.
        if (this.readFragment.isPaused) {
            return;
        }
        WLogger.d("FaceReadFragment", "bigText FadeOut End!");

        FaceReadFragment fragment = this.readFragment;
        fragment.charIndex++;
        WLogger.d("FaceReadFragment", MiscUtils.newBuilder("after mNowNum is").append(this.readFragment.charIndex).toString());
        // Indices 0 to 3 show a character; going from 3 the increment gives 4 and falls through to
        // stopping, so lipString needs at least four characters.
        if (this.readFragment.charIndex < 4) {
            String nextBigText = String.valueOf(this.readFragment.lipString.charAt(this.readFragment.charIndex));
            this.readFragment.bigNumText.setText(nextBigText);
            this.readFragment.startSmallTextAnimation(this.readFragment.charIndex);
            WLogger.d("FaceReadFragment", "--------------MESSAGE_BIG_NUM_BEGIN-----------------");
            this.readFragment.uiHandler.sendEmptyMessage(200);
            return;
        }

        WLogger.d("FaceReadFragment", "stop Record and upload!");


        FrontCameraHelper cameraFacingHelper = this.readFragment.cameraFacingHelper;
        RecordControl recordControl = cameraFacingHelper.recordControl;
        // recordControl is nulled after stopping, so a later end event skips stopping the
        // recording and the camera again.
        if (recordControl != null) {
            ((RecordController) recordControl).stopRecord();
            cameraFacingHelper.cameraControl.stop();
            cameraFacingHelper.recordControl = null;
        }

        ThreadOperate.runOnUiThreadDelay(new Runnable() {
            @Override
            public void run() {
                // The runnable reaches the fragment through the enclosing listener instance.
                FaceReadFragment.runRecordCheck(BigNumberFadeOutListener.this.readFragment);
            }
        }, 300L);

    }
}
