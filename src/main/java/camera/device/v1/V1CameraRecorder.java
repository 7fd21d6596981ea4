/*
 * Records video from the V1 camera with MediaRecorder. start unlocks the shared camera and sets
 * the recorder up from RecordConfig, the state's orientation and a CamcorderProfile from
 * buildProfile, and then sets recording. stop and cancel end a recording. release resets and frees
 * the recorder and relocks the camera for the rest of the app. The recording flag gates stop and
 * cancel, so without a successful start, stop returns a failed result and cancel deletes nothing.
 * outputPath and recordConfig keep the values from the last start and go into the result holders.
 */
package camera.device.v1;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.text.TextUtils;

import support.util.MiscUtils;
import camera.device.CameraDevice;
import camera.feature.value.Size;
import brilanix.preview.PreviewParams;
import brilanix.record.RecordCallback;
import brilanix.record.RecordResult;
import brilanix.record.RecordResultHolder;
import brilanix.record.config.RecordConfig;
import brilanix.log.Logger2;

import java.io.File;

public class V1CameraRecorder implements RecordCallback {

    public CameraDevice device;

    public MediaRecorder mediaRecorder;

    public V1CameraState state;

    public RecordConfig recordConfig;

    public final int cameraId;

    public String outputPath;

    /**
     * volatile, so a write on one thread is seen by reads of the flag on any other.
     */
    public volatile boolean recording = false;

    public V1CameraRecorder(CameraDevice device, V1CameraState state, int cameraId) {
        this.device = device;
        this.state = state;
        this.cameraId = cameraId;
    }

    /**
     * Records the camera's picture and sound into optPath (resolved as resolveOutputPath does)
     * until stop or cancel; false when the recorder could not start, and the camera is locked back.
     */
    public boolean start(RecordConfig config, String optPath) {
        recordConfig = config;
        // This runs before the try, so the IllegalArgumentException for a relative path without an
        // output directory reaches the caller before the camera is unlocked.
        outputPath = resolveOutputPath(config, optPath);
        mediaRecorder = new MediaRecorder();
        try {
            // The camera must be unlocked before MediaRecorder can take it with setCamera; release
            // locks it again.
            state.camera.unlock();
            mediaRecorder.setCamera(state.camera);
            mediaRecorder.setAudioSource(config.audioSource);
            // MediaRecorder needs its sources set before the profile, and the output file before
            // prepare and start.
            mediaRecorder.setVideoSource(config.videoSource);
            mediaRecorder.setProfile(buildProfile(config));
            mediaRecorder.setOutputFile(outputPath);
            mediaRecorder.setOrientationHint(state.orientation);
            mediaRecorder.setOnErrorListener(new V1RecorderErrorListener(this));
            mediaRecorder.prepare();
            mediaRecorder.start();
            recording = true;
            Logger2.info("V1CameraRecorder", "start record:" + outputPath);
        } catch (Exception e) {
            Logger2.error("V1CameraRecorder", e, "start recorder failed");
            // After a failure, recording stays false, so start returns false once release has
            // reset the recorder and relocked the camera.
            release();
        }
        return recording;
    }

    @Override
    public RecordResultHolder<RecordResult> cancel() {
        Logger2.debug("V1CameraRecorder", "cancel record.");

        if (recording) {
            // stop releases the recorder first, so the partial file is no longer being written
            // when it is deleted.
            stop();
            Logger2.debug("V1CameraRecorder", "clear record output");
            try {
                File file = new File(outputPath);
                if (file.isFile() && file.exists()) {
                    file.delete();
                }
            } catch (Exception e) {
                Logger2.error("V1CameraRecorder", e, "clear record file failed");
            }
        }

        return RecordResultHolder.success(recordConfig, outputPath);
    }

    public final void lockCamera() {
        state.camera.lock();
    }

    public final void release() {
        Logger2.debug("V1CameraRecorder", "release recorder");

        // reset comes before release, and lockCamera afterwards hands the camera back for preview
        // use.
        mediaRecorder.reset();
        mediaRecorder.release();

        lockCamera();
    }

