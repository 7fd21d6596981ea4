package beautykit.panel.config;

import beauty.model.TabLevelConfig;

/**
 * The level-based beauty tab's config: the selected level.
 */
public class NewBeautyConfig extends TabLevelConfig {
}
