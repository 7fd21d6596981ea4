package app.live.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.quavatro.meelivevideo.device_adapt.AdaptConfigMgr;
import com.wellara.mediafoundation.MediaFoundationPlayer.PlayerSettingType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import app.player.MediaFoundationImpl;
import app.player.PlayerMedia;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.view.TextureRegistry;
import standin.server.ApiServer;

/**
 * A pull texture as the stream plugin's puller methods drive it, on a texture of the stand-in
 * engine.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PlayerTextureTest {

    @Test
    public void aPullerShowsItsFirstFrameSwitchesUrlsReportsVoiceAndDebugInfoAndIsReleased() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ApiServer api = new ApiServer();
        api.start();
        AdaptConfigMgr.getInstance().reqPram.REQUEST_URL = api.baseUrl() + "/api/sdk/info?";
        MediaFoundationImpl.getInstance("0.1.1.2").configAndroidApplication(app);
        File video = PlayerMedia.mp4(new File(app.getFilesDir(), "storage/pull.mp4"), 60_000, 720, 1280);
        File voice = wav(new File(app.getFilesDir(), "storage/voice.wav"));
        FlutterEngine engine = new FlutterEngine(app, FlutterLoader.getInstance(), new FlutterJNI(), new String[0], false);
        DartExecutor dart = engine.getDartExecutor();
        TextureRegistry.SurfaceTextureEntry entry = engine.getRenderer().createSurfaceTexture();

        PlayerTexture texture = new PlayerTexture(entry);
        texture.setFirstFrameListener(entry.id(), new MethodChannel(dart, "plugins.inke.cn/stream_plugin"));
        texture.player.play(video.getPath());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));

        // sentToDart records each call sent to Dart in order, so index 0 is the first frame
        // report.
        assertEquals("onFirstFrame", dart.sentToDart.get(0).method);
        Map<?, ?> size = (Map<?, ?>) dart.sentToDart.get(0).arguments;
        assertEquals(entry.id(), size.get("id"));
        assertEquals(720, size.get("videoW"));
        assertEquals(1280, size.get("videoH"));
        VideoPlayer2.DebugInfoCallback debug = new VideoPlayer2.DebugInfoCallback();
        texture.player.player.performPlayerCommand(PlayerSettingType.CommandCommonQosQueryDebugViewInfoWithFunc, debug, texture.player);
        assertTrue(debug.info.get("sdkDebugInfo"), debug.info.get("sdkDebugInfo").contains("720x1280"));

        texture.player.play(voice.getPath());
        ShadowLooper.shadowMainLooper().idleFor(Duration.ofMillis(100));
        VideoPlayer2.VoicePowerCallback power = new VideoPlayer2.VoicePowerCallback();
        texture.player.player.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc, power, texture.player);
        assertTrue(String.valueOf(power.level), power.level > 0);
        // Muting through the player config must make the same power query return 0.
        texture.player.player.configPlayerParam(PlayerSettingType.ConfigCommonPlaybackMuteWithBoolean, true);
        VideoPlayer2.VoicePowerCallback muted = new VideoPlayer2.VoicePowerCallback();
        texture.player.player.performPlayerCommand(PlayerSettingType.CommandCommonQueryPlayerVoicePowerLevelWithFunc, muted, texture.player);
        assertEquals(0, muted.level);

        texture.dispose();
        assertNull(texture.player);
        api.close();
    }

    /** Ten seconds of a loud 8 kHz square wave. */
    static File wav(File file) throws Exception {
        int rate = 8000;
        // Ten seconds of 16-bit mono samples at 8000 Hz gives 8000 * 2 * 10 = 160000 data bytes
        // after the 44-byte header.
        int bytes = rate * 2 * 10;
        byte[] data = new byte[44 + bytes];
        System.arraycopy("RIFF".getBytes(), 0, data, 0, 4);
        System.arraycopy("WAVEfmt ".getBytes(), 0, data, 8, 8);
        // These follow the 44-byte PCM WAV header layout: fmt chunk size 16, format 1 (PCM), one
        // channel.
        data[16] = 16;
        data[20] = 1;
        data[22] = 1;
        // The sample rate 8000 (0x1F40) fits in two little-endian bytes, and the upper two stay
        // zero.
        data[24] = (byte) (rate & 0xff);
        data[25] = (byte) (rate >> 8);
        // The byte rate is rate * 2 = 16000 for mono 16-bit audio, followed by block align 2 and
        // 16 bits per sample.
        data[28] = (byte) ((rate * 2) & 0xff);
        data[29] = (byte) ((rate * 2) >> 8);
        data[32] = 2;
        data[34] = 16;
        System.arraycopy("data".getBytes(), 0, data, 36, 4);
        // The data length 160000 (0x027100) needs three bytes, and the fourth stays zero.
        data[40] = (byte) (bytes & 0xff);
        data[41] = (byte) ((bytes >> 8) & 0xff);
        data[42] = (byte) ((bytes >> 16) & 0xff);
        for (int i = 44; i + 1 < data.length; i += 2) {
            // The sign flips every 40 bytes of file offset, which is every 20 samples. That makes
            // a square wave of 8000 / 40 = 200 Hz at amplitude 16000.
            short s = (short) (((i / 40) % 2 == 0) ? 16000 : -16000);
            // Each sample is stored little-endian, low byte first, and the loop bound keeps both
            // bytes inside the array.
            data[i] = (byte) (s & 0xff);
            data[i + 1] = (byte) (s >> 8);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
