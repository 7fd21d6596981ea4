package com.sytenia.yimi.business.push.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

/**
 * Reports whether the user lets the app show notifications ("off" when not).
 */
@Track(md_eid = "push_switch_monitor", md_etype = LogType.Basic, isRealTime = true)
public class TrackPushSwitchMonitor implements ProguardKeep {

    public String status;
}
