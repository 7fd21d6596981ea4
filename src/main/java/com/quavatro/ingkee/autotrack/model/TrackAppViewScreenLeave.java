package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_view_screen_leave event.
 */
public class TrackAppViewScreenLeave {

    public String screen_name;
    /**
     * The leave time is kept as a string.
     */
    public String leave_screen_time;
}
