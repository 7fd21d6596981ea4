package beautykit.panel.config;

import beauty.model.BeautyPreset;

/**
 * One level of the level-based beauty tab: its name and its value per item.
 */
public class BeautyLevel extends BeautyPreset {
}
