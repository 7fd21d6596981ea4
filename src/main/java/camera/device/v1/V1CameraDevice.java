/*
 * Wraps a legacy android.hardware.Camera as a CameraDevice. open fills a V1CameraState with the
 * camera, its id and facing, and records the camera's supported features on it. The other methods
 * then read or change that camera's Camera.Parameters, querying them live on each call.
 * getPreviewInfo, getPreview and setZoom read cameraState without a guard, so they need a
 * successful open first. Failures are reported through CameraErrors rather than thrown, and
 * updateConfig and getFeatures return null when they fail.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import com.webank.mbank.wecamera.error.CameraException;

import app.face.detect.CameraUtils;
import camera.device.CameraContext;
import camera.device.CameraDevice;
import camera.error.CameraErrors;
import camera.feature.CameraFeatures;
import camera.feature.FeatureConfig;
import camera.feature.value.FpsRange;
import camera.feature.value.Size;
import brilanix.preview.FrameProcessor;
import brilanix.preview.PreviewParams;
import brilanix.log.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hold Camera V1 as CameraDevice.
 */

public class V1CameraDevice implements CameraDevice {

    /**
     * open(facing) must run before create(), which returns the state that every other method here
     * reads.
     */
    public ServiceRegistry opener = new ServiceRegistry();
    public V1CameraState cameraState;
    public int cameraId;
    public CameraWrapper configOperator;

    public CameraContext open(final CameraFacing facing) {
        try {
            opener.open(facing);
            cameraState = opener.create();
            // Copied out so getPreviewInfo can pass the id to the rotation calculation.
            cameraId = cameraState.cameraId;

            // cameraState must already be set here, because getFeatures returns null when it is
            // null; getFeatures also stores the result on the state itself.
            cameraState.features = getFeatures();

            // Platform camera errors are reported as device errors with code -1 and the platform
            // error number as the message text.
            cameraState.camera.setErrorCallback(new Camera.ErrorCallback() {
                @Override
                public void onError(int i, Camera camera) {
                    CameraErrors.report(CameraException.ofDevice(-1, i + ""));
                }
            });
        } catch (Exception e) {
            // Any failure above, including in create, is reported as fatal code 1; the method
            // still returns cameraState, which is null if no open has succeeded.
            CameraErrors.report(CameraException.ofFatal(1, "open camera exception", e));
        }

        return cameraState;
    }

    public PreviewParams getPreviewInfo() {
        PreviewParams previewInfo = new PreviewParams();
        Camera.Parameters params = cameraState.camera.getParameters();
        Camera.Size previewSize = params.getPreviewSize();
        int format = params.getPreviewFormat();
        previewInfo.size = new Size(previewSize.width, previewSize.height);
        previewInfo.format = format;
        previewInfo.facing = cameraState.facing;
        previewInfo.width = previewSize.width;
        previewInfo.height = previewSize.height;
        // Rotation comes from the facing, the camera id and the state's orientation together.
        previewInfo.rotation = CameraUtils.computeRotation(cameraState.facing, cameraId, cameraState.orientation);
        return previewInfo;
    }

    public FrameProcessor getPreview() {
        // Each call builds a new V1FrameProcessor bound to this device and the current camera.
        return new V1FrameProcessor(this, cameraState.camera);
    }


    public void setZoom(float scale) {
        // -1 is FeatureConfig's default zoom, meaning no zoom was requested, so the parameters are
        // left alone.
        if (scale == -1f) {
            return;
        }
        Camera camera = cameraState.camera;
        // Kept unchanged as the rollback snapshot if applying the new zoom fails.
        Camera.Parameters curParams = camera.getParameters();
        try {
            Camera.Parameters takeParams = camera.getParameters();
            // The scale is clamped to [0, 1] and multiplied by the maximum zoom: with max zoom 30,
            // a scale of 0.5 gives setZoom(15), 1.7 gives 30 and -0.2 gives 0.
            float takeScale = scale > 1 ? 1 : scale;
            takeScale = takeScale < 0 ? 0 : takeScale;

            takeParams.setZoom((int) (curParams.getMaxZoom() * takeScale));
            camera.setParameters(takeParams);
            Logger2.debug("V1ZoomOperator", "take scale success.");

        } catch (Exception e) {
            Logger2.info("V1ZoomOperator", "take scale failed, rollback:" + curParams);

            if (null != curParams) {
                // Restores the snapshot before reporting device error 63.
                camera.setParameters(curParams);
            }

            CameraErrors.report(CameraException.ofDevice(63, "set zoom failed", e));
        }
    }

    public CameraConfig updateConfig(FeatureConfig config) {
        // A new selector is built on each call from this device and the current state.
        V1ConfigSelector cameraSelector = new V1ConfigSelector(this , cameraState);

        CameraConfig cameraConfig = null;

        try {
            cameraConfig = cameraSelector.selectConfig(config);
        } catch (Exception e) {
            // On failure the error is only logged and null is returned, so callers must handle a
            // null config.
            Logger2.error("V1ConfigOperator", e, "update camera config error:%s", e.getMessage());
        }

        return cameraConfig;
    }


    public CameraFeatures getFeatures(){
        // Before any successful open there is nothing to query.
        if (cameraState == null){
            return null;
        }

        CameraFeatures cameraFeatures = null;

        try {
            cameraFeatures = new CameraFeatures();
            Camera.Parameters param = cameraState.camera.getParameters();
            List<Camera.Size> previewSizes = param.getSupportedPreviewSizes();
            List<Camera.Size> videoSizes = param.getSupportedVideoSizes();
            List<Camera.Size> pictureSizes = param.getSupportedPictureSizes();

            List<String> flashModes = param.getSupportedFlashModes();
            List<String> focusModes = param.getSupportedFocusModes();
            boolean zoomSupported = param.isZoomSupported();

            cameraFeatures.zoomSupported = zoomSupported;
            cameraFeatures.flashModes = flashModes;
            cameraFeatures.focusModes = focusModes;

            cameraFeatures.previewSizes = CameraUtils.toSizeList(previewSizes);
            cameraFeatures.pictureSizes = CameraUtils.toSizeList(pictureSizes);
            cameraFeatures.videoSizes = CameraUtils.toSizeList(videoSizes);

            cameraFeatures.preferredVideoSize = CameraUtils.toSize(param.getPreferredPreviewSizeForVideo());

            List<int[]> list = param.getSupportedPreviewFpsRange();

            // An absent fps list becomes an empty list, so fpsRanges is never null on success.
            if (list == null) {
                cameraFeatures.fpsRanges = Collections.emptyList();
            } else {
                List<FpsRange> fpsRanges = new ArrayList<>();
                FpsRange fpsRange;
                for (int[] range : list) {
                    // Null or short arrays are skipped; an array {15000, 30000} becomes
                    // FpsRange(15000, 30000).
                    if (range == null || range.length < 2) {
                        continue;
                    }
                    fpsRange = new FpsRange(range[0], range[1]);
                    fpsRanges.add(fpsRange);
                }
                cameraFeatures.fpsRanges = fpsRanges;
            }

            // Stored on the state so V1CameraRecorder.buildProfile can pick from videoSizes.
            cameraState.setFeatures(cameraFeatures);

            Logger2.debug("V1FeatureCollector", "get camera features success");

        } catch (Throwable e) {
            // Any Throwable yields null and is reported as fatal code 21.
            cameraFeatures = null;
            CameraErrors.report(CameraException.ofFatal(21, "get camera feature failed.", e));
        }

        return cameraFeatures;
    }

}
