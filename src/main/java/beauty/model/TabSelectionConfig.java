/*
 * Holds an item-to-value map and a selected name, in the same JSON shape as SelectedTabState.
 */
package beauty.model;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class TabSelectionConfig extends BeautyConfigBase {
    @SerializedName("map")
    public HashMap<String, Integer> values = new HashMap<>();
    @SerializedName("selectedName")
    public String name;
}
