/*
 * Label info attached to a live listing: a cover type, two icon holders and a list of cover
 * entries; every class here is Serializable and ProguardKeep.
 */
package com.quavatro.ingkee.common.plugin.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;

import java.io.Serializable;
import java.util.List;

public class LabelTags implements Serializable, ProguardKeep {
    public int cover_type; // 1显示过节头饰2显示巡礼 3显示常驻
    public PosI posi;
    public PosH posh;
    /**
     * One entry for each user carrying this label, holding that user's uid and portrait.
     */
    public List<CoverInfo> cover_infos;

    public static class CoverInfo implements Serializable, ProguardKeep {
        public String uid;
        public String portrait;
    }

    public static class PosH implements Serializable, ProguardKeep {
        public String icon; // icon名称
    }

    public static class PosI implements Serializable, ProguardKeep {
        public String icon; // icon名称
    }
}
