package torviNor.beauty.track;

import com.quavatro.ingkee.base.utils.ProguardKeep;
import com.quavatro.ingkee.tracker.annotation.Track;
import com.quavatro.ingkee.tracker.model.LogType;

/**
 * A change made in the beauty panel, tracked as one event.
 */
@Track(md_eid = "beauty_click", md_etype = LogType.Basic, isRealTime = false)
public class TrackBeautyClick implements ProguardKeep {
    /**
     * Every field is a string, even for values like the living flag.
     */
    public String live_id;
    public String type;
    public String living;
    public String para;
}
