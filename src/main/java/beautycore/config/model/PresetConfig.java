package beautycore.config.model;

/**
 * The preset tab's config: the selected gear, 0 for none.
 */
public class PresetConfig extends TabConfig {
    /**
     * 0, the int default, means no gear is selected.
     */
    public int gear;
}
