package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_start event.
 */
public class TrackAppStart {

    /**
     * first_start is a string, not a boolean.
     */
    public String start_time;
    public String first_start;
}
