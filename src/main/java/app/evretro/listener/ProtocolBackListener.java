/*
 * Handles the top-left back control of the protocol detail page. While f reports it can go back, a
 * press steps f back once. When there is nothing earlier, it records a mode-specific exit event
 * and closes the activity.
 */
package app.evretro.listener;

import android.view.View;

import com.webank.facelight.ui.FaceProtocalActivity;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.normal.tools.WLogger;

public class ProtocolBackListener implements View.OnClickListener {

    public final FaceProtocalActivity activity;

    public ProtocolBackListener(FaceProtocalActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Each press undoes only one step, so leaving the activity can take several presses.
        if (activity.f.canGoBack()) {
            WLogger.d("FaceProtocalActivity", "左上角返回键，回到上一页");
            activity.f.goBack();
        } else {
            WLogger.d("FaceProtocalActivity", "左上角返回键，无上一页，退出授权sdk");
            // The mode comes from the activity's i field, and any other mode closes the page with
            // no event. Unlike the guide page's back control, this path notifies no result
            // listener.
            if (activity.i.equals(FaceVerifyStatus.Mode.ACT)) {
                WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "active_protocol_detail_exit_self", "左上角返回", null);
            } else if (activity.i.equals(FaceVerifyStatus.Mode.REFLECTION)) {
                WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "light_protocol_detail_exit_self", "左上角返回", null);
            } else if (activity.i.equals(FaceVerifyStatus.Mode.NUM)) {
                WBAnalyticsService.trackCustomKVEvent(activity.getApplicationContext(), "num_protocol_detail_exit_self", "左上角返回", null);
            }
            activity.finish();
        }
    }
}
