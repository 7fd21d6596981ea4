package beauty.model;

import java.util.HashMap;

/**
 * A named preset level and its value per item.
 */
public class BeautyPreset extends BeautyConfigBase {
    public String name;
    public HashMap<String, Integer> values;

    public BeautyPreset() {
        values = new HashMap<>();
    }
}
