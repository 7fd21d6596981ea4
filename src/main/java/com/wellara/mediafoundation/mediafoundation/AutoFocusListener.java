/*
 * Implements the camera autofocus callback with a body that does nothing, so autofocus results are
 * ignored.
 */
package com.wellara.mediafoundation.mediafoundation;

import android.hardware.Camera;

public class AutoFocusListener implements Camera.AutoFocusCallback {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
    }
}
