/*
 * Describes the quality event live_stream_playerlog, which the tracker annotation marks as
 * real-time, with one instance per report. Every field is a String that starts empty, so an unset
 * field stays empty rather than null. Numeric playback values have to be turned into text before
 * they are stored here.
 */
package com.sytenia.yimi.nativeui.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

/**
 * 播放器播放信息统计 实体
 */
@Track(md_eid = "live_stream_playerlog", md_etype = LogType.Quality, isRealTime = true)
public class TrackLiveStreamPlayerlog implements ProguardKeep {


    public String live_id="";
    public String live_uid="";
    public String live_type="";




    public String bitrate="";
    public String buf_d="";
    public String buf_t="";
    public String connect="";
    public String domain="";
    public String height="";
    public String width="";
    public String cip="";
    public String optimize="";
    public String server="";

    public String start_time="";
    public String end_time="";
    public String status="";
    public String pz_buff="";
    public String pz_diff="";
    public String stream_type="";
    public String enter="";
    public String action="";
    public String player_buff="";
    /**
     * pk_fighting and pk_status, like live_id, live_uid, live_type and action, have no field of
     * the same name in PlayerLogModel.
     */
    public String pk_fighting="";
    public String pk_status="";
    public String custom="";
}
