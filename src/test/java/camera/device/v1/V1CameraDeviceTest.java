/*
 * Runs the V1 camera layer against two registered cameras: back camera 0 mounted at 90 and front
 * camera 1 mounted at 270. setUp opens the front one, so every test works on that device and its
 * state. The tests check that a refused parameter is rolled back and reported while others apply,
 * that a config without zoom keeps the zoom, and that the chosen preview size is applied. They
 * also check that frames arrive only between start and stop, that a recording applies the
 * configured rates and writes its file, and that a callable task's result comes on the main
 * thread.
 */
package camera.device.v1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.ImageFormat;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.util.ReflectionHelpers;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;

import app.face.detect.AsyncExecutor;
import app.face.detect.CallableTask;
import brilanix.preview.FrameProcessor;
import brilanix.preview.PreviewFrame;
import brilanix.record.RecordResult;
import brilanix.record.config.RecordConfig;
import camera.error.CameraErrors;
import camera.feature.FeatureConfig;
import camera.feature.value.Size;

/**
 * The V1 camera layer on Robolectric's camera: a back camera 0 and a front camera 1 mounted at 270.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class V1CameraDeviceTest {

    private V1CameraDevice device;
    private V1CameraState state;

    @Before
    public void setUp() {
        // Clears Robolectric's camera list so only the two cameras below exist.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        // The factory creates the device, which is then opened on the front camera.
        device = (V1CameraDevice) new V1CameraDeviceFactory().create();
        state = (V1CameraState) device.open(CameraFacing.FRONT);
    }

    /**
     * A camera that hands out a fresh copy of its parameters, as a device does, and fails on the
     * YV12 preview format after taking it in.
     */
    @Implements(Camera.class)
    public static class RefusingCamera extends ShadowCamera {
        /**
         * The Camera being shadowed, needed to construct a new Parameters object.
         */
        @RealObject
        private Camera real;

        @Implementation
        @Override
        protected Camera.Parameters getParameters() {
            // The copy carries only format and preview size, so a caller's edits reach the camera
            // only through setParameters.
            Camera.Parameters stored = super.getParameters();
            Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class,
                    ReflectionHelpers.ClassParameter.from(Camera.class, real));
            copy.setPreviewFormat(stored.getPreviewFormat());
            copy.setPreviewSize(stored.getPreviewSize().width, stored.getPreviewSize().height);
            return copy;
        }

        @Implementation
        @Override
        protected void setParameters(Camera.Parameters parameters) {
            // The stored values change before the throw, so a later NV21 reading can only come
            // from the device setting the earlier values again.
            Camera.Parameters stored = super.getParameters();
            stored.setPreviewFormat(parameters.getPreviewFormat());
            stored.setPreviewSize(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
            if (parameters.getPreviewFormat() == ImageFormat.YV12) {
                throw new RuntimeException("setParameters failed");
            }
        }
    }

    @Test
    @Config(shadows = RefusingCamera.class)
    public void aRefusedSettingIsRolledBackAndReportedWhileTheOthersApply() {
        List<Integer> errors = new ArrayList<>();
        // Collects the code of each error reported.
        CameraErrors.listener = e -> errors.add(e.code());
        FeatureConfig features = new FeatureConfig();
        features.options = new ArrayList<>();
        features.options.add((CameraParaOperator) (parameters, holder) -> parameters.setPreviewSize(320, 240));
        features.options.add((CameraParaOperator) (parameters, holder) -> parameters.setPreviewFormat(ImageFormat.YV12));

        device.updateConfig(features);

        // Only the YV12 option fails, reporting code 22 once.
        assertEquals(List.of(22), errors);
        // The format is back to the NV21 it had before the refused change.
        assertEquals(ImageFormat.NV21, state.camera.getParameters().getPreviewFormat());
        // 320 is kept, so the size option was applied apart from the refused format.
        assertEquals(320, state.camera.getParameters().getPreviewSize().width);
    }

    @Test
    public void aConfigWithoutZoomLeavesTheCamerasZoom() {
        // Zoom 3 is set directly on the camera, outside the device layer.
        Camera.Parameters parameters = state.camera.getParameters();
        parameters.setZoom(3);
        state.camera.setParameters(parameters);

        // An empty FeatureConfig carries no zoom setting.
        device.updateConfig(new FeatureConfig());

        assertEquals(3, state.camera.getParameters().getZoom());
    }

    @Test
    public void theFrontCameraOpensAndTheChosenPreviewSizeIsApplied() {
        // The front camera has id 1.
        assertEquals(1, state.cameraId);
        assertFalse(state.features.previewSizes.isEmpty());
        // The last supported size is the one the selector below returns.
        Size wanted = state.features.previewSizes.get(state.features.previewSizes.size() - 1);
        FeatureConfig features = new FeatureConfig();
        features.previewSize = (sizes, context) -> sizes.get(sizes.size() - 1);

        CameraConfig config = device.updateConfig(features);

        Camera.Size applied = state.camera.getParameters().getPreviewSize();
        assertEquals(wanted.width, applied.width);
        assertEquals(wanted.height, applied.height);
        assertEquals(wanted.width, config.a().width);
    }

    @Test
    public void previewFramesReachTheListenerWithThePreviewSizeAndRotation() {
        List<PreviewFrame> frames = new ArrayList<>();
        FrameProcessor preview = device.getPreview();
        preview.addFrameListener(frames::add);
        preview.start();
        // This frame arrives while the preview is started.
        shadowOf(state.camera).invokePreviewCallback(new byte[]{1, 2, 3});
        preview.stop();
        // Sent after stop, so it must not reach the listener.
        shadowOf(state.camera).invokePreviewCallback(new byte[]{4});

        Camera.Size size = state.camera.getParameters().getPreviewSize();
        assertEquals(1, frames.size());
        assertEquals(3, frames.get(0).data.length);
        assertEquals(size.width, frames.get(0).frameInfo.width);
        assertEquals(size.height, frames.get(0).frameInfo.height);
        // The expected 90 equals (360 - 270) % 360 for the front camera mounted at 270.
        assertEquals(90, frames.get(0).frameInfo.rotation);
    }

    @Test
    public void aRecordingStartsWithTheConfiguredProfileAndStopsIntoItsFile() {
        // The profile asks for 1000 bps video at 15 fps, 320×240, with 64000 bps AAC audio at
        // 44100 Hz mono.
        CamcorderProfile profile = ShadowCamcorderProfile.createProfile(0, CamcorderProfile.QUALITY_HIGH,
                MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264, 1000, 15, 320, 240,
                MediaRecorder.AudioEncoder.AAC, 64000, 44100, 1);
        RecordConfig config = new RecordConfig();
        config.profileSelector = (values, context) -> profile;
        // These override the profile: the recorder is expected to use 800000 and 24 rather than
        // 1000 and 15.
        config.videoBitRate = 800000;
        config.videoFrameRate = 24;
        config.outputPath = new File(RuntimeEnvironment.getApplication().getFilesDir(), "records").getPath();
        config.fileNameGenerator = c -> "face.mp4";
        // Records with the front camera opened in setUp.
        V1CameraRecorder recorder = new V1CameraRecorder(device, state, state.cameraId);

        assertTrue(recorder.start(config, null));
        ShadowMediaRecorder shadow = shadowOf(recorder.mediaRecorder);
        assertEquals(800000, shadow.getVideoEncodingBitRate());
        assertEquals(24, shadow.getVideoFrameRate());
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        RecordResult result = recorder.stop().result;

        assertTrue(result.success);
        // The output path is the configured directory joined with the generated name.
        assertEquals(config.outputPath + File.separator + "face.mp4", result.outputPath);
        assertEquals(result.outputPath, shadow.getOutputPath());
        // A second stop, with nothing recording, reports failure.
        assertFalse(recorder.stop().result.success);
    }

    @Test
    public void aCallableTaskDeliversItsResultOnTheMainThread() throws Exception {
        List<Object> results = new ArrayList<>();
        // get() waits for the task to finish, yet no result is in yet; it is delivered on the main
        // looper.
        AsyncExecutor.executor.submit(new CallableTask(() -> 6 * 7, results::add)).get();
        assertTrue(results.isEmpty());
        ShadowLooper.idleMainLooper();
        // The result 6 × 7 = 42 arrives once the main looper is idled.
        assertEquals(42, results.get(0));
    }
}
