package beautycore.config.model;

import beautykit.panel.config.BaseConfig;

/**
 * Common supertype of the beauty 2.0 tabs' configs.
 */
public class TabConfig extends BaseConfig {
}
