/*
 * Serializable record of one page visit with its name, start and end times and stay duration,
 * rendered as a text report.
 */
package com.quavatro.ingkee.autotrack.monitor.model;

import support.util.MiscUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PageModel implements Serializable {
    public String pageName;
    public long   startTime;
    public long   endTime;
    public long   stayTime;

    private String toDate(long time) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date date = new Date(time);
        return sdf.format(date);
    }

    @Override
    public String toString(){
        StringBuilder builder = MiscUtils.newBuilder("CurrentPage:\t").append(pageName).append("\n");
        builder.append("StartTime:\t").append(toDate(startTime)).append("\n");
        builder.append("EndTime:\t").append(toDate(endTime)).append("\n");
        // stayTime is in milliseconds; the double cast keeps the fraction, so 2500 prints as 2.5 S
        // rather than 2, and the value is printed as stored, not computed from startTime and
        // endTime.
        builder.append("StayTime:\t").append((double)stayTime / 1000).append(" S\n");

        return builder.toString();
    }
}
