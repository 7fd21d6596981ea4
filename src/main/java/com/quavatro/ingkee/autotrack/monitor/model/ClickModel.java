/*
 * Serializable record of one click: page name, full and simple view paths, and click time,
 * rendered as tab-indented text that prints the simple path but not the full one.
 */
package com.quavatro.ingkee.autotrack.monitor.model;

import support.util.MiscUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ClickModel implements Serializable {
    public String pageName;
    public String fullPath;
    public String simplePath;
    public long clickTime;

    /**
     * Reads time as epoch milliseconds and formats it in the default time zone.
     */
    private String toDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }

    @Override
    public String toString() {
        StringBuilder builder = MiscUtils.newBuilder("\tClickTime:\t").append(toDate(clickTime)).append("\n");
        builder.append("\tpageName:\t").append(pageName).append("\n");
        builder.append("\tClickView:\t");

        return MiscUtils.appendTwoStrings(builder, simplePath, "\n");
    }
}
