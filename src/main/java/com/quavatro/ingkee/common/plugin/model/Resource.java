/*
 * Serializable pair of an int id and a string icon, filled by Gson from the id and icon keys.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Resource implements Serializable {
    public static final long serialVersionUID = 1L;
    
    @SerializedName("id")
    public int    id;

    @SerializedName("icon")
    public String icon;
}
