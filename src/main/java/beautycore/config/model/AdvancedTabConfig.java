package beautycore.config.model;

/**
 * The advanced tab's own config.
 */
public class AdvancedTabConfig extends TabConfig {
}
