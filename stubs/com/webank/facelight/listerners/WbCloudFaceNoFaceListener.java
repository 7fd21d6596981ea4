/*
 * Stand-in for the WeBank face SDK's no-face listener (closed, not served).
 */
package com.webank.facelight.listerners;

public interface WbCloudFaceNoFaceListener {
    void onDetectNoFaceInFaceLive();
}
