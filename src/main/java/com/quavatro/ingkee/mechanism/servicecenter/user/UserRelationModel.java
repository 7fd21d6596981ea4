/*
 * Holds a user's following count and relation string, read by Gson from "num_followings" and
 * "relation"; the constants include "null" as literal text, not Java null.
 */
package com.quavatro.ingkee.mechanism.servicecenter.user;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

import com.google.gson.annotations.SerializedName;

public class UserRelationModel extends BaseModel {
    public static final String BEFOLLOW = "befollow";
    public static final String FOLLOWING = "following";
    public static final String MUTUAL = "mutual";
    public static final String NULL = "null";
    public static final String SELF = "self";
    @SerializedName("num_followings")
    public int num_followings;
    @SerializedName("relation")
    public String relation;
}
