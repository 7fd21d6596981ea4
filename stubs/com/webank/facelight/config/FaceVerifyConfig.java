/*
 * Stand-in for the WeBank face SDK's run-time settings (closed, not served): the frame rotation tag
 * the detector is given and whether debug values are shown on screen.
 */
package com.webank.facelight.config;

public class FaceVerifyConfig {

    private static final FaceVerifyConfig INSTANCE = new FaceVerifyConfig();

    /** How frames are rotated before detection (1, 5, 6 or 7); 7 is the front camera upright. */
    public int tag = 7;
    public boolean displayInfo;

    public static FaceVerifyConfig getInstance() {
        return INSTANCE;
    }

    public int getTag() {
        return tag;
    }

    public boolean displayInfoInUI() {
        return displayInfo;
    }
}
