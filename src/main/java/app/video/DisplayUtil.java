/*
 * Reads a video's duration, rotation, width and height with MediaMetadataRetriever. Any runtime
 * failure, such as a bad path or a number that does not parse, returns null. The retriever is
 * released in every case.
 */
package app.video;

import android.media.MediaMetadataRetriever;

import app.VideoInfo;

/**
 * Reads what a video file is from its metadata.
 */
public class DisplayUtil {

    /** Null when the file can't be read as a video. */
    public static VideoInfo getVideoInfo(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            VideoInfo info = new VideoInfo();
            // A missing key gives 0; duration is in the retriever's milliseconds.
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.angle = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            try {
                // A failure on release is swallowed so it cannot replace the result or the null.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    private static long parse(String value) {
        // Surrounding whitespace is trimmed first. Non-numeric text throws NumberFormatException,
        // which getVideoInfo turns into null.
        return value == null ? 0 : Long.parseLong(value.trim());
    }
}
