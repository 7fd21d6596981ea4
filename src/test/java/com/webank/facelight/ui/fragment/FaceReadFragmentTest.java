package com.webank.facelight.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Looper;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.File;
import java.nio.file.Files;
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
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import app.sdk.camera.core.record.DefaultRecorder;
import standin.server.ApiServer;

/**
 * The number-reading page on Robolectric's front camera and recorder: the service hands out four
 * digits, a framed face starts the reading, the recording runs while the digits show, and its file
 * goes to the verification service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceReadFragmentTest {

    private final ApiServer server = new ApiServer();
    private final List<WbFaceVerifyResult> results = new ArrayList<>();
    private final WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
    private FaceVerifyActivity activity;
    private FaceReadFragment page;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("webank.face.server", server.baseUrl());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 819200, 30, 640, 480, 3, 64000, 16000, 1));
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        sdk.compareMode = FaceVerifyStatus.Mode.NUM;
        sdk.startWbFaceVerifySdk(app, results::add);
        activity = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        idle(0);
        page = (FaceReadFragment) activity.getFragmentManager().findFragmentById(0x7f0f0001);
    }

    @After
    public void tearDown() {
        sdk.compareMode = FaceVerifyStatus.Mode.REFLECTION;
        System.clearProperty("webank.face.server");
        server.close();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void aFaceReadingTheDigitsIsRecordedVerifiedAndCompletes() throws Exception {
        idle(1000);
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 130; y < 400; y++) {
            for (int x = 100; x < 380; x++) {
                nv21[y * 640 + x] = (byte) 200;
            }
        }
        shadowOf(page.brilaNix.cameraState.camera).invokePreviewCallback(nv21);
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        idle(0);
        assertEquals(FaceVerifyStatus.State.READNUM, page.verifyStatus.getCurrentState());
        assertEquals("/api/senior/getlips4", server.requests.poll(10, TimeUnit.SECONDS).path);
        for (int i = 0; i < 100 && page.lipString == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        idle(3600);
        DefaultRecorder recorder = (DefaultRecorder) page.cameraFacingHelper.recordControl;
        recorder.executor.submit(() -> { });
        for (int i = 0; i < 100 && !recorder.recording; i++) {
            Thread.sleep(20);
        }
        String video = shadowOf(recorder.recorder.mediaRecorder).getOutputPath();
        assertEquals(sdk.getVideoPath(), video);
        Files.write(new File(video).toPath(), new byte[300000]);
        for (int i = 0; i < 40 && page.verifyStatus.getCurrentState() != FaceVerifyStatus.State.UPLOAD; i++) {
            idle(500);
        }
        assertEquals("/api/senior/facecompareFour", server.requests.poll(10, TimeUnit.SECONDS).path);
        for (int i = 0; i < 100 && activity.getFragmentManager().findFragmentById(0x7f0f0001) == page; i++) {
            Thread.sleep(20);
            idle(1000);
        }
        FaceResultFragment result = (FaceResultFragment) activity.getFragmentManager().findFragmentById(0x7f0f0001);
        result.getView().findViewById(R.id.complete_button).performClick();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isSuccess);
    }
}
