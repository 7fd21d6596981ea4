/*
 * Sets one focus area, the head-border focus rectangle of the fragment's activity, but only when
 * the camera reports that it supports at least one focus area.
 */
package app.evretro.callback;

import android.hardware.Camera;

import camera.device.v1.CameraParaOperator;
import camera.device.v1.V1CameraState;
import com.webank.facelight.ui.component.HeadBorderView;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.tools.WLogger;

import java.util.ArrayList;

/**
 * Camera parameter operator that sets focus areas if supported.
 */
public class FocusAreaConfigurator implements CameraParaOperator {

    public final FaceLiveFragment fragment;

    public FocusAreaConfigurator(FaceLiveFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void apply(Camera.Parameters parameters, V1CameraState v1CameraState) {
        // A maximum of 0 means focus areas are unsupported, and the parameters are left unchanged.
        if (parameters.getMaxNumFocusAreas() > 0) {
            WLogger.d(FaceLiveFragment.LOG_TAG, "camera support set FocusAreas");
            ArrayList<Camera.Area> focusAreas = new ArrayList<>();
            // Weight 900 lies inside Camera.Area's allowed 1 to 1000 range; with a single area it
            // has nothing to be weighed against.
            focusAreas.add(new Camera.Area(HeadBorderView.getFocusRect(this.fragment.getActivity()), 900));
            parameters.setFocusAreas(focusAreas);
        }
    }
}
