/*
 * Switches between the preset panel and the classic panel with a crossfade and a slide. setMode
 * decides which panel is shown: mode 2 shows classic, and any other value shows preset. It tells
 * the hidden panel onHide and refreshes the shown one before calling animateSwitch. The two fade
 * animators are created lazily once and reused, the slide animator is rebuilt on each switch, and
 * all three are cancelled on detach.
 */
package torviNor.beauty.ui.nb2;

import common.utils.DisplayUtil;

import android.animation.ObjectAnimator;
import android.view.animation.LinearInterpolator;

import beautycore.config.model.TabConfig;

import torviNor.beauty.ui.BaseTab;
import torviNor.beauty.ui.NewBeautyTab;

public class BeautyTab20 extends BaseTab {
    public int mode;
    public NewBeautyTab20 presetTab;
    public NewBeautyTab classicTab;

    //动画相关
    public ObjectAnimator classicFadeAnimator;
    public ObjectAnimator presetFadeAnimator;
    public ObjectAnimator slideAnimator;

    /**
     * The fade animators bind to their target panels on first use and keep them. Switching to
     * preset fades classic out over 100 ms while preset fades in over 300 ms. Switching back
     * reverses both with the durations swapped. The incoming panel then slides 50 dp into place
     * over 200 ms. The previous slide is cancelled first, so two animations never drive
     * translationX at once.
     */
    public final void animateSwitch(boolean isPreset) {
        // 初始化动画
        if (classicFadeAnimator == null){
            classicFadeAnimator = ObjectAnimator.ofFloat(classicTab, "alpha", 1f, 0f);
            classicFadeAnimator.setInterpolator(new LinearInterpolator());
        }

        if (presetFadeAnimator == null){
            presetFadeAnimator = ObjectAnimator.ofFloat(presetTab, "alpha", 0f, 1f);
            presetFadeAnimator.setInterpolator(new LinearInterpolator());
        }

        // 取消之前的动画
        if (slideAnimator != null){
            slideAnimator.cancel();
        }

        // 执行切换动画
        if (isPreset){
            classicFadeAnimator.setDuration(100);
            presetFadeAnimator.setDuration(300);
            classicFadeAnimator.start();
            presetFadeAnimator.start();
            slideAnimator = ObjectAnimator.ofFloat(presetTab, "translationX",
                    DisplayUtil.dp2px(getContext(), 50f), 0f);
        } else {
            classicFadeAnimator.setDuration(300);
            presetFadeAnimator.setDuration(100);
            classicFadeAnimator.reverse();
            presetFadeAnimator.reverse();
            slideAnimator = ObjectAnimator.ofFloat(classicTab, "translationX",
                    DisplayUtil.dp2px(getContext(), 50f), 0f);
        }

        slideAnimator.setDuration(200);
        slideAnimator.start();
    }

    public int getMode() {
        return mode;
    }

    @Override
    public TabConfig createConfig() {
        return null;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (classicFadeAnimator != null) {
            classicFadeAnimator.cancel();
        }
        if (presetFadeAnimator != null) {
            presetFadeAnimator.cancel();
        }
        if (slideAnimator != null) {
            slideAnimator.cancel();
        }
    }

    /**
     * presetTab and classicTab must be assigned before this runs, since both are dereferenced in
     * every branch.
     */
    public void setMode(int m) {
        this.mode = m;
        if (mode == 2) {
            presetTab.setVisibility(GONE);
            presetTab.onHide();
            classicTab.setVisibility(VISIBLE);
            classicTab.applyConfig();
            animateSwitch(false);
        } else {
            presetTab.setVisibility(VISIBLE);
            presetTab.selectCurrent();
            classicTab.setVisibility(GONE);
            classicTab.onHide();
            animateSwitch(true);
        }
    }
}
