/*
 * Saves and loads the beauty panel's tab configs. Filter, beauty and tab-model configs go to the
 * inherited apply methods. New-beauty and preset configs are written under fixed keys that
 * getNewConfig and getPresetConfig read back. Advanced configs are read under a key that ends in
 * the gear number and are saved through saveBeautyParam.
 */
package beautycore.config;

import beauty.manager.BeautyManager2;
import beauty.model.TabModelConfig;
import beautycore.config.model.AdvancedConfig;
import beautycore.config.model.PresetConfig;
import beautykit.panel.config.BaseConfig;
import beautykit.panel.config.BeautyConfig;
import beautykit.panel.config.BeautyLevel;
import beautykit.panel.config.FilterConfig;
import beautykit.panel.config.NewBeautyConfig;

/**
 * The beauty panel's configs as its tabs read and save them.
 */
public class BeautyConfigManager extends BeautyManager2 {

    public void saveConfig(BaseConfig config) {
        // Dispatch is by runtime type in this order; a config of any other type is ignored.
        if (config instanceof FilterConfig) {
            applyTabSelection((FilterConfig) config);
        } else if (config instanceof BeautyConfig) {
            applyBeautyConfig((BeautyConfig) config);
        } else if (config instanceof NewBeautyConfig) {
            write("key-config-newbeauty", config);
        } else if (config instanceof PresetConfig) {
            write("key-config-preset", config);
        } else if (config instanceof TabModelConfig) {
            applyTabModel((TabModelConfig) config);
        }
    }

    public NewBeautyConfig getNewConfig() {
        return read("key-config-newbeauty", NewBeautyConfig.class);
    }

    /**
     * The app stores no level table: a level has no values of its own, so its items keep their
     * defaults.
     */
    public BeautyLevel getLevel(int level) {
        // A new, empty level on every call.
        return new BeautyLevel();
    }

    public PresetConfig getPresetConfig() {
        return read("key-config-preset", PresetConfig.class);
    }

    public AdvancedConfig getAdvancedConfig(int gear) {
        // Example: gear 2 reads key-config-advanced2.
        return read("key-config-advanced" + gear, AdvancedConfig.class);
    }

    public void applyAdvancedConfig(AdvancedConfig config, int gear) {
        // The gear is passed on to the inherited saveBeautyParam rather than written under a key
        // here.
        saveBeautyParam(config, gear);
    }
}
