package com.webank.facelight.ui.fragment;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.hardware.Camera;
import android.os.Looper;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.facelight.ui.FaceVerifyActivity;
import com.webank.facelight.ui.FaceVerifyStatus;

import java.io.Closeable;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import standin.server.ApiServer;

/**
 * A face verification on Robolectric's front camera (id 0, mounted at 270) with the verification
 * service's HTTP stand-in: start shows the mode's page, frames are 640x480 with a bright face box,
 * and complete confirms the result page once it has replaced the liveness page.
 */
final class FaceVerification implements Closeable {

    final ApiServer server = new ApiServer();
    final List<WbFaceVerifyResult> results = new ArrayList<>();
    final WbCloudFaceVerifySdk sdk = WbCloudFaceVerifySdk.getInstance();
    FaceVerifyActivity activity;

    /** Shows the page of the mode, with the permissions granted. */
    @SuppressWarnings("unchecked")
    <T extends Fragment> T start(FaceVerifyStatus.Mode mode, String... permissions) throws IOException {
        // The server must be running before its base URL is read and published as a system
        // property.
        server.start();
        // Cleared again in close, so a later test does not reach a closed server.
        System.setProperty("webank.face.server", server.baseUrl());
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(permissions);
        // Set before startWbFaceVerifySdk on the shared singleton; close puts it back to
        // REFLECTION.
        sdk.compareMode = mode;
        sdk.startWbFaceVerifySdk(app, results::add);
        activity = Robolectric.buildActivity(FaceVerifyActivity.class).setup().get();
        // A zero-length idle runs the tasks already due without moving the looper clock, so the
        // mode's page is in place.
        idle(0);
        return (T) page();
    }

    Fragment page() {
        return activity.getFragmentManager().findFragmentById(0x7f0f0001);
    }

    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** A 640x480 NV21 frame whose bright box is the face. */
    static byte[] frame(int left, int top, int right, int bottom) {
        return app.player.DeviceMedia.Camera.frame(640, 480, new int[] {left, top, right, bottom});
    }

    /** Waits for the result page to replace the liveness page and confirms it. */
    void complete(Fragment livenessPage) throws InterruptedException {
        // At most 100 rounds: each sleeps 20 ms of real time for background work and moves the
        // looper clock 1 s, about 2 s real and 100 s looper time. If the page never changes, the
        // cast below fails.
        for (int i = 0; i < 100 && page() == livenessPage; i++) {
            Thread.sleep(20);
            idle(1000);
        }
        ((FaceResultFragment) page()).getView().findViewById(R.id.complete_button).performClick();
    }

    @Override
    public void close() {
        sdk.compareMode = FaceVerifyStatus.Mode.REFLECTION;
        System.clearProperty("webank.face.server");
        server.close();
    }
}
