/*
 * Stand-in for the WeBank face SDK's run-time settings (closed, not served): the frame rotation tag
 * the detector is given, whether debug values are shown on screen, whether the preview is recorded,
 * and the camera in use.
 */
package com.webank.facelight.config;

public class FaceVerifyConfig {

    private static final FaceVerifyConfig INSTANCE = new FaceVerifyConfig();

    /** How frames are rotated before detection (1, 5, 6 or 7); 7 is the front camera upright. */
    public int tag = 7;
    public boolean displayInfo;
    /** Whether the preview is recorded through the H.264 recorder. */
    public boolean mediaCodec = true;
    public boolean needDetectFaceInReflect;
    /** The camera facing asked for, the one in use (CameraInfo values) and its orientation. */
    public int cameraFacing, curCameraFacing, cameraOrientation;

    public static FaceVerifyConfig getInstance() {
        return INSTANCE;
    }

    public int getTag() {
        return tag;
    }

    public boolean displayInfoInUI() {
        return displayInfo;
    }

    public boolean useMediaCodec() {
        return mediaCodec;
    }

    public boolean needDetectFaceInReflect() {
        return needDetectFaceInReflect;
    }

    public void setNeedDetectFaceInReflect(boolean need) {
        needDetectFaceInReflect = need;
    }

    public void setCameraFacing(int facing) {
        cameraFacing = facing;
    }

    public void setCurCameraFacing(int facing) {
        curCameraFacing = facing;
    }

    public void setCameraOrientation(int orientation) {
        cameraOrientation = orientation;
    }
}
