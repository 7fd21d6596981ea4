package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_click event.
 */
public class TrackAppClick {

    /**
     * All fields are strings, screen_name included.
     */
    public String screen_name;
    public String xpath;
    public String key_id;
}
