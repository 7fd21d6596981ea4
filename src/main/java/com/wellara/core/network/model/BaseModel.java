/*
 * Holds the error code and message read from JSON response fields; isSuccess treats code 0 as
 * success.
 */
package com.wellara.core.network.model;

import com.google.gson.annotations.SerializedName;

public class BaseModel {

    /** 服务器返回的错误码，为0表示成功 **/
    @SerializedName(value="dm_error")
    public int dm_error;

    /** 服务器错误描述信息 **/
    @SerializedName(value="error_msg")
    public String error_msg;

    /**
     * 请求是否成功,dm_error为0
     */
    public boolean isSuccess() {
        return dm_error == 0;
    }

}
