/*
 * Stand-in for the WeBank camera SDK's facing value (closed, not served).
 */
package com.webank.mbank.wecamera.config.feature;

public enum CameraFacing {
    FRONT,
    BACK
}
