/*
 * Runs number-reading mode with both camera and microphone granted. A CamcorderProfile is
 * registered first so the recorder can configure itself. One framed face moves the state to
 * READNUM and triggers the getlips4 request. The test then waits for the digits, advances time,
 * waits for the recorder to start, and fills the recorded file so the upload has content. Finally
 * it idles until the UPLOAD state, checks the facecompareFour request and confirms the result
 * page.
 */
package com.webank.facelight.ui.fragment;

import static com.webank.facelight.ui.fragment.FaceVerification.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.media.CamcorderProfile;

import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;

import app.sdk.camera.core.record.DefaultRecorder;

/**
 * The number-reading page on Robolectric's front camera and recorder: the service hands out four
 * digits, a framed face starts the reading, the recording runs while the digits show, and its file
 * goes to the verification service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FaceReadFragmentTest {

    private final FaceVerification verification = new FaceVerification();
    private final WbCloudFaceVerifySdk sdk = verification.sdk;
    private FaceReadFragment page;

    @Before
    public void setUp() throws Exception {
        // Registers a high-quality profile for camera 0: 640x480 video at 30 fps, matching the
        // frames fed below.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_HIGH,
                ShadowCamcorderProfile.createProfile(30, CamcorderProfile.QUALITY_HIGH, 2, 2, 819200, 30, 640, 480, 3, 64000, 16000, 1));
        page = verification.start(FaceVerifyStatus.Mode.NUM, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() {
        verification.close();
    }

    @Test
    public void aFaceReadingTheDigitsIsRecordedVerifiedAndCompletes() throws Exception {
        idle(1000);
        // The face box here is 280x270 pixels inside the 640x480 frame.
        shadowOf(page.brilaNix.cameraState.camera).invokePreviewCallback(FaceVerification.frame(100, 130, 380, 400));
        app.face.detect.AsyncExecutor.executor.submit(() -> { }).get();
        idle(0);
        assertEquals(FaceVerifyStatus.State.READNUM, page.verifyStatus.getCurrentState());
        // Reaching READNUM must already have asked the server for the digits on getlips4.
        assertEquals("/api/senior/getlips4", verification.server.requests.poll(10, TimeUnit.SECONDS).path);
        // Waits at most 100 rounds of 20 ms for the digits to arrive, draining the main looper
        // each round.
        for (int i = 0; i < 100 && page.lipString == null; i++) {
            Thread.sleep(20);
            idle(0);
        }
        // Advances the main looper clock by 3.6 s so the page's timed steps for the reading can
        // run.
        idle(3600);
        DefaultRecorder recorder = (DefaultRecorder) page.cameraFacingHelper.recordControl;
        recorder.executor.submit(() -> { });
        // Polls the recording flag for up to about 2 s, because recording starts on the recorder's
        // own executor.
        for (int i = 0; i < 100 && !recorder.recording; i++) {
            Thread.sleep(20);
        }
        String video = shadowOf(recorder.recorder.mediaRecorder).getOutputPath();
        // The recorder must write to the SDK's video path, which is the file that gets uploaded.
        assertEquals(sdk.getVideoPath(), video);
        // Fills the recording with 300000 zero bytes so the uploaded file has content.
        Files.write(new File(video).toPath(), new byte[300000]);
        // Up to 40 idles of 500 ms, about 20 s of looper time, for the page to reach UPLOAD.
        for (int i = 0; i < 40 && page.verifyStatus.getCurrentState() != FaceVerifyStatus.State.UPLOAD; i++) {
            idle(500);
        }
        assertEquals("/api/senior/facecompareFour", verification.server.requests.poll(10, TimeUnit.SECONDS).path);
        verification.complete(page);

        assertEquals(1, verification.results.size());
        assertTrue(verification.results.get(0).isSuccess);
    }
}
