package beauty.model;

import app.json.annotations.SerializedName;

public class ParamDefault {
    @SerializedName("defaultValue")
    public int defaultValue = 65;
    @SerializedName("name")
    public String name;
}
