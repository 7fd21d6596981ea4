package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_end event.
 */
public class TrackAppEnd {

    /**
     * The end time is kept as a string.
     */
    public String end_time;
}
