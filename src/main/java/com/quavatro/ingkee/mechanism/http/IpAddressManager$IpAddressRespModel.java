/*
 * Model extending BaseModel with a single public ip string field.
 */
package com.quavatro.ingkee.mechanism.http;

import com.quavatro.ingkee.common.plugin.model.BaseModel;

public class IpAddressManager$IpAddressRespModel extends BaseModel {
    public String ip;
}
