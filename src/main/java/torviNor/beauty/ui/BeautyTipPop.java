/*
 * Shows a tip in a wrap-content popup whose own TextView copies the tip view's text and drops down
 * under the anchor. Tapping it closes the popup, then runs the tip action. The tip view, anchor
 * and action setters must be called before show, which reads them.
 */
package torviNor.beauty.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.storage.SharedPrefs;

/**
 * The beauty panel's one-time tip: the tip view's text under the anchor; a tap runs the tip's
 * action.
 */
public class BeautyTipPop extends PopupWindow {
    public Runnable onTipClick;
    public TextView tipView;
    public View anchorView;

    public BeautyTipPop(Activity activity) {
        super(new TextView(activity), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The 0xCC alpha makes the black backing about 80 percent opaque behind the white text.
        setBackgroundDrawable(new ColorDrawable(0xCC000000));
        ((TextView) getContentView()).setTextColor(Color.WHITE);
    }

    /**
     * A missing key reads as false, so the tip counts as not yet shown.
     */
    public static boolean hasShown(Context context) {
        return SharedPrefs.get(context).getBoolean("key_beauty_panel_tip_pop2", false);
    }

    public void setOnTipClickListener(Runnable onTipClick) {
        this.onTipClick = onTipClick;
    }

    public void setTipView(TextView tipView) {
        this.tipView = tipView;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void show() {
        TextView content = (TextView) getContentView();
        // The text is copied at show time, so later changes to the tip view don't reach the popup;
        // with no tip view the popup is empty.
        content.setText(tipView == null ? "" : tipView.getText());
        content.setOnClickListener(view -> {
            dismiss();
            if (onTipClick != null) {
                onTipClick.run();
            }
        });
        showAsDropDown(anchorView);
    }
}
