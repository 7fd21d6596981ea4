package torviNor.beauty.ui;

import beautycore.BeautyEngine;
import beautycore.config.BeautyConfigManager;
import beautycore.config.model.BeautyItem;
import beautykit.panel.config.BeautyParam;
import torviNor.beauty.ui.nb2.AdvancedTab20;

import java.util.ArrayList;
import java.util.List;

/**
 * The advanced beauty items as the level-based tab uses them, over AdvancedTab20's items.
 */
public class AdvancedTab {

    /**
     * Adds nothing to AdvancedTab20's listener.
     */
    public interface AdvancedTabListener extends AdvancedTab20.AdvancedTabListener {
    }

    /** The items of the manager's gear, each at its default value. */
    public static List<BeautyParam> buildItems(BeautyConfigManager navigator) {
        List<BeautyParam> params = new ArrayList<>();
        for (BeautyItem item : AdvancedTab20.getItems(navigator)) {
            params.add(new BeautyParam(item.name, item.defaultValue));
        }
        return params;
    }

    /**
     * Only passes through to AdvancedTab20.
     */
    public static void applyBeautyParam(BeautyEngine engine, String name, int value) {
        AdvancedTab20.applyBeautyParam(engine, name, value);
    }
}
