/*
 * On back-key release during the recording step, marks verification finished and reports a
 * user-cancel failure to the result listener when one is set. The failure uses
 * WBFaceErrorDomainNativeProcess and code 41000. It then dismisses and clears any open retry
 * dialog and closes the activity. Other keys and key-down events return false.
 */
package app.evretro.callback;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.fragment.FaceRecordFragment;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import com.webank.normal.tools.WLogger;
import support.util.MiscUtils;

public class RecordBackKeyListener implements View.OnKeyListener {

	public final FaceRecordFragment fragment;

	public RecordBackKeyListener(FaceRecordFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View view, int code, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_UP && code == KeyEvent.KEYCODE_BACK) {
			WLogger.d("FaceRecordFragment", "KEYCODE_BACK");
			fragment.mFaceVerifyStatus.setStatus(FaceVerifyStatus.Status.FINISHED);
			fragment.mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
			if (fragment.mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
				// The analytics event is sent only when a result listener exists, and uses the
				// recording page's event name rather than the live page's.
				WBAnalyticsService.trackCustomKVEvent(fragment.getActivity().getApplicationContext(),"active_facepage_exit_self","手机返回键",null);
				WbFaceVerifyResult wbFaceVerifyResult = new WbFaceVerifyResult();
				wbFaceVerifyResult.setIsSuccess(false);
                WbFaceError wbFaceError = MiscUtils.buildFaceError(fragment.mWbCloudFaceVerifySdk, wbFaceVerifyResult, null, "WBFaceErrorDomainNativeProcess", "41000");
                MiscUtils.applyFaceError(wbFaceError,"用户取消", "手机返回键：用户验证中取消",wbFaceVerifyResult,wbFaceError);
				fragment.mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(wbFaceVerifyResult);
			}
			// Clearing the field after dismissing means a later ShowRetryDialogTask run finds no
			// dialog to dismiss and builds a new one.
			if (fragment.loadingDialog != null) {
				fragment.loadingDialog.dismiss();
				fragment.loadingDialog = null;
			}
			if (fragment.getActivity()!=null){
				fragment.getActivity().finish();
			}
			return true;
		}
		return false;
	}
}
