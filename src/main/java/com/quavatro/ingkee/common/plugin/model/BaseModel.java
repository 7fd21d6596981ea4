/*
 * Common response base whose dm_error and error_msg are bound by Gson to the same-named JSON keys.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BaseModel implements Serializable {
    @SerializedName("dm_error")
    public int dm_error;
    @SerializedName("error_msg")
    public String error_msg;

    /**
     * Only a zero code is success; any other value, positive or negative, is a failure.
     */
    public boolean isSuccess() {
        return dm_error == 0;
    }
}
