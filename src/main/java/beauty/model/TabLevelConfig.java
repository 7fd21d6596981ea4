/*
 * Holds one level, stored as "tabLevel" and defaulting to 3.
 */
package beauty.model;

import com.google.gson.annotations.SerializedName;

public class TabLevelConfig extends BeautyConfigBase {
    @SerializedName("tabLevel")
    public int level = 3;
}
