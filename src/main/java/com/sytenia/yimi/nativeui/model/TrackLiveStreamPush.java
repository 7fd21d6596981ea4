/*
 * Describes the real-time quality event live_stream_push, with each publishing statistic held as a
 * String that starts empty.
 */
package com.sytenia.yimi.nativeui.model;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

@Track(md_eid = "live_stream_push", md_etype = LogType.Quality, isRealTime = true)
public class TrackLiveStreamPush implements ProguardKeep {


    public String live_id="";
    public String timestamp="";
    public String bitrate="";
    public String encoder="";
    public String connect="";
    public String stream_type="";
    public String server_ip="";
    public String domain="";
    public String resolution="";/*分辨率*/
    public String fps="";
    public String delaytime="";
    public String capturefps="";/*帧率*/
    /**
     * The exposure fields use the shorter expos_ prefix while LivePublishStatusModel uses
     * exposure_, so copying between the two needs these names mapped explicitly.
     */
    public String expos_value="";/*曝光值*/
    public String expos_point="";/*曝光点*/

}
