/*
 * Holds one event's fields under the md_ names the upload uses. Every field except md_einfo is a
 * string; md_einfo carries the event's extra key-value pairs.
 */
package com.quavatro.ingkee.tracker.model;

import java.util.HashMap;

/**
 * One tracked event as it is uploaded.
 */
public class TrackerData {

    public HashMap<String, Object> md_einfo;
    public String md_eid;
    public String md_etype;
    public String md_etime;
    public String md_userid;
    public String md_mod;
    public String md_path;
    public String md_session;
    public String md_chk;
    public String md_logid;
}
