/*
 * Opens FaceProtocalActivity from the face guide page when the listened view is clicked, with no
 * transition animation.
 */
package app.evretro.listener;

import android.content.Intent;
import android.view.View;

import com.webank.facelight.ui.FaceGuideActivity;
import com.webank.facelight.ui.FaceProtocalActivity;
import com.webank.normal.tools.WLogger;

public class ProtocolClickListener implements View.OnClickListener {

    public final FaceGuideActivity activity;

    public ProtocolClickListener(FaceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        WLogger.d("FaceGuideActivity", "点击跳转协议详情页面");
        // An explicit intent with no extras, so the detail page receives no data from here.
        Intent i = new Intent();
        i.setClass(activity, FaceProtocalActivity.class);
        activity.startActivity(i);
        // Passing 0 for both the enter and exit animation resources makes the switch happen with
        // no animation.
        activity.overridePendingTransition(0, 0);
    }
}
