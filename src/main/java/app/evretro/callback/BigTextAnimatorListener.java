/*
 * Animator callback for the large-text fade-in: when the fade-in ends it sends UI message 100 at
 * once and message 300 one second later; the start callback only logs.
 */
package app.evretro.callback;

import android.animation.Animator;

import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.normal.tools.WLogger;

public class BigTextAnimatorListener extends FaceReadFragment.AnimatorAdapter {
    public final FaceReadFragment fragment;

    public BigTextAnimatorListener(FaceReadFragment faceReadFragment) {
        super();
        this.fragment = faceReadFragment;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // A paused fragment gets neither message, so no follow-up is scheduled.
        if (this.fragment.isPaused) {
            return;
        }
        WLogger.d("FaceReadFragment", "bigText FadeIn End!");
        this.fragment.uiHandler.sendEmptyMessage(100);
        // The posted Runnable does not check isPaused, so once queued it sends 300 unless the
        // handler's callbacks are removed first.
        this.fragment.uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                WLogger.d("FaceReadFragment", "bigText FadeOut Begin!");
                fragment.uiHandler.sendEmptyMessage(300);
            }
        }, 1000L);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        WLogger.d("FaceReadFragment", "mNowNum is" + this.fragment.charIndex);
        WLogger.d("FaceReadFragment", "bigText FadeIn Start!");
    }
}
