/*
 * Reacts to a lost face during light liveness by resetting the mask on the UI thread. Unless the
 * mask state is 1 or 2, it hides and stops the mask and records state -1 in the fragment and the
 * preview thread. It then stops any media-codec recording and deletes the old video, shows the
 * mask again at full app brightness, and returns the flow to FINDFACE.
 */
package app.evretro.callback;

import android.view.View;

import com.tencent.youtufacelive.tools.YTUtils;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.listerners.WbCloudFaceNoFaceListener;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.thread.ThreadOperate;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;
import support.util.MiscUtils;

import java.io.File;

public class LiveNoFaceListener implements WbCloudFaceNoFaceListener {

	public final FaceLiveFragment fragment;

	public LiveNoFaceListener(FaceLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDetectNoFaceInFaceLive() {
		// The whole reset is posted to the UI thread because it touches views and fragment fields
		// that the other mask callbacks also change.
		ThreadOperate.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				WLogger.e(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("FaceLiveFragment onDetectNoFaceInFaceLive mState=").append(fragment.lastLightState).toString());
				// States 1 and 2 leave everything as it is. Any other state, such as the initial 0
				// or an earlier -1, is reset.
				if (fragment.lastLightState == 2 || fragment.lastLightState == 1) {
					WLogger.d(FaceLiveFragment.LOG_TAG, MiscUtils.newBuilder("mState=").append(fragment.lastLightState).append(",no need reset").toString());
					return;
				}
				fragment.previewMask.setVisibility(View.INVISIBLE);
				// The same -1 goes to the fragment field, its mask-state handler and the preview
				// thread, so all three agree before the mask is cancelled.
				fragment.lastLightState = -1;
				FaceLiveFragment.onMaskStateChanged(fragment, fragment.lastLightState);
				fragment.previewThread.setState(fragment.lastLightState);
				fragment.previewMask.cancel();
				if (FaceVerifyConfig.getInstance().useMediaCodec()) {
					WeMediaManager.getInstance().stop(false);
					// Recording is stopped with false, unlike the true used at the mask's end
					// state. The file at videoPath is then deleted if present; a failed delete is
					// only logged.
					if (fragment.videoPath != null) {
						File video = new File(fragment.videoPath);
						if (video.exists()) {
							WLogger.d(FaceLiveFragment.LOG_TAG, "old video exist!");
							if (!video.delete()) {
								WLogger.e(FaceLiveFragment.LOG_TAG, "old video  detele failed!");
							} else {
								WLogger.d(FaceLiveFragment.LOG_TAG, "old video detele!");
							}
						}
					}
				}
				fragment.previewMask.setVisibility(View.VISIBLE);
				YTUtils.setAppBrightness(fragment.getActivity(), 255);
				fragment.faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINDFACE);
			}
		});
	}
}
