/*
 * The recording Engine turns each call it logs into a string such as "beauty 0 0.75", in call
 * order. The first test moves the filter slider and stops tracking, then expects one engine call
 * and a saved filter config under a key ending in the config id. It then dismisses a popup holding
 * that tab and expects the tab's selected name and the panel config to be written. Setting the tip
 * preference afterwards turns the tip off. The second test moves the classic tab's sliders and
 * checks the whitening and face-reshape calls.
 */
package beauty.ui.panel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.SeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.storage.SharedPrefs;
import beautycore.BeautyEngine;
import beautycore.config.BeautyConfigManager;
import torviNor.beauty.ui.BaseTab;
import torviNor.beauty.ui.FilterTab;
import torviNor.beauty.ui.OldBeautyTab;

/**
 * The beauty panel: the filter tab drives the engine and keeps its value; dismissing the panel
 * saves each tab's config and the panel's own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeautyPanelPopupTest {

    /** Records the engine calls the tabs make. */
    static class Engine implements BeautyEngine {
        /**
         * Holds the calls in the order the tabs made them.
         */
        final List<String> calls = new ArrayList<>();

        public void setBeautyReshape20(int type, float value) {
            calls.add("reshape20 " + type + " " + value);
        }

        public void setEnableBeauty20(boolean enable) {
            calls.add("beauty20 " + enable);
        }

        /**
         * setFilter records nothing, so filter name changes never show in calls.
         */
        public void setFilter(String filterName) {
        }

        public void setParamBeauty(int type, float value) {
            calls.add("beauty " + type + " " + value);
        }

        public void setParamFaceReshape(int type, float value) {
            calls.add("reshape " + type + " " + value);
        }

        public void setSkinSmoothing(float level) {
            calls.add("smooth " + level);
        }

        public void setSkinWhitening(float level) {
            calls.add("white " + level);
        }

        public boolean isEnabled() {
            return false;
        }
    }

    @Test
    public void theFilterSliderDrivesTheEngineAndDismissSavesTheTabsAndThePanel() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        BeautyConfigManager navigator = new BeautyConfigManager();
        navigator.context = app;
        // The config id is appended to the preference keys, giving key-config-filter7 and
        // key-config-panel7.
        navigator.configId = "7";
        SharedPrefs.get(app).putString("key-config-panel7", "{\"newTab\":4,\"tabModel\":2}");
        Engine engine = new Engine();
        FilterTab filter = new FilterTab();
        filter.listener = engine;
        filter.navigator = navigator;
        SeekBar slider = new SeekBar(app);
        // The name is set before the slider moves, so the value is saved under "vivid".
        filter.getConfig().name = "vivid";

        // Progress 75 reaches the engine as 75 / 100 = 0.75.
        filter.onProgressChanged(slider, 75, true);
        filter.onStopTrackingTouch(slider);

        // Exactly one call: stopping the touch saves the config but sends nothing to the engine.
        assertEquals("[beauty 0 0.75]", engine.calls.toString());
        JSONObject saved = new JSONObject(SharedPrefs.get(app).getString("key-config-filter7", ""));
        assertEquals(75, saved.getJSONObject("map").getInt("vivid"));

        BeautyPanelPopup popup = new BeautyPanelPopup();
        popup.context = app;
        popup.beautyHost = navigator;
        popup.shouldShowTip = true;
        popup.tabs = Arrays.<BaseTab>asList(filter);
        // The tip can show while shouldShowTip is true and key_beauty_panel_tip_pop2 is not yet
        // set.
        assertTrue(popup.canShowTipPop());
        filter.getConfig().name = "soft";
        // The stored panel config is blanked, so any panel value read after dismissal must come
        // from the popup's own save.
        SharedPrefs.get(app).putString("key-config-panel7", "");

        popup.onDismiss();

        assertEquals("soft", new JSONObject(SharedPrefs.get(app).getString("key-config-filter7", "")).getString("selectedName"));
        // newTab 4 still matches the value seeded before the key was blanked.
        assertEquals(4, new JSONObject(SharedPrefs.get(app).getString("key-config-panel7", "")).getInt("newTab"));
        SharedPrefs.get(app).putBoolean("key_beauty_panel_tip_pop2", true);
        assertFalse(popup.canShowTipPop());
    }

    @Test
    public void theClassicTabSendsItsSlidersToTheEngine() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        BeautyConfigManager navigator = new BeautyConfigManager();
        navigator.context = app;
        Engine engine = new Engine();
        OldBeautyTab tab = new OldBeautyTab();
        tab.listener = engine;
        tab.navigator = navigator;
        tab.whiteSeekBar = new SeekBar(app);
        tab.enlargeEyeSeekBar = new SeekBar(app);
        tab.thinFaceSeekBar = new SeekBar(app);
        // The eye slider is set to 40 beforehand; the face slider stays at 0.
        tab.enlargeEyeSeekBar.setProgress(40);

        tab.onProgressChanged(tab.whiteSeekBar, 46, true);
        tab.onProgressChanged(tab.enlargeEyeSeekBar, 40, true);

        // One eye-slider change sends both reshape values: type 1 with the eye slider's 40 as 0.4,
        // and type 0 with the untouched face slider's 0 as 0.0.
        assertEquals("[white 0.46, reshape 1 0.4, reshape 0 0.0]", engine.calls.toString());
    }
}
