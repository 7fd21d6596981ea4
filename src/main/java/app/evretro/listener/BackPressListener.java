/*
 * Handles the top-left back control of the face guide page by ending verification as cancelled. It
 * records a mode-specific exit event and marks a_5 as finished. It then reports a failed result
 * with error code 41000 to any registered result listener and closes the page.
 */
package app.evretro.listener;

import android.view.View;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.normal.tools.WLogger;
import support.util.MiscUtils;

public class BackPressListener implements View.OnClickListener {

    public final FaceGuideActivity activity;

    public BackPressListener(FaceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WLogger.d("FaceGuideActivity", "左上角返回键，无上一页，退出授权sdk");
        // Unlike AgreeClickListener, this reads the mode from the page's own j field rather than
        // from the SDK singleton. A mode other than the three records no event.
        if (activity.j.equals(FaceVerifyStatus.Mode.ACT)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "active_authpage_exit_self", "左上角返回", null);
        } else if (activity.j.equals(FaceVerifyStatus.Mode.REFLECTION)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "light_authpage_exit_self", "左上角返回", null);
        } else if (activity.j.equals(FaceVerifyStatus.Mode.NUM)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "num_authpage_exit_self", "左上角返回", null);
        }
        // Set before the listener is called, so the finished flag is already true when onFinish
        // runs.
        activity.a_5.setIsFinishedVerify(true);
        // With no listener registered, no result is built and the page simply closes.
        if(activity.a_5.getWbFaceVerifyResultListener() != null) {
            // createVerifyResult(false) gives a failed result, and the error built from it carries
            // domain WBFaceErrorDomainNativeProcess and code 41000. applyFaceError receives the
            // two message strings, the result and the error before the result is delivered.
            WbFaceVerifyResult result = MiscUtils.createVerifyResult(false);
            WbFaceError error = MiscUtils.buildFaceError(activity.a_5, result, null, "WBFaceErrorDomainNativeProcess", "41000");
            MiscUtils.applyFaceError(error, "用户取消", "左上角返回键：用户授权中取消", result, error);
            activity.a_5.getWbFaceVerifyResultListener().onFinish(result);
        }
        // Runs whether or not a listener was notified.
        activity.finish();
    }
}
