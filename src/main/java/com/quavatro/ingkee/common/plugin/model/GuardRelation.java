/*
 * Guard relation entity holding a link and a guard flag, mapped by Gson from href and is_guard and
 * exposed through plain getters and setters.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 守护关系实体
 */
public class GuardRelation implements Serializable {

    @SerializedName("href")
    public String href;
    /**
     * Kept as the integer the server sends, not as a boolean.
     */
    @SerializedName("is_guard")
    public int is_guard;

    public String getHref() {
        return href;
    }

    public int getIs_guard() {
        return is_guard;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public void setIs_guard(int is_guard) {
        this.is_guard = is_guard;
    }
}
