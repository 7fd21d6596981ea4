/*
 * Real-time basic tracking event "basic_smid_query" carrying an smid plus start and end
 * timestamps, all strings defaulting to empty.
 */
package com.quavatro.ingkee.mechanism.shuzilm;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

@Track(isRealTime = true, md_eid = "basic_smid_query", md_etype = LogType.Basic)
public class TrackBasicSmidQuery implements ProguardKeep {
    public String smid = "";
    public String start_timestamp = "";
    public String end_timestamp = "";
}
