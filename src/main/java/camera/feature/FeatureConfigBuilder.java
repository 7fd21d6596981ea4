/*
 * Turns optional flash and focus selectors and an option list into a FeatureConfig. Every other
 * field keeps FeatureConfig's defaults.
 */
package camera.feature;

import java.util.List;

/**
 * Builds a FeatureConfig from the flash and focus selectors and the options.
 */
public class FeatureConfigBuilder {

    public Selector<String> flashSelector;
    public Selector<String> focusSelector;
    public List<Option> options;

    public FeatureConfigBuilder(Selector<String> flashSelector, Selector<String> focusSelector, List<Option> options) {
        this.flashSelector = flashSelector;
        this.focusSelector = focusSelector;
        this.options = options;
    }

    public FeatureConfig build(){
        FeatureConfig config = new FeatureConfig();
        // A null selector keeps the NONE default, so the config never holds a null flash or focus
        // selector.
        if (flashSelector != null) {
            config.flashMode = flashSelector;
        }
        if (focusSelector != null) {
            config.focusMode = focusSelector;
        }
        config.options = options;
        return config;
    }

}
