package com.quavatro.ingkee.autotrack;

/**
 * Auto-tracking settings: the event-name prefix, where the upload filter comes from, the app and
 * whether to log.
 */
public class AutoTrackConfig {

    /**
     * Empty by default, so toString shows '' and not null unless a field is set to null.
     */
    public String biz = "";
    public String configUrl = "";
    public String appid = "";
    public boolean debuggable;

    @Override
    public String toString() {
        return "AutoTrackConfig{biz='" + biz + "', configUrl='" + configUrl + "', appid='" + appid
                + "', debuggable=" + debuggable + '}';
    }
}
