/*
 * Handles the hardware back key on the face-reading screen by ending verification as a user
 * cancel. It marks the verify SDK finished and, if a result listener is set, reports a failed
 * result carrying a native-process error. It then dismisses any open result dialog and finishes
 * the host activity.
 */
package app.evretro.callback;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.fragment.FaceReadFragment;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import support.util.MiscUtils;

/**
 * Key listener that handles back-button press during face reading.
 */
public class BackKeyListener implements android.view.View.OnKeyListener {

    public final FaceReadFragment readFragment;

    public BackKeyListener(FaceReadFragment fragment) {
        this.readFragment = fragment;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {

        // Only the release of the back key is handled; key-down and every other key return false,
        // so default key handling still runs.
        if (event.getAction() != KeyEvent.ACTION_UP || keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The finished flag is set whether or not a result listener exists.
        this.readFragment.verifySdk.setIsFinishedVerify(true);
        if (this.readFragment.verifySdk.getWbFaceVerifyResultListener() != null) {
            WBAnalyticsService.trackCustomKVEvent(this.readFragment.getActivity().getApplicationContext(), "num_facepage_exit_self", "手机返回键", null);
            WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
            wbFaceVerifyResult.setIsSuccess(false);
            // The error uses domain WBFaceErrorDomainNativeProcess with code 41000, and the cancel
            // descriptions are applied next, before the listener's onFinish gets the result.
            WbFaceError wbFaceError = MiscUtils.buildFaceError(this.readFragment.verifySdk, wbFaceVerifyResult, null,
                    "WBFaceErrorDomainNativeProcess", "41000");
            MiscUtils.applyFaceError(wbFaceError, "用户取消", "手机返回键：用户验证中取消", wbFaceVerifyResult, wbFaceError);
            this.readFragment.verifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
        }

        if (this.readFragment.resultDialog != null) {
            this.readFragment.resultDialog.dismiss();
            // The field is nulled so later code sees no dialog.
            this.readFragment.resultDialog = null;
        }

        // getActivity() returns null once the fragment is detached, and finish is skipped then.
        if (this.readFragment.getActivity() != null) {
            this.readFragment.getActivity().finish();
        }
        // Returning true consumes the release event, so nothing else handles it.
        return true;
    }
}
