package beautycore.config.model;

import beauty.model.SelectedTabState;

/**
 * The advanced items of one gear: the selected item and the value per item.
 */
public class AdvancedConfig extends SelectedTabState {
}
