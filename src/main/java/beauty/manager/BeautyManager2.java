/*
 * Saves and loads beauty-panel config objects as JSON strings in shared preferences, with one
 * fixed key for each kind of config. Every getter goes through read and every setter through
 * write, and both append configId to the key, so configs for different ids are kept apart. The
 * default and advanced tab states also put panelModel before it: panelModel 2 with configId "x"
 * uses "key-config-default2x". read never returns null, because it falls back to a fresh instance
 * with the class's field defaults.
 */
package beauty.manager;

import android.content.Context;

import app.storage.JsonCache;
import app.storage.SharedPrefs;

import beauty.model.FaceBeautyConfig;
import beauty.model.SelectedTabState;
import beauty.model.TabLevelConfig;
import beauty.model.TabModelConfig;
import beauty.model.TabSelectionConfig;

public class BeautyManager2 {
    public String configId = "";
    public Context context;

    public SelectedTabState getBeautyDefault(int panelModel) {
        return read("key-config-default" + panelModel, SelectedTabState.class);
    }

    public SelectedTabState getBeautyParam(int panelModel) {
        return read("key-config-advanced" + panelModel, SelectedTabState.class);
    }

    public TabLevelConfig getTabLevel() {
        return read("key-config-newbeauty", TabLevelConfig.class);
    }

    /**
     * Same class as getTabLevel but a separate key, so the two levels are stored independently.
     */
    public TabLevelConfig getTabState() {
        return read("key-config-tab", TabLevelConfig.class);
    }

    public void applyTabModel(TabModelConfig panelConfig) {
        write("key-config-panel", panelConfig);
    }

    public void setBeautyDefault(SelectedTabState tabState, int panelModel) {
        write("key-config-default" + panelModel, tabState);
    }

    public void saveBeautyParam(SelectedTabState tabState, int panelModel) {
        write("key-config-advanced" + panelModel, tabState);
    }

    public void applyTabSelection(TabSelectionConfig tabSelection) {
        write("key-config-filter", tabSelection);
    }

    public void applyBeautyConfig(FaceBeautyConfig config) {
        write("key-config-beauty", config);
    }

    /**
     * The config stored under the key (with configId appended), or a new one when none is stored
     * or it doesn't parse.
     */
    public <T> T read(String key, Class<T> type) {
        T config = JsonCache.getInstance().fromJson(SharedPrefs.get(context).getString(key + configId, ""), type);
        if (config == null) {
            try {
                // newInstance needs an accessible no-arg constructor; a failure there surfaces as
                // IllegalStateException.
                config = type.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return config;
    }

    public void write(String key, Object config) {
        SharedPrefs.get(context).putString(key + configId, JsonCache.getInstance().toJson(config));
    }
}
