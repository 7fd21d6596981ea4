package app.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for a device's video decoder under Robolectric's MediaPlayer and MediaMetadataRetriever
 * (used by the start): a file path given to either is read as a device's decoder reads it, its
 * duration, size and rotation from the mp4 header (IjkMediaPlayer.Mp4Header). The player then
 * shows its first frame 40 ms in and completes after the duration; the retriever answers the
 * metadata and a frame of the video's size at time 0. A file that is missing or no mp4 fails:
 * the player's setDataSource throws an IOException, the retriever's an IllegalArgumentException.
 */
public class DeviceDecoder {

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        @Implementation
        protected void setDataSource(String path) throws IOException {
            DataSource source = DataSource.toDataSource(path);
            try {
                IjkMediaPlayer.Mp4Header header = IjkMediaPlayer.Mp4Header.read(new File(path));
                MediaInfo info = new MediaInfo((int) header.durationMs, 0);
                info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                addMediaInfo(source, info);
            } catch (IOException e) {
                addException(source, e);
            }
            renderingStarted = false;
            super.setDataSource(path);
        }

        /** Robolectric's player may run a scheduled event twice; a decoder starts rendering once a source. */
        boolean renderingStarted;

        @Override
        public void invokeInfoListener(int what, int extra) {
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || !renderingStarted) {
                renderingStarted |= what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
                super.invokeInfoListener(what, extra);
            }
        }
    }

    @Implements(MediaMetadataRetriever.class)
    public static class Retriever extends ShadowMediaMetadataRetriever {
        @Override
        @Implementation
        protected void setDataSource(String path) {
            try {
                IjkMediaPlayer.Mp4Header header = IjkMediaPlayer.Mp4Header.read(new File(path));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(header.durationMs));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(header.width));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(header.height));
                addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(header.rotation));
                if (header.width > 0 && header.height > 0) {
                    addFrame(path, 0, Bitmap.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888));
                }
            } catch (IOException e) {
                addException(DataSource.toDataSource(path), new IllegalArgumentException(e.getMessage()));
            }
            super.setDataSource(path);
        }
    }
}
