package com.quavatro.ingkee.autotrack.model;

/**
 * The fields of an auto-tracked app_heartbeat event.
 */
public class TrackHeartBeat {

    /**
     * The beat's time is kept as a string.
     */
    public String time;
}
