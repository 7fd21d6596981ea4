/*
 * Tracking record for the real-time basic startup event; its public fields carry the values logged
 * with it.
 */
package com.sytenia.yimi.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

@Track(md_eid = "basic_startup", md_etype = LogType.Basic, isRealTime = true)
public class TrackStart implements ProguardKeep {
    public boolean is_first;
    public int inst;

    public int start_type;
}
