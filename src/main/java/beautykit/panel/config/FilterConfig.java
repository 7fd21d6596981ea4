package beautykit.panel.config;

import beauty.model.TabSelectionConfig;

/**
 * The filter tab's config: the selected filter's name and the strength kept per filter.
 */
public class FilterConfig extends TabSelectionConfig {
}
