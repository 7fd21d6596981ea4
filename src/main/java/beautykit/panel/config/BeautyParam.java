package beautykit.panel.config;

/**
 * One beauty item and its value.
 */
public class BeautyParam {
    public String name;
    public int value;

    /**
     * Neither the name nor the value is checked; both are stored as given.
     */
    public BeautyParam(String name, int value) {
        this.name = name;
        this.value = value;
    }
}
