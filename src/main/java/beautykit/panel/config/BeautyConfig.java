package beautykit.panel.config;

import beauty.model.FaceBeautyConfig;

/**
 * The classic beauty tab's config: the level and its white, smooth, eye and face sliders.
 */
public class BeautyConfig extends FaceBeautyConfig {
}
