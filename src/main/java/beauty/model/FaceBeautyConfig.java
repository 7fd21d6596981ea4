package beauty.model;

import app.json.annotations.SerializedName;

public class FaceBeautyConfig extends BeautyConfigBase {
    @SerializedName("level")
    public int level = -2;
    @SerializedName("skin")
    public int skinLevel;
    @SerializedName("white")
    public int whiteLevel;

    @SerializedName("eye")
    public int eyeLevel;
    @SerializedName("shrink_face")
    public int shrinkFaceLevel;
}
