/*
 * Describes one named feature switch with two ints, default_ from JSON "default" and switch_ from
 * "switch", both 0 unless set. ServiceInfoManager.resolveSwitch picks switch_ for logged-in users
 * and default_ otherwise, treating non-zero as on. equals and hashCode both cover the name and the
 * two ints, so they agree.
 */
package com.quavatro.ingkee.serviceinfo.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import com.google.gson.annotations.SerializedName;
import support.util.MiscUtils;

public class SwitchModel implements ProguardKeep {
    @SerializedName("name")
    public String name = "";
    @SerializedName("default")
    public int default_ = 0;
    @SerializedName("switch")
    public int switch_ = 0;

    /**
     * Keeps all field defaults: an empty name and both values 0.
     */
    public SwitchModel() {
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || SwitchModel.class != obj.getClass()) {
            return false;
        }
        SwitchModel switchModel = (SwitchModel) obj;
        if (this.default_ != switchModel.default_ || this.switch_ != switchModel.switch_) {
            return false;
        }
        String currentName = this.name;
        String otherName = switchModel.name;
        if (currentName != null) {
            return currentName.equals(otherName);
        }
        if (otherName == null) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        String currentName = this.name;
        // Combines the fields with the usual multiplier 31; for example, a null name with default_
        // 1 and switch_ 0 gives (0*31+1)*31+0 = 31.
        return ((((currentName != null ? currentName.hashCode() : 0) * 31) + this.default_) * 31) + this.switch_;
    }

    @Override
    public String toString() {
        StringBuilder builder = MiscUtils.newBuilder("SwitchModel{name='");
        MiscUtils.appendParts(builder, this.name, '\'', ", default_=");
        builder.append(this.default_);
        builder.append(", switch_=");
        return MiscUtils.appendIntAndBuild(builder, this.switch_, '}');
    }

    /**
     * Sets only the name and leaves both values at 0, which resolveSwitch reads as off.
     */
    public SwitchModel(String name) {
        this.name = name;
    }
}
