/*
 * Feeds FaceDetector synthetic 320x240 NV21 frames and checks the tips it shows and the state it
 * leaves in a shared FaceVerifyStatus. setUp gives the detector a mask provider that maps rects
 * unchanged, meters the whole frame and records each tip resource. process runs one frame and
 * waits until its results are delivered, and only then do the tests assert.
 */
package app.face.detect;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;

import com.webank.facelight.R;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.evretro.callback.MaskRectProvider;

/**
 * FaceDetector on 320x240 frames whose face is a bright box (the Youtu stand-in reads it), with the
 * whole frame as the face frame. The detector's and the status's clocks are Robolectric's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = {"app.face.detect", "com.webank.facelight.ui"})
public class FaceDetectorTest {

    private static final int W = 320, H = 240;
    private final List<Integer> tips = new ArrayList<>();
    private FaceDetector detector;
    private final FaceVerifyStatus status = new FaceVerifyStatus();

    @Before
    public void setUp() {
        // The empty lambda is the detector's second constructor argument, so nothing happens
        // wherever the detector invokes it.
        detector = new FaceDetector(RuntimeEnvironment.getApplication(), () -> { });
        detector.verifyStatus = status;
        detector.previewWidth = W;
        detector.faceLiveView = new MaskRectProvider() {
            public RectF getMappedRect(Rect rect) {
                return new RectF(rect);
            }

            public RectF getMeteringRect() {
                return new RectF(0, 0, W, H);
            }

            public void setTextRes(int res) {
                tips.add(res);
            }

            public void setTip(String text) { }

            public void setColor(int color) { }

            public void setHeadBorderRect(RectF rect) { }

            public void setMessage(String message) { }

            public void setProgress(int progress) { }
        };
        status.a(FaceVerifyStatus.c_2.FINDFACE);
    }

    private static byte[] frame(int left, int top, int right, int bottom) {
        // W*H*3/2 = 115200 bytes: 76800 luma bytes, then chroma left at zero. Luma is 200 inside
        // [left, right) x [top, bottom) and 16 elsewhere, so frame(0, 0, 0, 0) has no bright box
        // at all.
        byte[] nv21 = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++) {
            for (int x = 0; x < W; x++) {
                nv21[y * W + x] = (byte) (x >= left && x < right && y >= top && y < bottom ? 200 : 16);
            }
        }
        return nv21;
    }

    private void process(byte[] nv21) throws Exception {
        detector.processFrame(nv21, W, H);
        // Waits for an empty task on AsyncExecutor.executor, then idles the main looper so that
        // anything the detector posted back runs before the assertions.
        AsyncExecutor.executor.submit(() -> { }).get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aFramedFaceMovesTheReflectionFlowToItsPreparation() throws Exception {
        // A 240x180 box covers about 56 percent of the frame and yields the ok tip and
        // LIVEPREPARE.
        process(frame(40, 60, 280, 240));

        assertEquals(FaceVerifyStatus.c_2.LIVEPREPARE, status.d());
        assertEquals(List.of(R.string.wbcf_face_check_ok), tips);
    }

    @Test
    public void aSmallFaceAsksToComeNearer() throws Exception {
        // A 40x40 box covers about 2 percent of the frame and yields only the come-nearer tip,
        // while the state stays FINDFACE.
        process(frame(140, 100, 180, 140));

        assertEquals(List.of(R.string.wbcf_light_near), tips);
        assertEquals(FaceVerifyStatus.c_2.FINDFACE, status.d());
    }

    @Test
    public void theTenthLossOfASeenFaceEndsInError() throws Exception {
        // Nine rounds of showing and then losing a face leave the state at FINDFACE; the tenth
        // loss turns it to ERROR, and the SDK's control count reads 10.
        for (int i = 0; i < 9; i++) {
            process(frame(140, 100, 180, 140));
            process(frame(0, 0, 0, 0));
        }
        assertEquals(FaceVerifyStatus.c_2.FINDFACE, status.d());
        process(frame(140, 100, 180, 140));
        process(frame(0, 0, 0, 0));

        assertEquals(FaceVerifyStatus.c_2.ERROR, status.d());
        assertEquals(10, WbCloudFaceVerifySdk.getInstance().getControlCount());
    }

    @Test
    public void aStepPastFifteenSecondsRunsOutOfTimeEvenBeforeAnyTip() throws Exception {
        // Advances the main looper clock by 15001 ms, just past 15 seconds, so even a well-framed
        // face ends in OUTOFTIME instead of LIVEPREPARE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(15001));
        process(frame(40, 60, 280, 240));

        assertEquals(FaceVerifyStatus.c_2.OUTOFTIME, status.d());
    }
}
