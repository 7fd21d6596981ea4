/*
 * Picks camera settings from the device's supported features, applies them to the open camera and
 * returns what the camera actually ended up with. selectConfig has each FeatureConfig selector
 * choose from the matching list in cameraHolder.features. It then applies the picks through
 * built-in and custom CameraParaOperators, sets zoom and rebuilds the config from live parameters
 * with readConfig. If selection is skipped or fails, readConfig alone reports the current
 * settings.
 */
package camera.device.v1;

import android.hardware.Camera;

import com.webank.mbank.wecamera.config.CameraConfig;
import com.webank.mbank.wecamera.error.CameraException;

import camera.device.CameraDevice;
import camera.device.Focusable;
import camera.error.CameraErrors;
import camera.feature.CameraFeatures;
import camera.feature.FeatureConfig;
import camera.feature.Option;
import camera.feature.value.FpsRange;
import camera.feature.value.Size;
import camera.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class V1ConfigSelector implements Focusable {

    /**
     * Must be a V1CameraDevice at runtime, because selectConfig casts it in order to call setZoom.
     */
    public CameraDevice zoomOperator;
    public V1CameraState cameraHolder;

    public V1ConfigSelector(CameraDevice zoomOperator,V1CameraState cameraHolder) {
        this.zoomOperator = zoomOperator;
        this.cameraHolder = cameraHolder;
    }

    /**
     * Every path returns a non-null config: either the applied settings re-read from the camera,
     * or the camera's untouched current parameters.
     */
    public final CameraConfig selectConfig(FeatureConfig configSelectors) {

        CameraFeatures result = cameraHolder.features;
        CameraConfig config = null;

        try {

            // A null FeatureConfig leaves config null, so the fallback below reads the existing
            // parameters instead of changing anything.
            if (configSelectors != null) {
                config = new CameraConfig();

                //find out suitable parameters and set to config.
                config.a(result.zoomSupported ? configSelectors.zoom : -1);

                String flashMode = configSelectors.flashMode.select(result.flashModes, cameraHolder);
                // A null pick is not stored, so the matching operator later finds nothing and
                // leaves that setting alone.
                if (flashMode != null) {
                    config.a.put(CameraConfig.TYPE.FLASH_MODE, flashMode);
                }

                String focusMode = configSelectors.focusMode.select(result.focusModes, cameraHolder);
                if (focusMode != null) {
                    config.a.put(CameraConfig.TYPE.FOCUS_MODE, focusMode);
                }

                Size pictureSize = configSelectors.pictureSize.select(result.pictureSizes, cameraHolder);
                if (pictureSize != null) {
                    config.a.put(CameraConfig.TYPE.PICTURE_SIZE, pictureSize);
                }

                Size videoSize = configSelectors.videoSize.select(result.videoSizes, cameraHolder);
                if (videoSize != null) {
                    config.a.put(CameraConfig.TYPE.VIDEO_SIZE, videoSize);
                }

                Size previewSize = configSelectors.previewSize.select(result.previewSizes, cameraHolder);
                if (previewSize != null) {
                    config.a.put(CameraConfig.TYPE.PREVIEW_SIZE, previewSize);
                }

                FpsRange fpsRange = configSelectors.fpsRange.select(result.fpsRanges,cameraHolder);
                if(fpsRange != null){
                    config.a.put(CameraConfig.TYPE.FPS,fpsRange);
                }

                Logger.info("V1ConfigSelector", "get camera config:" + config.toString());
            }
        } catch (Exception e) {
            // Any exception while selecting is reported and the partial config is discarded, so
            // none of it is applied.
            CameraErrors.report(CameraException.ofDevice(21,
                    "read parameter error",e));
            config = null;
        }

        // These parameters are read before any operator runs, so getMaxZoom reflects the camera
        // before configuration. For example, a ZOOM value of 30 with a max of 60 becomes 0.5 for
        // setZoom.
        android.hardware.Camera.Parameters parameters = cameraHolder.camera.getParameters();

        if (config == null) {
            config = new CameraConfig();
            readConfig(config,parameters);
        }
        else {
            Logger.info("V1ConfigOperator", "start camera config.");

            CameraConfigHolder wrapConfig = new CameraConfigHolder(config,configSelectors);
            V1CameraState camera = cameraHolder;
            // Operators run in insertion order: focus, flash, preview size, picture size, fps,
            // then custom options.
            ArrayList<CameraParaOperator> paraOperators = new ArrayList<>();

            FocusModeParaOperator focusMode = new FocusModeParaOperator(wrapConfig,wrapConfig.cameraConfig);
            if(!paraOperators.contains(focusMode)) {
                paraOperators.add(focusMode);
            }

            FlashModeParaOperator flashMode = new FlashModeParaOperator(wrapConfig,wrapConfig.cameraConfig);
            if(!paraOperators.contains(flashMode)){
                paraOperators.add(flashMode);
            }

            PreviewSizeParaOperator previewsize = new PreviewSizeParaOperator(wrapConfig,wrapConfig.cameraConfig);
            if(!paraOperators.contains(previewsize)){
                paraOperators.add(previewsize);
            }

            PictureSizeParaOperator picturesize = new PictureSizeParaOperator(wrapConfig,wrapConfig.cameraConfig);
            if(!paraOperators.contains(picturesize)){
                paraOperators.add(picturesize);
            }

            FpsParaOperator fps = new FpsParaOperator(wrapConfig,wrapConfig.cameraConfig);
            if(!paraOperators.contains(fps)){
                paraOperators.add(fps);
            }

            // Here configSelectors is non-null, because config could only be built when it was.
            List<Option> options = wrapConfig.configSelectors.options;
            if(options != null && options.size() > 0){
                // Custom options are walked from last to first, so later entries run earlier.
                // Options that are not CameraParaOperators are ignored here.
                for(int index = options.size()-1; index >= 0; index --){
                    Option option = options.get(index);
                    if(option instanceof CameraParaOperator){
                        CameraParaOperator operator = (CameraParaOperator)option;
                        if(operator != null &&
                                !paraOperators.contains(operator)){
                            paraOperators.add(operator);
                        }
                    }
                }
            }

            android.hardware.Camera cameraDevice = camera.camera;
            // Each operator gets its own getParameters/setParameters round trip. A rejected value
            // is rolled back alone, and the remaining operators are still tried.
            for (int index = 0; index < paraOperators.size(); index++) {
                // getParameters returns a fresh object each call, so old keeps the pre-change
                // values while current is modified.
                Camera.Parameters old = cameraDevice.getParameters();
                Camera.Parameters current = cameraDevice.getParameters();
                paraOperators.get(index).apply(current,camera);
                try{

                    cameraDevice.setParameters(current);
                    Logger.debug("V1ParasOperator", "set config success.");
                }catch (Exception e){
                    Logger.warn("V1ParasOperator","set config failed,rollback:"+old);
                    if(old != null){
                        cameraDevice.setParameters(old);
                    }
                    // The failure is reported but not rethrown, so the loop moves on to the next
                    // operator.
                    CameraErrors.report(CameraException.ofDevice(22,"update camera config failed.",e));
                }
            }

            // zoom ratio relative to the max zoom read before the parameters were applied
            float zoom = config.a.get(CameraConfig.TYPE.ZOOM) != null ?
                    (float) config.a.get(CameraConfig.TYPE.ZOOM) : -1;
            // No zoom (-1) stays -1, so setZoom leaves the camera's zoom alone.
            zoom = zoom == -1 ? -1 : zoom / parameters.getMaxZoom();
            ((V1CameraDevice) zoomOperator).setZoom(zoom);
            // Re-reading makes the returned config match what the camera accepted, including any
            // rolled-back values.
            readConfig(config,cameraHolder.camera.getParameters());
            return config;
        }

        return config;
    }

    /**
     * Fills the given config from the Parameters and returns that same object.
     */
    public final CameraConfig readConfig(CameraConfig config,android.hardware.Camera.Parameters parameters){
        //Fps.
        int[] temps = new int[2];
        // Android fills temps with min then max, scaled by 1000, so 15–30 fps arrives as (15000,
        // 30000).
        parameters.getPreviewFpsRange(temps);
        FpsRange fpsRange = new FpsRange(temps[0],temps[1]);

        //zoom
        float zoom = parameters.isZoomSupported() ?
                ((float) parameters.getZoom()) / parameters.getMaxZoom() : -1;

        config.a(parameters.getZoom());

        //default preview size
        Size previewSize = new Size(parameters.getPreviewSize().width, parameters.getPreviewSize().height);
        config.a.put(CameraConfig.TYPE.PREVIEW_SIZE, previewSize);

        //default picture size
        Size pictureSize = new Size(parameters.getPictureSize().width,parameters.getPictureSize().height);
        config.a.put(CameraConfig.TYPE.PICTURE_SIZE, pictureSize);

        String focusMode = parameters.getFocusMode();
        // getFlashMode returns null on cameras without flash, so both modes are stored only when
        // present.
        if (focusMode != null) {
            config.a.put(CameraConfig.TYPE.FOCUS_MODE, focusMode);
        }

        String flashMode = parameters.getFlashMode();
        if (flashMode != null) {
            config.a.put(CameraConfig.TYPE.FLASH_MODE, flashMode);
        }

        // Passes the zoom ratio: an index of 15 with a max of 30 gives 0.5, and the value is -1
        // when zoom is unsupported.
        config.a(zoom);
        config.a.put(CameraConfig.TYPE.FPS, fpsRange);

        return config;
    }
}
