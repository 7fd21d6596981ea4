package beauty.model;

import app.json.annotations.SerializedName;

public class TabLevelConfig extends BeautyConfigBase {
    @SerializedName("tabLevel")
    public int tabLevel = 3;
}
