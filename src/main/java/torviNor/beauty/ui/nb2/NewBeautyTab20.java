/*
 * Drives the preset panel: a radio group whose child index equals the current gear. Selecting the
 * current gear enables the engine and replays every item's strength from that gear's
 * AdvancedConfig, falling back to defaults. The item list and the per-item apply call come from
 * AdvancedTab20, and the gear comes from the navigator's PresetConfig.
 */
package torviNor.beauty.ui.nb2;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import beautycore.config.model.AdvancedConfig;
import beautycore.config.model.BeautyItem;
import beautycore.config.model.PresetConfig;
import beautycore.config.model.TabConfig;

import torviNor.beauty.ui.BaseTab;

import java.util.List;

public class NewBeautyTab20 extends BaseTab implements AdvancedTab20.AdvancedTabListener {
    public RadioGroup presetGroup;

    //动画相关
    public ObjectAnimator fadeInAnimator;
    public ValueAnimator valueAnimator;
    public ObjectAnimator slideAnimator;
    public ObjectAnimator fadeOutAnimator;

    /**
     * Looks up the item in the current gear's AdvancedConfig values and returns def if absent.
     * Requires a non-null navigator.
     */
    public int getStoredValue(String item, int def) {
        PresetConfig config = navigator.getPresetConfig();
        Integer integer = navigator.getAdvancedConfig(config.gear).values.get(item);
        return integer != null ? integer : def;
    }

    @Override
    public TabConfig createConfig() {
        return navigator == null ? null : navigator.getPresetConfig();
    }

    /**
     * Uses the gear as the child index. A child is either a RadioButton or a LinearLayout whose
     * first child is the RadioButton.
     */
    public void selectCurrent() {
        pendingRefresh = true;
        int index = getConfig().gear;
        View childAt = presetGroup.getChildAt(index);
        RadioButton radioButton;
        if (childAt instanceof RadioButton) {
            radioButton = (RadioButton) childAt;
        } else {
            radioButton = (RadioButton) ((LinearLayout) childAt).getChildAt(0);
        }
        radioButton.setChecked(true);
        radioButton.setTag(Integer.valueOf(2));
        // The engine is enabled before applyAllParams, so the replayed values land on an active
        // engine.
        listener.setEnableBeauty20(true);
        applyAllParams();
    }

    /**
     * When no item is selected, each item gets its gear default. Otherwise each item gets its
     * stored value, falling back to the default. Both loops overwrite c.selectedItem, so
     * afterwards it holds the last item's name.
     */
    public void applyAllParams() {
        PresetConfig config = getConfig();
        AdvancedConfig c = navigator.getAdvancedConfig(config.gear);
        List<BeautyItem> items = AdvancedTab20.getItems(navigator);
        if (TextUtils.isEmpty(c.selectedItem) || "".equals(c.selectedItem)) {
            for (int i = 0; i < items.size(); i++) {
                c.selectedItem = items.get(i).name;
                String key = c.selectedItem;
                int value = getItemValue(key);
                AdvancedTab20.applyBeautyParam(listener, c.selectedItem, value);
            }
        } else {
            for (int i = 0; i < items.size(); i++) {
                c.selectedItem = items.get(i).name;
                Integer integer = getStoredValue(c.selectedItem, getItemValue(c.selectedItem));
                if (integer != null) {
                    AdvancedTab20.applyBeautyParam(listener, c.selectedItem, integer);
                }
            }
        }
    }

    /**
     * Linear scan in which the first item with an equal name wins, returning -1 if none matches.
     * applyAllParams only asks for names taken from the same list.
     */
    public final int getItemValue(String item) {
        List<BeautyItem> items = AdvancedTab20.getItems(navigator);
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).name.equals(item)) {
                return items.get(i).defaultValue;
            }
        }
        return -1;
    }

    @Override
    public PresetConfig getConfig() {
        return (PresetConfig) super.getConfig();
    }

    /**
     * Cancels every animator, and all but fadeOutAnimator also drop their listeners, so no
     * callbacks run after the view is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fadeInAnimator != null) {
            fadeInAnimator.cancel();
            fadeInAnimator.removeAllListeners();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
            slideAnimator.removeAllListeners();
        }
        if (valueAnimator != null) {
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
        }
        if (fadeOutAnimator != null) {
            fadeOutAnimator.cancel();
        }
    }

    public void setSugView(View sugView) {
    }

    public void setChangeView(View changeView) {
    }
}
