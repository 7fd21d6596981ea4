/*
 * Stand-in for the WeBank camera SDK's preview view (closed, not served): the surface the camera
 * shows its preview on.
 */
package com.webank.mbank.wecamera.view;

import android.content.Context;
import android.view.SurfaceView;

public class WeCameraView extends SurfaceView {

    public WeCameraView(Context context) {
        super(context);
    }
}
