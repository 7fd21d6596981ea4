package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_view_screen_in event.
 */
public class TrackAppViewScreenIn {

    public String screen_name;
    public String screen_time;
    /**
     * The last_ fields describe the page shown before this one.
     */
    public String last_screen_name;
    public String last_screen_time;
}
