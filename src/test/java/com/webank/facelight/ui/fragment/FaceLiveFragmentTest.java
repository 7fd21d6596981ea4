package com.webank.facelight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

import standin.server.ApiServer;

/**
 * The reflection liveness page on Robolectric's front camera: frames with a bright face box find
 * the face, the colour change runs and the photo and video go to the verification service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceLiveFragmentTest {

    private final ApiServer server = new ApiServer();
    private final List<WbFaceVerifyResult> results = new ArrayList<>();
    private FaceVerifyActivity activity;
    private FaceLiveFragment page;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("webank.face.server", server.baseUrl());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        WbCloudFaceVerifySdk.getInstance().startWbFaceVerifySdk(app, results::add);
        activity = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        idle(0);
        page = (FaceLiveFragment) activity.getFragmentManager().findFragmentById(0x7f0f0001);
    }

    @After
    public void tearDown() {
        System.clearProperty("webank.face.server");
        server.close();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A 640x480 frame whose bright box is the face. */
    private void frame(int left, int top, int right, int bottom) throws Exception {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                nv21[y * 640 + x] = (byte) (x >= left && x < right && y >= top && y < bottom ? 200 : 16);
            }
        }
        shadowOf(page.brilaNix.cameraState.camera).invokePreviewCallback(nv21);
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        page.workExecutor.submit(() -> { }).get();
        page.uploadExecutor.submit(() -> { }).get();
        if (page.previewThread != null && page.previewThread.isAlive()) {
            shadowOf(page.previewThread.getLooper()).idle();
        }
        idle(0);
    }

    @Test
    public void aFaceThroughTheColourChangeIsVerifiedAndCompletes() throws Exception {
        idle(1000);
        assertEquals(FaceVerifyStatus.Status.FINDFACE, page.faceVerifyStatus.getStatus());
        frame(120, 110, 520, 320);
        assertEquals(FaceVerifyStatus.Status.LIVEPREPARE, page.faceVerifyStatus.getStatus());
        frame(120, 110, 520, 320);
        idle(1000);
        assertEquals(FaceVerifyStatus.Status.FACELIVE, page.faceVerifyStatus.getStatus());
        frame(120, 110, 520, 320);
        frame(120, 110, 520, 320);
        idle(1100);
        frame(120, 110, 520, 320);
        frame(120, 110, 520, 320);
        idle(2000);
        ApiServer.Request upload = server.requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/api/lightdiff/facecompare", upload.path);
        for (int i = 0; i < 100 && activity.getFragmentManager().findFragmentById(0x7f0f0001) == page; i++) {
            Thread.sleep(20);
            idle(1000);
        }
        FaceResultFragment result = (FaceResultFragment) activity.getFragmentManager().findFragmentById(0x7f0f0001);
        result.getView().findViewById(R.id.complete_button).performClick();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess);
        assertTrue(upload.body.contains("liveKey=2%3A"));
    }
}
