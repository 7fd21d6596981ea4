/*
 * Stand-in for the WeBank camera SDK's preview scaling (closed, not served).
 */
package com.webank.mbank.wecamera.config.feature;

public enum ScaleType {
    CROP_CENTER
}
