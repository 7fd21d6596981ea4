/*
 * Common supertype for the beauty config models, adding nothing to BaseConfig.
 */
package beauty.model;

public abstract class BeautyConfigBase extends beautykit.panel.config.BaseConfig {
}
