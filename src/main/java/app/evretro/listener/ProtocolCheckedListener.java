/*
 * Keeps h in step with the protocol checkbox: checking gives h the checked drawable and enables
 * it, and unchecking restores the unchecked drawable and disables it.
 */
package app.evretro.listener;

import android.widget.CompoundButton;

import com.webank.facelight.R;
import com.webank.facelight.ui.FaceGuideActivity;

public class ProtocolCheckedListener implements CompoundButton.OnCheckedChangeListener {

    public final FaceGuideActivity activity;

    public ProtocolCheckedListener(FaceGuideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Both branches set the background and the enabled state together, so h's look never
        // disagrees with whether it accepts clicks.
        if (isChecked) {
            activity.h.setBackgroundResource(R.drawable.wbcf_protocol_btn_checked);
            activity.h.setEnabled(true);
        } else {
            activity.h.setBackgroundResource(R.drawable.wbcf_protocol_btn_unchecked);
            activity.h.setEnabled(false);
        }
    }
}
