package sdk.core.camera.base;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.CameraException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import brilanix.log.Logger2;
import brilanix.preview.FrameListener;
import brilanix.preview.FrameProcessor;
import android.media.CamcorderProfile;

import app.sdk.camera.core.record.DefaultRecorder;
import app.sdk.camera.core.record.Recorder;
import brilanix.record.config.RecordConfig;
import camera.device.v1.V1CameraDevice;
import camera.device.v1.V1CameraRecorder;
import camera.device.v1.V1CameraDeviceFactory;
import camera.device.v1.V1CameraState;
import camera.error.CameraErrors;
import camera.error.ErrorListener;
import camera.feature.FeatureConfig;
import camera.feature.FeatureConfigBuilder;

/**
 * One camera as the face pages use it: start opens the camera of the chosen facing, applies the
 * configuration (preview size, focus, flash and the extra parameter operators), shows the preview
 * on the given surface and hands every frame to the frame listener; stop ends the preview and
 * release closes the camera. Errors go to the error listener, log lines to the logger. prepare
 * readies a recording of the open camera with the record config (the file named by its generator
 * in its folder, or the path given), which runs on its own thread.
 */
public class CameraSession {

    /** The session's listeners. */
    public static class Listeners {
        public final List<CameraListener> list = new CopyOnWriteArrayList<>();

        public void register(CameraListener listener) {
            list.add(listener);
        }

        public void unregister(CameraListener listener) {
            list.remove(listener);
        }
    }

    public final Listeners listeners = new Listeners();
    public boolean started;
    public CameraFacing facing;
    public SurfaceHolder display;
    public V1CameraDeviceFactory deviceFactory;
    public ErrorListener errorListener;
    public Logger2.LogPrinter logger;
    public FeatureConfig featureConfig;
    public FrameListener frameListener;
    public V1CameraDevice device;
    public V1CameraState cameraState;
    public CameraConfig cameraConfig;
    public RecordConfig recordConfig;
    public DefaultRecorder recorder;
    private FrameProcessor frameProcessor;

    public void start() {
        if (started) {
            return;
        }
        CameraErrors.listener = errorListener;
        if (logger != null) {
            Logger2.printer = logger;
        }
        if (device == null) {
            device = (V1CameraDevice) deviceFactory.create();
            cameraState = (V1CameraState) device.open(facing);
            if (cameraState == null || cameraState.camera == null) {
                device = null;
                return;
            }
            cameraConfig = device.updateConfig(featureConfig);
            for (CameraListener listener : listeners.list) {
                listener.onCameraOpened(device, cameraState, cameraConfig);
            }
        }
        Camera camera = cameraState.camera;
        try {
            camera.setPreviewDisplay(display);
            frameProcessor = device.getPreview();
            if (frameListener != null) {
                frameProcessor.addFrameListener(frameListener);
            }
            frameProcessor.start();
            camera.startPreview();
        } catch (Exception e) {
            CameraErrors.report(CameraException.ofDevice(3, "start preview failed", e));
            return;
        }
        started = true;
        for (CameraListener listener : listeners.list) {
            listener.onPreviewStarted(device);
        }
    }

    /** Applies the builder's settings to the open camera. */
    public CameraConfig updateConfig(FeatureConfigBuilder builder) {
        return device == null ? null : device.updateConfig(builder.build());
    }

    public void stop() {
        if (!started) {
            return;
        }
        started = false;
        frameProcessor.stop();
        cameraState.camera.stopPreview();
    }

    public void release() {
        stop();
        if (device != null) {
            cameraState.camera.release();
            for (CameraListener listener : listeners.list) {
                listener.onCameraClosed(device);
            }
            device = null;
            cameraState = null;
        }
    }

    /** Drops the last recording, stopping it if it still runs. */
    public void reset() {
        if (recorder != null) {
            recorder.stopRecord();
            recorder = null;
        }
    }

    /**
     * A recording of the open camera into the path given (or the record config's own file); without
     * a profile selector it records in the camera's high quality profile.
     */
    public Recorder prepare(String... path) {
        if (recordConfig.profileSelector == null) {
            final int cameraId = cameraState.cameraId;
            recordConfig.profileSelector = (values, state) -> CamcorderProfile.get(cameraId, CamcorderProfile.QUALITY_HIGH);
        }
        recorder = new DefaultRecorder(Executors.newSingleThreadExecutor(),
                new V1CameraRecorder(device, cameraState, cameraState.cameraId), recordConfig, path.length > 0 ? path[0] : null);
        return recorder;
    }
}
