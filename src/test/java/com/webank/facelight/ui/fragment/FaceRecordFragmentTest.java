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
import com.webank.mbank.wecamera.config.feature.CameraFacing;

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
 * The action liveness page on Robolectric's front camera: the service names the actions, a face
 * that moves for each of them passes, and the photo and video go to the verification service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceRecordFragmentTest {

    private final ApiServer server = new ApiServer();
    private final List<WbFaceVerifyResult> results = new ArrayList<>();
    private final WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
    private FaceVerifyActivity activity;
    private FaceRecordFragment page;

    @Before
    public void setUp() throws Exception {
        server.start();
        System.setProperty("webank.face.server", server.baseUrl());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(0, front);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(1, back);
        sdk.camSwitch = true;
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        sdk.compareMode = FaceVerifyStatus.Mode.ACT;
        sdk.startWbFaceVerifySdk(app, results::add);
        activity = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        idle(0);
        page = (FaceRecordFragment) activity.getFragmentManager().findFragmentById(0x7f0f0001);
    }

    @After
    public void tearDown() {
        sdk.compareMode = FaceVerifyStatus.Mode.REFLECTION;
        sdk.camSwitch = false;
        System.clearProperty("webank.face.server");
        server.close();
    }

    private void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A 640x480 frame whose bright box, moved right by shift, is the face. */
    private void frame(int shift) throws Exception {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                nv21[y * 640 + x] = (byte) (x >= 120 + shift && x < 480 + shift && y >= 110 && y < 320 ? 200 : 16);
            }
        }
        shadowOf(page.cameraInstance.cameraState.camera).invokePreviewCallback(nv21);
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        page.executorService.submit(() -> { }).get();
        idle(0);
    }

    @Test
    public void theSwitchClosesTheFrontCameraAndRunsTheBackOne() {
        Camera frontCamera = page.cameraInstance.cameraState.camera;
        page.ivCamChange.performClick();

        assertEquals(CameraFacing.BACK, page.frontCameraHelper.cameraFacing);
        assertEquals(1, page.cameraInstance.cameraState.rotation);
        assertTrue(page.cameraInstance.started);
        assertTrue(shadowOf(frontCamera).isReleased());
    }

    @Test
    public void aFaceMovingForEachActionIsVerifiedAndCompletes() throws Exception {
        for (int i = 0; i < 100 && sdk.getActivityTypes() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals("/api/middle/getactivetype", server.requests.poll(10, TimeUnit.SECONDS).path);
        idle(1000);
        frame(0);
        assertEquals(FaceVerifyStatus.Step.ACTPREPARE, page.mFaceVerifyStatus.getCurrentStep());
        frame(0);
        idle(500);
        assertEquals(FaceVerifyStatus.Step.ACTIVEDETECT, page.mFaceVerifyStatus.getCurrentStep());
        for (int action = 0; action < sdk.getActivityTypes().length(); action++) {
            Thread.sleep(310);
            frame(0);
            frame(40);
            idle(500);
        }
        assertEquals(FaceVerifyStatus.Step.UPLOAD, page.mFaceVerifyStatus.getCurrentStep());
        idle(500);
        assertEquals("/api/middle/facecompare", server.requests.poll(10, TimeUnit.SECONDS).path);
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
