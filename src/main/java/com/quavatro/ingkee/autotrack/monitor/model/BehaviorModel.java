/*
 * Serializable record of one visit: referrer, page and optional click list, rendered as a
 * multi-line text report.
 */
package com.quavatro.ingkee.autotrack.monitor.model;

import support.util.MiscUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class BehaviorModel implements Serializable {
    public String           refer;
    public PageModel        pageModel;
    public ArrayList<ClickModel> clickModels;

    @Override
    public String toString(){
        StringBuilder builder = MiscUtils.newBuilder("Refer:");
        builder.append(refer).append("\n");
        // pageModel must be non-null, as it is dereferenced unguarded; a null clickModels only
        // omits the Path section.
        builder.append(pageModel.toString());
        if (clickModels != null) {
            builder.append("Path:\n");
            for (ClickModel clickModel : clickModels) {
                builder.append(clickModel.toString());
            }
        }
        builder.append("\n");
        return builder.toString();
    }
}
