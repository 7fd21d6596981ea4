package com.sytenia.yimi.log;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

/**
 * The outcome of a diagnosis upload that a push asked for, tracked as one event.
 */
@Track(md_eid = "push_issue_result", md_etype = LogType.Basic, isRealTime = true)
public class TrackPushUploader$TrackPushIssueResult implements ProguardKeep {

    public String result;

    public TrackPushUploader$TrackPushIssueResult(String result) {
        this.result = result;
    }
}
