/*
 * Switches between the front and back cameras during the recording step. It disables the switch
 * button, replaces the shared single-thread executor, stops recording and returns the flow to
 * FINDFACE. It then flips the stored camera facing and reopens the camera with the new facing.
 */
package app.evretro.callback;

import android.view.View;

import app.face.detect.AsyncExecutor;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceRecordFragment;
import com.webank.mbank.wecamera.config.feature.CameraFacing;
import lib.face.camera.core.FrontCameraHelper;

import java.util.concurrent.Executors;

public class SwitchCameraClickListener implements View.OnClickListener {

	public final FaceRecordFragment fragment;

	public SwitchCameraClickListener(FaceRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.ivCamChange.setEnabled(false);
		// shutdownNow attempts to stop running tasks and drops queued ones. A new single-thread
		// executor takes its place so later submissions still have an executor to run on.
		AsyncExecutor.executor.shutdownNow();
		AsyncExecutor.executor = Executors.newSingleThreadExecutor();
		fragment.stopFaceRecording();
		fragment.mFaceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINDFACE);
		// FRONT becomes BACK, and any other facing, including BACK, becomes FRONT.
		fragment.frontCameraHelper.cameraFacing = (fragment.frontCameraHelper.cameraFacing == CameraFacing.FRONT) ? CameraFacing.BACK : CameraFacing.FRONT;
		fragment.initCamera(fragment.frontCameraHelper.cameraFacing);
		fragment.frontCameraHelper.openCamera(fragment.cameraInstance, new FrontCameraHelper.CameraOpenCallback() {

		});
	}
}
