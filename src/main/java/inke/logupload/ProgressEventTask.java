/*
 * A Runnable that delivers one start, progress or result event to Dart on the main thread, if a
 * listener is subscribed.
 */
package inke.logupload;

import java.util.HashMap;
import java.util.Map;

public class ProgressEventTask implements Runnable {
    public final LogUploadPlugin owner;
    public final String event;
    public final int progress;
    public final String url;

    public ProgressEventTask(LogUploadPlugin owner, String event, int progress, String url) {
        this.owner = owner;
        this.event = event;
        this.progress = progress;
        this.url = url;
    }

    @Override
    public void run() {
        // A new map is built for each event and always carries all three keys, for example {event:
        // progress, progress: 25, url: ""} for an upload a quarter done.
        Map<String, Object> map = new HashMap<>();
        map.put("event", event);
        map.put("progress", progress);
        map.put("url", url);
        if (owner.eventSink != null) {
            owner.eventSink.success(map);
        }
    }
}
