package app.player;

import android.net.Uri;

import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the media engine's native URL parser (SDKToolkit's natives; their library is not
 * part of the build). It reads what the Java side writes into a pull URL: the link path from
 * "ikPath=" (the player turns "ikPath=2" into "ikPath=1" for audio only), the room as the path
 * segment before the stream and the stream as the last one ("&lt;host&gt;/mlinkm/&lt;stream&gt;").
 * Natives it does not name keep their defaults.
 */
@Implements(SDKToolkit.class)
public class LinkNatives {
    /**
     * The last URL passed to setParseUrl; getLinkPath reads it, and it starts empty.
     */
    static String parsed = "";

    @Implementation
    protected static boolean setParseUrl(String url) {
        parsed = url;
        return true;
    }

    @Implementation
    protected static int getLinkPath() {
        String path = Uri.parse(parsed).getQueryParameter("ikPath");
        // A URL without ikPath gives 0; a non-numeric value throws NumberFormatException.
        return path == null ? 0 : Integer.parseInt(path);
    }

    @Implementation
    protected static String getStreamId(String url) {
        return segment(url, 1);
    }

    @Implementation
    protected static String getRoomId(String url) {
        return segment(url, 2);
    }

    static String segment(String url, int fromEnd) {
        List<String> segments = Uri.parse(url).getPathSegments();
        return segments.size() < fromEnd ? "" : segments.get(segments.size() - fromEnd);
    }
}
