/*
 * Runs reflection mode through a FaceVerification helper, which grants the camera, starts the
 * activity and returns the FaceLiveFragment. face() feeds one frame and then waits on each
 * background stage in turn: the detection executor, the page's work and upload executors, the
 * preview thread's looper and the main looper, so the status read afterwards reflects that frame.
 * The test steps the status from FINDFACE to LIVEPREPARE to FACELIVE, feeds more frames between
 * timed idles, takes the upload from the server's request queue and confirms the result page.
 */
package com.webank.facelight.ui.fragment;

import static com.webank.facelight.ui.fragment.FaceVerification.frame;
import static com.webank.facelight.ui.fragment.FaceVerification.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.webank.facelight.ui.FaceVerifyStatus;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import standin.server.ApiServer;

/**
 * The reflection liveness page on Robolectric's front camera: frames with a bright face box find
 * the face, the colour change runs and the photo and video go to the verification service stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceLiveFragmentTest {

    private final FaceVerification verification = new FaceVerification();
    private FaceLiveFragment page;

    @Before
    public void setUp() throws Exception {
        page = verification.start(FaceVerifyStatus.Mode.REFLECTION, Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        verification.close();
    }

    private void face() throws Exception {
        // The face box spans 400x210 pixels inside the 640x480 frame.
        shadowOf(page.brilaNix.cameraState.camera).invokePreviewCallback(frame(120, 110, 520, 320));
        // Waiting on an empty task acts as a barrier for work queued before it, provided the
        // executor runs tasks in the order they were submitted.
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        page.workExecutor.submit(() -> { }).get();
        page.uploadExecutor.submit(() -> { }).get();
        // The preview thread may be missing or already ended, so its looper is drained only while
        // the thread is alive.
        if (page.previewThread != null && page.previewThread.isAlive()) {
            shadowOf(page.previewThread.getLooper()).idle();
        }
        idle(0);
    }

    @Test
    public void aFaceThroughTheColourChangeIsVerifiedAndCompletes() throws Exception {
        idle(1000);
        assertEquals(FaceVerifyStatus.Status.FINDFACE, page.faceVerifyStatus.getStatus());
        face();
        assertEquals(FaceVerifyStatus.Status.LIVEPREPARE, page.faceVerifyStatus.getStatus());
        face();
        idle(1000);
        assertEquals(FaceVerifyStatus.Status.FACELIVE, page.faceVerifyStatus.getStatus());
        face();
        face();
        idle(1100);
        face();
        face();
        idle(2000);
        // poll waits up to 10 s and returns null on timeout, in which case upload.path throws and
        // fails the test.
        ApiServer.Request upload = verification.server.requests.poll(10, TimeUnit.SECONDS);
        assertEquals("/api/lightdiff/facecompare", upload.path);
        verification.complete(page);

        assertEquals(1, verification.results.size());
        assertTrue(verification.results.get(0).isSuccess);
        // %3A is a URL-encoded colon, so the form body carries a liveKey value that starts with
        // "2:".
        assertTrue(upload.body.contains("liveKey=2%3A"));
    }
}
