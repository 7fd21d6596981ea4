package brilanix.record.config;

import android.media.CamcorderProfile;
import android.media.MediaRecorder;

import camera.feature.Selector;
import camera.feature.value.Size;

/**
 * How to record: the sources, the profile and the video size to pick, values that override the
 * profile (-1 keeps the profile's), and where the file goes.
 */
public class RecordConfig {
    public int audioSource = MediaRecorder.AudioSource.CAMCORDER;
    public int videoSource = MediaRecorder.VideoSource.CAMERA;
    /**
     * In this field and the int fields after it, -1 keeps the camera profile's value.
     */
    public int outputFormat = -1;
    public int videoEncoder = -1;
    public int audioSamplingRate = -1;
    public int videoBitRate = -1;
    public int videoWidth = -1;
    public int videoHeight = -1;
    public int videoFrameRate = -1;
    public String outputPath;
    public FileNameGenerator fileNameGenerator;
    /**
     * These selectors choose the profile and the video size from those the camera offers.
     */
    public Selector<CamcorderProfile> profileSelector;
    public Selector<Size> sizeSelector;
}
