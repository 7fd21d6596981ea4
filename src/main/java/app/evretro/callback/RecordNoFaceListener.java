/*
 * When the face is lost during recording, posts a step to the UI thread that stops the face
 * recording and returns the flow to FINDFACE. Unlike the live variant, no mask state is checked
 * first.
 */
package app.evretro.callback;

import com.webank.facelight.listerners.WbCloudFaceNoFaceListener;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceRecordFragment;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;

public class RecordNoFaceListener implements WbCloudFaceNoFaceListener {

	public final FaceRecordFragment fragment;

	public RecordNoFaceListener(FaceRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDetectNoFaceInFaceLive() {
		ThreadOperate.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WLogger.d("FaceRecordFragment", "back to find face");
				fragment.stopFaceRecording();
				fragment.mFaceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINDFACE);
			}
		});
	}
}
