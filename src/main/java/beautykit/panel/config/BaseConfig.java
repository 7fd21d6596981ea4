package beautykit.panel.config;

/**
 * Common supertype of the beauty panel's configs, each stored as JSON.
 */
public abstract class BaseConfig {
}
