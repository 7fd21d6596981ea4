/*
 * Applies a level-based beauty preset. applyConfig checks the radio button for the stored level,
 * turns off beauty20 on the listener, and pushes every item built by AdvancedTab to the listener.
 * For a named level other than 预设, each item uses the level's own value where the level defines
 * one, and the item's current value otherwise. For other levels every item keeps its current
 * value. The config is the navigator's shared NewBeautyConfig, and the animators are cancelled
 * when the view detaches.
 */
package torviNor.beauty.ui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import beautykit.panel.config.BaseConfig;
import beautykit.panel.config.BeautyLevel;
import beautykit.panel.config.BeautyParam;
import beautykit.panel.config.NewBeautyConfig;

import java.util.List;

public class NewBeautyTab extends BaseTab implements AdvancedTab.AdvancedTabListener {


    public RadioGroup levelRadioGroup;
    public ValueAnimator valueAnimator;
    public ObjectAnimator noneAnimator;
    public ObjectAnimator levelAnimator;
    public ObjectAnimator fadeAnimator;

    public void setChangeView(View view){}

    /**
     * Reads the current level's values map and falls back to params when the level has no entry.
     * For example, a level holding {X:30} gives 30 for X and params for any other name.
     */
    public int getLevelValue(String name,int params){
        NewBeautyConfig config = navigator.getNewConfig();
        BeautyLevel level = navigator.getLevel(config.level);
        Integer tmpValue = level.values.get(name);
        return  (tmpValue != null ? tmpValue : params);
    }

    @Override
    public BaseConfig createConfig() {
        // Uses the navigator's NewBeautyConfig instance instead of reading storage, and returns
        // null when no navigator is attached.
        return navigator == null ? null : navigator.getNewConfig();
    }


    public void applyConfig() {
        // Raises pendingRefresh, the flag FilterTab and OldBeautyTab require before sending
        // tracking events.
        pendingRefresh = true;
        NewBeautyConfig config = getConfig();
        int level = config.level;
        // The child at index level is either the RadioButton itself or a LinearLayout whose first
        // child is the button, so level must be a valid child index.
        View childAt = levelRadioGroup.getChildAt(level);
        RadioButton radioButton = null;
        if(childAt instanceof RadioButton){
            radioButton = ((RadioButton) childAt);
        }else {
            LinearLayout linearLayout = (LinearLayout) childAt;
            radioButton = (RadioButton) linearLayout.getChildAt(0);
        }
        radioButton.setChecked(true);
        radioButton.setTag(2);
        listener.setEnableBeauty20(false);

        BeautyLevel lv = navigator.getLevel(getConfig().level);
        List<BeautyParam> beautyParams = AdvancedTab.buildItems(navigator);
        // A level with an empty name, or the one named 预设, skips the per-level lookup and resends
        // current values.
        if(!TextUtils.isEmpty(lv.name) && !"预设".equals(lv.name)){
            for (int i = 0;i<beautyParams.size();i ++){
                // Each item name is held in a local, so the level object keeps its own name.
                String name = beautyParams.get(i).name;
                // The item's current value is the fallback, so items the level does not list keep
                // that value, or -1 when findItemValue finds no match.
                Integer levelValue = getLevelValue(name, findItemValue(name));
                if(levelValue != null){
                    AdvancedTab.applyBeautyParam(listener,name,levelValue);
                }
            }
        }else {
            for (int i = 0;i<beautyParams.size();i ++){
                String name = beautyParams.get(i).name;
                AdvancedTab.applyBeautyParam(listener,name, findItemValue(name));
            }
        }
    }


    @Override
    public void onDetachedFromWindow() {
        // Each animator that exists is cancelled. noneAnimator, levelAnimator and valueAnimator
        // also lose their listeners, so later runs won't call back into this tab.
        super.onDetachedFromWindow();
        if(noneAnimator != null){
            noneAnimator.cancel();
            noneAnimator.removeAllListeners();
        }
        if (levelAnimator != null){
            levelAnimator.cancel();
            levelAnimator.removeAllListeners();
        }
        if(valueAnimator != null){
            valueAnimator.cancel();
            valueAnimator.removeAllListeners();
        }
        if(fadeAnimator != null){
            fadeAnimator.cancel();
        }
    }

    @Override
    public NewBeautyConfig getConfig() {
        return (NewBeautyConfig) super.getConfig();
    }

    /**
     * Does a linear search over a freshly built item list and returns the first matching item's
     * value, or -1 when none matches. equals is called on each item's name, so item names must be
     * non-null.
     */
    public final int findItemValue(String name){
        List<BeautyParam> beautyParams = AdvancedTab.buildItems(navigator);
        for (int i = 0 ; i < beautyParams.size(); i++){
            if (beautyParams.get(i).name.equals(name)){
                return beautyParams.get(i).value;
            }
        }
        return -1;
    }
}
