/*
 * Holds a preset level and four per-item levels under short JSON names; level is -2 until stored
 * data replaces it.
 */
package beauty.model;

import com.google.gson.annotations.SerializedName;

public class FaceBeautyConfig extends BeautyConfigBase {
    @SerializedName("level")
    public int level = -2;
    @SerializedName("skin")
    public int smoothLevel;
    @SerializedName("white")
    public int whiteLevel;

    @SerializedName("eye")
    public int enlargeEyeLevel;
    @SerializedName("shrink_face")
    public int thinFaceLevel;
}
