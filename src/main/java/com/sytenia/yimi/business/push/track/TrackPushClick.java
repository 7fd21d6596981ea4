package com.sytenia.yimi.business.push.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

/**
 * A tap on a push notification, tracked as one event.
 */
@Track(md_eid = "push_click", md_etype = LogType.Basic, isRealTime = true)
public class TrackPushClick implements ProguardKeep {
    /**
     * ProguardKeep keeps these fields from being renamed by shrinking; keep their names as they
     * are.
     */
    public String task_id;
    public String busi_type;
    public String type;
    public String linke;
}
