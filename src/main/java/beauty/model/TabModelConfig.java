/*
 * Both fields start at -1; the panel tip needs newTab 4 and tabModel 2.
 */
package beauty.model;

import com.google.gson.annotations.SerializedName;

public class TabModelConfig extends BeautyConfigBase {
    @SerializedName("newTab")
    public int newTab = -1;
    @SerializedName("tabModel")
    public int tabModel = -1;
}
