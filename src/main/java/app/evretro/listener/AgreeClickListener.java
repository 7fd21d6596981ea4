/*
 * Handles a click on the agree control of the face guide page: it records one analytics event
 * chosen by the SDK's current compare mode, then hands control to FaceGuideActivity.a with the
 * page.
 */
package app.evretro.listener;

import android.view.View;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.normal.tools.WLogger;

public class AgreeClickListener implements View.OnClickListener {

    public final FaceGuideActivity activity;

    public AgreeClickListener(FaceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WLogger.d("FaceGuideActivity", "user agreed protocal!");
        // The compare mode is read again from the SDK singleton for each test. ACT, REFLECTION and
        // NUM each have their own event key, and any other mode records nothing but still reaches
        // the hand-off below.
        if (WbCloudFaceVerifySdk.getInstance().getCompareMode().equals(FaceVerifyStatus.Mode.ACT)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "active_authpage_confirm", null, null);
        } else if (WbCloudFaceVerifySdk.getInstance().getCompareMode().equals(FaceVerifyStatus.Mode.REFLECTION)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "light_authpage_confirm", null, null);
        } else if (WbCloudFaceVerifySdk.getInstance().getCompareMode().equals(FaceVerifyStatus.Mode.NUM)) {
            WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "num_authpage_confirm", null, null);
        }
        // Runs after the analytics branch whatever the mode, so the hand-off never depends on an
        // event being recorded.
        FaceGuideActivity.a(activity);
    }
}
