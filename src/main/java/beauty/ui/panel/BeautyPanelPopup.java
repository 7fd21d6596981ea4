/*
 * A PopupWindow for the beauty panel that keeps its own dismiss handling: callers' listeners are
 * stored in dismissListener, and onDismiss runs that listener, tells each tab, then saves the
 * panel config through beautyHost. The panel config is loaded lazily from shared preferences and
 * cached in panelConfig, and that same cached object is what gets saved. showAtLocation can
 * schedule a tip popup 300 ms later, which rechecks its conditions before showing. As an
 * Action1<Boolean>, call sets the red point on the first title.
 */
package beauty.ui.panel;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.storage.JsonCache;
import app.storage.SharedPrefs;

import beauty.manager.BeautyManager2;
import beauty.model.TabModelConfig;

import torviNor.beauty.ui.BaseTab;
import torviNor.beauty.ui.BeautyTipPop;
import torviNor.beauty.ui.FilterTab;
import torviNor.widget.IngKeeBaseView;
import torviNor.widget.topbar.title.NotifiPagerTitleView;

import com.google.common.base.Predicates;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class BeautyPanelPopup extends PopupWindow implements PopupWindow.OnDismissListener, Action1<Boolean> {
    public Context context;
    public BeautyManager2 beautyHost;
    public WeakReference<Activity> activityRef;
    public View anchorView;
    public ViewGroup container;
    public OnDismissListener dismissListener;
    public boolean shouldShowTip;
    public TextView tipButton;
    public List<BaseTab> tabs;
    public TabModelConfig panelConfig;
    public ArrayList<NotifiPagerTitleView> titleViews;

    {
        // Calls the super setter directly, since the override below only stores the listener; this
        // keeps onDismiss registered whatever callers pass.
        super.setOnDismissListener(this);
    }

    @Override
    public void call(Boolean showRedPoint) {
        // Only the filter tab, when it is first, carries a red point on its title.
        if (!Predicates.isEmpty(tabs) && tabs.get(0) instanceof FilterTab && !Predicates.isEmpty(titleViews)) {
            titleViews.get(0).setRedPoint(showRedPoint);
        }
    }

    /**
     * Lets a tap on the tip popup act like a tap on tipButton; does nothing if the button is
     * unset.
     */
    public final void clickTipButton() {
        TextView button = this.tipButton;
        if (button != null) {
            button.performClick();
        }
    }

    public TabModelConfig getPanelConfig() {
        // Reads the same key plus configId that BeautyManager2.applyTabModel writes; no stored
        // JSON or a null parse gives a default config, so the result is never null.
        if (panelConfig == null) {
            BeautyManager2 manager = this.beautyHost;
            String json = SharedPrefs.get(manager.context).getString("key-config-panel" + manager.configId, "");
            TabModelConfig config;
            if (TextUtils.isEmpty(json)) {
                config = new TabModelConfig();
            } else {
                config = JsonCache.getInstance().fromJson(json, TabModelConfig.class);
                if (config == null) {
                    config = new TabModelConfig();
                }
            }
            panelConfig = config;
        }
        return panelConfig;
    }

    public Activity getActivity() {
        WeakReference<Activity> ref = activityRef;
        if (ref == null) {
            return null;
        }
        return ref.get();
    }

    public void applyPanelConfig() {
        beautyHost.applyTabModel(getPanelConfig());
    }

    @Override
    public void onDismiss() {
        OnDismissListener listener = this.dismissListener;
        if (listener != null) {
            listener.onDismiss();
        }
        // tabs must be non-null here; null entries are skipped.
        for (int index = 0; index < tabs.size(); index++) {
            BaseTab view = tabs.get(index);
            if (view != null) {
                view.onPanelDismiss();
            }
        }
        // Runs after the listener and the tabs, writing the cached panelConfig back under
        // key-config-panel.
        applyPanelConfig();
    }

    @Override
    public void setOnDismissListener(OnDismissListener onDismissListener) {
        this.dismissListener = onDismissListener;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(getContentView());
        }
        super.showAtLocation(parent, gravity, x, y);
        this.anchorView = parent;
        if (canShowTipPop()) {
            // The tip is shown once, shortly after the panel appears.
            container.postDelayed(() -> {
                Activity activity = getActivity();
                // Rechecked after the 300 ms delay, since the panel may have been dismissed or the
                // activity closed in the meantime.
                if (canShowTipPop() && activity != null && !activity.isFinishing() && isShowing()) {
                    BeautyTipPop pop = new BeautyTipPop(activity);
                    pop.setOnTipClickListener(this::clickTipButton);
                    pop.setTipView(tipButton);
                    pop.setAnchorView(this.anchorView);
                    pop.show();
                    SharedPrefs.get(context).putBoolean("key_beauty_panel_tip_pop2", true);
                }
            }, 300L);
        }
    }

    public final boolean canShowTipPop() {
        // Example: shouldShowTip true, tip not yet shown, and stored newTab 4 and tabModel 2 give
        // true; the default -1 values give false.
        return shouldShowTip && !BeautyTipPop.hasShown(context) && getPanelConfig() != null && getPanelConfig().newTab == 4 && getPanelConfig().tabModel == 2;
    }

    public void release() {
    }
}
