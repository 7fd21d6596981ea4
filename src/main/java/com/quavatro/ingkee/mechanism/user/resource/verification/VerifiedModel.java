/*
 * Serializable id and picture pair read by Gson from "id" and "pic"; toString renders it as
 * VerifiedModel{id=…, pic='…'} for logging.
 */
package com.quavatro.ingkee.mechanism.user.resource.verification;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import support.util.MiscUtils;

public class VerifiedModel implements Serializable {
    public static final long serialVersionUID = 1;
    @SerializedName("id")
    public int id;
    @SerializedName("pic")
    public String pic;

    @Override
    public String toString() {
        StringBuilder builder = MiscUtils.newBuilder("VerifiedModel{id=");
        builder.append(this.id);
        builder.append(", pic='");
        return MiscUtils.appendAndBuild(builder, this.pic, '\'', '}');
    }
}