    @Override
    public RecordResultHolder<RecordResult> stop() {
        if (!recording) {
            Logger2.warn("V1CameraRecorder", "you must start record first,then stop record.");
            return RecordResultHolder.failed();
        }

        boolean success = true;

        try {
            Logger2.debug("V1CameraRecorder", "stop recorder");
            // stop throws when the recording cannot be finalised; finally clears the flag and
            // releases either way, so a second stop returns failed.
            mediaRecorder.stop();
        } catch (Exception e) {
            Logger2.error("V1CameraRecorder", e, "stop recorder failed");
            success = false;
        } finally {
            recording = false;
            release();
        }

        Logger2.info("V1CameraRecorder", "stop record:" + success);

        return success ? RecordResultHolder.success(recordConfig, outputPath) : RecordResultHolder.failed();
    }


    /**
     * An empty optPath gives outputPath, a separator and a generated file name. An absolute path
     * such as /sdcard/v.mp4 is kept as is. A relative one is joined under recordConfig.outputPath,
     * which must then be non-empty.
     */
    public final String resolveOutputPath(RecordConfig recordConfig, String optPath) {
        String path = optPath;
        if (TextUtils.isEmpty(optPath)) {
            path = recordConfig.outputPath + File.separator + recordConfig.fileNameGenerator.generate(recordConfig);
        } else if (!new File(optPath).isAbsolute()) {
            if (TextUtils.isEmpty(recordConfig.outputPath)) {
                throw new IllegalArgumentException("you use relative path ,so you must special RecordConfig.outDir ");
            }

            path = MiscUtils.appendTwoStrings(new StringBuilder().append(recordConfig.outputPath), File.separator, optPath);
        }

        File tmp = new File(path);

        // Missing parent directories are created before the recorder opens the file.
        if (!tmp.getParentFile().exists()) {
            tmp.getParentFile().mkdirs();
        }

        return path;
    }


    public final CamcorderProfile buildProfile(RecordConfig recordConfig) {
        // The profile selector gets no list, only the state, and picks the base profile.
        CamcorderProfile profile = recordConfig.profileSelector.select(null ,  state);

        // Each config value of zero or more overrides the profile field, and a negative value
        // keeps the profile's own: videoBitRate -1 keeps it, while 2000000 replaces it.
        if (recordConfig.videoWidth >= 0) {
            profile.videoFrameWidth = recordConfig.videoWidth;
        }
        if (recordConfig.videoHeight >= 0) {
            profile.videoFrameHeight = recordConfig.videoHeight;
        }
        if (recordConfig.videoFrameRate >= 0) {
            profile.videoFrameRate = recordConfig.videoFrameRate;
        }
        if (recordConfig.outputFormat >= 0) {
            profile.fileFormat = recordConfig.outputFormat;
        }
        if (recordConfig.videoEncoder >= 0) {
            profile.videoCodec = recordConfig.videoEncoder;
        }
        if (recordConfig.audioSamplingRate >= 0) {
            profile.audioSampleRate = recordConfig.audioSamplingRate;
        }
        if (recordConfig.videoBitRate >= 0) {
            profile.videoBitRate = recordConfig.videoBitRate;
        }

        boolean hasOptSize = false;
        if (recordConfig.sizeSelector != null) {
            // The size selector picks from the device's supported video sizes that getFeatures
            // stored on the state.
            Size size = recordConfig.sizeSelector.select(state.features.videoSizes , state);
            if (size != null) {
                hasOptSize = true;
                profile.videoFrameWidth = size.width;
                profile.videoFrameHeight = size.height;
            }
        }

        // Fall back to the current preview size when no video size was selected
        if (!hasOptSize) {
            // The device must be a V1CameraDevice for this cast.
            PreviewParams previewSizeInfo = ((V1CameraDevice)device).getPreviewInfo();
            profile.videoFrameWidth = previewSizeInfo.size.width;
            profile.videoFrameHeight = previewSizeInfo.size.height;
        }

        return profile;
    }
}
