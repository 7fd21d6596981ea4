/*
 * Follows the light mask's state changes for the live fragment. Each change goes to the fragment's
 * handler, is stored as lastLightState and is passed to the preview thread. At end state 2 it
 * stops recording, cancels the live timer, signals the preview handler and marks recording ready.
 * It also starts the height-bar animation over the head border and moves to UPLOAD when the
 * fragment reports upload is ready.
 */
package app.evretro.callback;

import android.graphics.Color;
import android.view.View;

import com.tencent.youtufacelive.IYTMaskStateListener;
import com.webank.facelight.R;
import com.webank.facelight.config.FaceVerifyConfig;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.normal.tools.WLogger;
import com.webank.record.WeMediaManager;

public class PreviewMaskStateListener implements IYTMaskStateListener {

	public final FaceLiveFragment fragment;

	public PreviewMaskStateListener(FaceLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onStateChanged(int state) {
		// Changes that arrive after the fragment is detached, or while the activity is finishing,
		// are dropped before any state is stored.
		if (fragment.getActivity() == null) {
			WLogger.d(FaceLiveFragment.LOG_TAG, "mPreviewMask onStateChanged getActivity is null");
			return;
		}
		if (fragment.getActivity().isFinishing()) {
			WLogger.d(FaceLiveFragment.LOG_TAG, "mPreviewMask onStateChanged Activity is finishing!");
			return;
		}
		WLogger.e(FaceLiveFragment.LOG_TAG, "onStateChanged state=" + state);
		FaceLiveFragment.onMaskStateChanged(fragment, state);
		fragment.lastLightState = state;
		// Without a preview thread the new state is still stored, but the end-state work below is
		// skipped.
		if (fragment.previewThread == null) {
			return;
		}
		fragment.previewThread.setState(state);
		// end state of the mask
		if (state == 2) {
			WLogger.d(FaceLiveFragment.LOG_TAG, "IYTMaskStateListener.STATE_END!");
			if (FaceVerifyConfig.getInstance().useMediaCodec()) {
				WeMediaManager.getInstance().stop(true);
			}
			if (fragment.liveTimer != null) {
				fragment.liveTimer.cancel();
				fragment.liveTimer = null;
			}
			if (fragment.previewHandler == null) {
				WLogger.e(FaceLiveFragment.LOG_TAG, "mPrviewHandler = null!");
				return;
			}
			// If previewHandler is null, the method has already returned, before recordReady is
			// set and the animation starts, so no UPLOAD switch happens from here.
			fragment.previewHandler.sendEmptyMessage(2);
			fragment.recordReady = true;
			fragment.tipText.setText(R.string.wbcf_verify);
			fragment.previewLayout.getBorderView().setBorderColor(Color.parseColor("#409eff"));
			fragment.previewLayout.getHeightView().setVisibility(View.VISIBLE);
			float t = fragment.previewLayout.getHeadBorderRect().top;
			float b = fragment.previewLayout.getHeadBorderRect().bottom;
			float h = fragment.previewLayout.getHeight();
			// The bar starts at the space below the head border and ends at the border's height.
			// For example, height 1000, top 200 and bottom 700 give init 300 and end 500.
			float init = h - b;
			float end = (b - t);
			WLogger.d(FaceLiveFragment.LOG_TAG, "top=" + t + ";bottom=" + b + ";height=" + h + ";init=" + init + ";end =" + end);
			fragment.previewLayout.getHeightView().setInitHeight(init);
			fragment.previewLayout.getHeightView().setEndHeight(end);
			fragment.previewLayout.getHeightView().startAnimation(5000, 0.6f);
			if (FaceLiveFragment.isUploadReady(fragment)) {
				WLogger.d(FaceLiveFragment.LOG_TAG, "face live end go to upload");
				fragment.faceVerifyStatus.setStatus(FaceVerifyStatus.Status.UPLOAD);
			}
		}
	}
}
