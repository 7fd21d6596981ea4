/*
 * On back-key release during the light-based liveness step, marks the verification finished and
 * reports a user-cancel failure to the result listener, if one is set. The failure uses domain
 * WBFaceErrorDomainNativeProcess and code 41000. It then stops the preview mask if the mask never
 * left its initial state, and closes the activity.
 */
package app.evretro.callback;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceLiveFragment;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import support.util.MiscUtils;

public class LiveBackKeyListener implements View.OnKeyListener {

	public final FaceLiveFragment fragment;

	public LiveBackKeyListener(FaceLiveFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int code, KeyEvent event) {
		if (event.getAction() != KeyEvent.ACTION_UP || code != KeyEvent.KEYCODE_BACK) {
			return false;
		}
		// The status and the SDK's finished flag are both set before the result listener is
		// called.
		fragment.faceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
		fragment.verifySdk.setIsFinishedVerify(true);
		if (fragment.verifySdk.getWbFaceVerifyResultListener() != null) {
            WBAnalyticsService.trackCustomKVEvent(fragment.getActivity().getApplicationContext(),"light_facepage_exit_self","手机返回键",null);
            WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
			wbFaceVerifyResult.setIsSuccess(false);
            // The MiscUtils helpers build the error and fill in the fixed cancel texts before the
            // result reaches onFinish.
            WbFaceError wbFaceError = MiscUtils.buildFaceError(fragment.verifySdk, wbFaceVerifyResult, null, "WBFaceErrorDomainNativeProcess" ,"41000");
            MiscUtils.applyFaceError(wbFaceError,"用户取消", "手机返回键：用户验证中取消",wbFaceVerifyResult,wbFaceError);
			fragment.verifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
		}
		// mask still in its initial state
		if (fragment.lastLightState == 0) {
			fragment.previewMask.cancel();
		}
		// The key is consumed even when no activity is attached.
		if (fragment.getActivity()!= null){
			fragment.getActivity().finish();
		}
		return true;
	}
}
