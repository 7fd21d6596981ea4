/*
 * Runs action mode with the server's action types fixed to two actions. An extra back camera is
 * registered for the camera-switch test. frame() feeds one frame, waits for the detection executor
 * and the page's executor, and then drains the main looper. The main test waits for the action
 * types and checks that they came from getactivetype. It passes through ACTPREPARE to
 * ACTIVEDETECT, performs one still-then-shifted frame pair per action until UPLOAD, and confirms
 * the result page after the facecompare request.
 */
package com.webank.facelight.ui.fragment;

import static com.webank.facelight.ui.fragment.FaceVerification.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;

/**
 * The action liveness page on Robolectric's front camera: the service names the actions, a face
 * that moves for each of them passes, and the photo and video go to the verification service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceRecordFragmentTest {

    private final FaceVerification verification = new FaceVerification();
    private final WbCloudFaceVerifySdk sdk = verification.sdk;
    private FaceRecordFragment page;

    @Before
    public void setUp() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The back camera gets id 1, next to the front camera at id 0 that FaceVerification adds,
        // so the switch has a second camera to open.
        ShadowCamera.addCameraInfo(1, back);
        // The SDK is a shared singleton, so camSwitch is turned back off in tearDown.
        sdk.camSwitch = true;
        // Two actions (blink, open mouth), so the recording holds more than the service's minimum
        // size; the service's own choice varies with each request and may name only one.
        verification.server.answers.put("/api/middle/getactivetype", "{\"code\":\"0\",\"msg\":\"\",\"result\":{\"activeType\":\"12\"}}");
        page = verification.start(FaceVerifyStatus.Mode.ACT, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        sdk.camSwitch = false;
        verification.close();
    }

    /** A frame whose face box is moved right by shift. */
    private void frame(int shift) throws Exception {
        // With shift 40, the box runs from 160 to 520 horizontally, still 360 wide and inside the
        // 640-wide frame.
        shadowOf(page.cameraInstance.cameraState.camera).invokePreviewCallback(FaceVerification.frame(120 + shift, 110, 480 + shift, 320));
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        // An empty task on the page's executor acts as a barrier for the frame's work that was
        // queued there.
        page.executorService.submit(() -> { }).get();
        idle(0);
    }

    @Test
    public void theSwitchClosesTheFrontCameraAndRunsTheBackOne() {
        Camera frontCamera = page.cameraInstance.cameraState.camera;
        page.ivCamChange.performClick();

        assertEquals(CameraFacing.BACK, page.frontCameraHelper.cameraFacing);
        assertEquals(1, page.cameraInstance.cameraState.cameraId);
        assertTrue(page.cameraInstance.started);
        // Switching must set the back facing, reopen the camera on id 1, keep it started and
        // release the front camera taken before the click.
        assertTrue(shadowOf(frontCamera).isReleased());
    }

    @Test
    public void aFaceMovingForEachActionIsVerifiedAndCompletes() throws Exception {
        // The action types arrive asynchronously, so this polls up to about 2 s, draining the main
        // looper each round.
        for (int i = 0; i < 100 && sdk.getActivityTypes() == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        assertEquals("/api/middle/getactivetype", verification.server.requests.poll(10, TimeUnit.SECONDS).path);
        idle(1000);
        frame(0);
        assertEquals(FaceVerifyStatus.Step.ACTPREPARE, page.mFaceVerifyStatus.getCurrentStep());
        frame(0);
        idle(500);
        assertEquals(FaceVerifyStatus.Step.ACTIVEDETECT, page.mFaceVerifyStatus.getCurrentStep());
        // One round per character of the action type string: "12" has length 2, so two rounds run.
        for (int action = 0; action < sdk.getActivityTypes().length(); action++) {
            // Real time, not looper time, passes before each action's frames.
            Thread.sleep(310);
            frame(0);
            // A still frame followed by one shifted 40 px to the right gives the detector movement
            // between consecutive frames.
            frame(40);
            idle(500);
        }
        assertEquals(FaceVerifyStatus.Step.UPLOAD, page.mFaceVerifyStatus.getCurrentStep());
        idle(500);
        assertEquals("/api/middle/facecompare", verification.server.requests.poll(10, TimeUnit.SECONDS).path);
        verification.complete(page);

        assertEquals(1, verification.results.size());
        assertTrue(verification.results.get(0).isSuccess);
    }
}
