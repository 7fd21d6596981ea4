/*
 * Stand-in for the WeBank camera SDK's chosen configuration (closed, not served): the value of
 * each setting, keyed by its type.
 */
package com.webank.mbank.wecamera.config;

import camera.feature.value.Size;

import java.util.EnumMap;
import java.util.Map;

public class CameraConfig {

    public enum TYPE {
        FLASH_MODE,
        FOCUS_MODE,
        FPS,
        PICTURE_SIZE,
        PREVIEW_SIZE,
        VIDEO_SIZE,
        ZOOM
    }

    public final Map<TYPE, Object> a = new EnumMap<>(TYPE.class);

    /** Sets the zoom. */
    public CameraConfig a(float zoom) {
        a.put(TYPE.ZOOM, zoom);
        return this;
    }

    /** The preview size. */
    public Size a() {
        return (Size) a.get(TYPE.PREVIEW_SIZE);
    }

    /** The preview size. */
    public Size previewSize() {
        return a();
    }

    @Override
    public String toString() {
        return "CameraConfig" + a;
    }
}
