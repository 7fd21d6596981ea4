package beauty.manager;

import android.content.Context;

import beauty.model.FaceBeautyConfig;
import beauty.model.SelectedTabState;
import beauty.model.TabLevelConfig;
import beauty.model.TabModelConfig;
import beauty.model.TabSelectionConfig;

public class BeautyManager2 {
    /**
     * Appended to shared-preference key names, such as the panel config key read by
     * BeautyPanelPopup.
     */
    public String configKeySuffix;
    /**
     * Used to open the shared preferences that hold the saved configs.
     */
    public Context context;

    public SelectedTabState getBeautyDefault(int panelModel) {
        throw null;
    }

    public SelectedTabState getBeautyParam(int panelModel) {
        throw null;
    }

    public TabLevelConfig getTabLevel() {
        throw null;
    }

    public TabLevelConfig getTabState() {
        throw null;
    }

    public void applyTabModel(TabModelConfig panelConfig) {
        throw null;
    }

    public void setBeautyDefault(SelectedTabState tabState, int panelModel) {
        throw null;
    }

    public void saveBeautyParam(SelectedTabState tabState, int panelModel) {
        throw null;
    }

    public void applyTabSelection(TabSelectionConfig tabSelection) {
        throw null;
    }

    public void applyBeautyConfig(FaceBeautyConfig config) {
        throw null;
    }
}
