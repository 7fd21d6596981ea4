package beauty.model;

import app.json.annotations.SerializedName;

import java.util.HashMap;

public class TabSelectionConfig extends BeautyConfigBase {
    @SerializedName("map")
    public HashMap<String, Integer> tabMap = new HashMap<>();
    @SerializedName("selectedName")
    public String selectedName;
}
