package beauty.model;

import java.util.HashMap;

/**
 * Config type with no serialized fields of its own.
 */
public class BeautyPreset extends BeautyConfigBase {
    public BeautyPreset() {
        new HashMap<>();
    }
}
