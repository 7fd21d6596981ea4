/*
 * Holds one service-info answer: an md5 version string, a log id, and the lists of switches and
 * server URLs under "md5", "logid", "switch" and "server". Strings default to empty and lists to
 * the shared empty list, and dm_error and error_msg come from BaseModel and appear in toString.
 */
package com.quavatro.ingkee.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.common.plugin.model.BaseModel;

import com.google.gson.annotations.SerializedName;
import support.util.MiscUtils;

import java.util.Collections;
import java.util.List;

public class ServiceInfoModel extends BaseModel implements ProguardKeep {
    @SerializedName("md5")
    public String md5 = "";
    @SerializedName("logid")
    public String logId = "";
    /**
     * Collections.emptyList cannot be added to, so code that appends to switchs or servers must
     * first replace the list.
     */
    @SerializedName("switch")
    public List<SwitchModel> switchs = Collections.emptyList();
    @SerializedName("server")
    public List<ServerUrlModel> servers = Collections.emptyList();

    @Override
    public String toString() {
        StringBuilder builder = MiscUtils.newBuilder("ServiceInfoModel{md5='");
        MiscUtils.appendParts(builder, this.md5, '\'', ", logId='");
        MiscUtils.appendParts(builder, this.logId, '\'', ", dm_error=");
        builder.append(this.dm_error);
        builder.append(", switchs=");
        builder.append(this.switchs);
        builder.append(", error_msg='");
        MiscUtils.appendParts(builder, this.error_msg, '\'', ", servers=");
        builder.append(this.servers);
        builder.append('}');
        return builder.toString();
    }
}
