package app.player;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.util.DataSource;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Stand-in for a device's camera and video codecs under Robolectric's Camera, MediaRecorder,
 * MediaPlayer and MediaMetadataRetriever (used by the start). The last camera opened takes the
 * preview frames the host hands it (frame: NV21 at its preview size, a bright box as the face). The
 * recorder writes the file the app names when it stops, as long as the recording and at the bit
 * rates it was given (an mp4 header, then the media data). A file path given to the player or the
 * retriever is read as a device's decoder reads it, its duration, size and rotation from the mp4
 * header (IjkMediaPlayer.Mp4Header). The player then shows its first frame 40 ms in and completes
 * after the duration; the retriever answers the metadata and a frame of the video's size at time 0.
 * A file that is missing or no mp4 fails: the player's setDataSource throws an IOException, the
 * retriever's an IllegalArgumentException.
 */
public class DeviceMedia {

    @Implements(MediaPlayer.class)
    public static class Player extends ShadowMediaPlayer {
        @Override
        @Implementation
        protected void setDataSource(String path) throws IOException {
            // Success and failure are both registered against this source, so setDataSource below
            // answers with one or the other.
            DataSource source = DataSource.toDataSource(path);
            try {
                IjkMediaPlayer.Mp4Header header = IjkMediaPlayer.Mp4Header.read(new File(path));
                // The header's duration, prepared with no delay.
                MediaInfo info = new MediaInfo((int) header.durationMs, 0);
                // Rendering starts 40 ms into playback.
                info.scheduleInfoAtOffset(40, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
                addMediaInfo(source, info);
            } catch (IOException e) {
                // A missing or non-mp4 file makes setDataSource throw this IOException.
                addException(source, e);
            }
            // Reset for each source, so every new source reports rendering start once.
            renderingStarted = false;
            super.setDataSource(path);
        }

        /** Robolectric's player may run a scheduled event twice; a decoder starts rendering once a source. */
        boolean renderingStarted;

        @Override
        public void invokeInfoListener(int what, int extra) {
            // Other events pass through; rendering start passes only the first time.
            if (what != MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START || !renderingStarted) {
                renderingStarted |= what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;
                super.invokeInfoListener(what, extra);
            }
        }
    }

    @Implements(android.hardware.Camera.class)
    public static class Camera extends ShadowCamera {
        public static android.hardware.Camera lastOpened;

        @Implementation
        protected static android.hardware.Camera open(int cameraId) {
            // Kept so tests can hand preview frames to the camera the app opened last.
            lastOpened = ShadowCamera.open(cameraId);
            return lastOpened;
        }

        /** An NV21 frame of that size whose bright box (left, top, right, bottom) is the face; none without a box. */
        public static byte[] frame(int width, int height, int[] box) {
            // NV21 is width×height luma bytes followed by half as many chroma bytes (4×2 gives 12
            // bytes, the first 8 luma); chroma stays zero.
            byte[] nv21 = new byte[width * height * 3 / 2];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Right and bottom are exclusive; a null box gives a frame with no face.
                    boolean face = box != null && x >= box[0] && x < box[2] && y >= box[1] && y < box[3];
                    // Luma 200 inside the box, 16 elsewhere.
                    nv21[y * width + x] = (byte) (face ? 200 : 16);
                }
            }
            return nv21;
        }
    }

    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        long startedAt;

        @Override
        @Implementation
        protected void start() {
            super.start();
            // Uptime follows Robolectric's clock, so the recording length is the time the test
            // advanced.
            startedAt = SystemClock.uptimeMillis();
        }

        @Override
        @Implementation
        protected void stop() {
            super.stop();
            long millis = SystemClock.uptimeMillis() - startedAt;
            // Bytes = (video + audio bits/s) / 8 × ms / 1000; for 1000000 + 64000 bps over 2000 ms
            // that is 133000 × 2 = 266000 bytes.
            long media = (getVideoEncodingBitRate() + (long) getAudioEncodingBitRate()) / 8 * millis / 1000;
            try {
                // The mp4 header goes first, then the media data is appended as an mdat box.
                File file = PlayerMedia.mp4(new File(getOutputPath()), (int) millis, getVideoWidth(), getVideoHeight());
                try (FileOutputStream out = new FileOutputStream(file, true)) {
                    out.write(PlayerMedia.box("mdat", new byte[(int) media]));
                }
            } catch (IOException e) {
                // stop() declares no checked exception, so the IOException is wrapped.
                throw new IllegalStateException(e);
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
                // A frame is added only when the header gives a size.
                if (header.width > 0 && header.height > 0) {
                    addFrame(path, 0, Bitmap.createBitmap(header.width, header.height, Bitmap.Config.ARGB_8888));
                }
            } catch (IOException e) {
                // Like the platform retriever, a bad source fails with IllegalArgumentException.
                addException(DataSource.toDataSource(path), new IllegalArgumentException(e.getMessage()));
            }
            super.setDataSource(path);
        }
    }
}
