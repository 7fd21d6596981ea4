package beauty.model;

import app.json.annotations.SerializedName;

import java.util.HashMap;

public class SelectedTabState extends BeautyConfigBase {
    @SerializedName("map")
    public HashMap<String, Integer> tabMap;
    @SerializedName("selectedName")
    public String selectedName;
}
