/*
 * Pairs a name with a default value, which is 65 unless set.
 */
package beauty.model;

import com.google.gson.annotations.SerializedName;

public class ParamDefault {
    @SerializedName("defaultValue")
    public int defaultValue = 65;
    @SerializedName("name")
    public String name;
}
