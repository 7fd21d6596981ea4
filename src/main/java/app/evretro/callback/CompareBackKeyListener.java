/*
 * Handles the back key on the comparison result screen. On the first back-key release it reports a
 * final result to the SDK's result listener, if one is set, and closes the hosting activity. The
 * fragment's handled flag limits this to one report, and the fragment's sign, liveRate,
 * similarity, faceCode and faceMsg fields supply the result contents.
 */
package app.evretro.callback;

import android.view.KeyEvent;
import android.view.View;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.fragment.FaceResultFragment;
import support.util.MiscUtils;

public class CompareBackKeyListener implements View.OnKeyListener {

	public final FaceResultFragment fragment;

	public CompareBackKeyListener(FaceResultFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onKey(View v, int code, KeyEvent event) {
		// Key-down events and other keys are left to the system by returning false. Presses after
		// the first handled one are also returned false. handled is set before any reporting, so
		// this listener never sends a second result.
		if (event.getAction() != KeyEvent.ACTION_UP || code != KeyEvent.KEYCODE_BACK || fragment.handled) {
			return false;
		}
		fragment.handled = true;
		if (fragment.uploadVerifySuccess) {
			fragment.verifySdk.setIsFinishedVerify(true);
			if (fragment.verifySdk.getWbFaceVerifyResultListener() != null) {
				WbFaceVerifyResult resultSdk = MiscUtils.createVerifyResult(true);
				resultSdk.setOrderNo(fragment.verifySdk.getOrderNo());
				resultSdk.setSign(fragment.sign);
				resultSdk.setLiveRate(fragment.liveRate);
				resultSdk.setSimilarity(fragment.similarity);
				resultSdk.setError(null);
				fragment.verifySdk.getWbFaceVerifyResultListener().onFinish(resultSdk);
			}
			// With no activity attached there is nothing to close, but the key is still consumed.
			if (fragment.getActivity() == null) {
				return true;
			}
		} else if (fragment.getActivity() == null) {
			return true;
		} else {
			fragment.verifySdk.setIsFinishedVerify(true);
			if (fragment.verifySdk.getWbFaceVerifyResultListener() != null) {
				WbFaceVerifyResult resultSdk = MiscUtils.createVerifyResult(false);
				resultSdk.setOrderNo(fragment.verifySdk.getOrderNo());
				resultSdk.setSign(fragment.sign);
				resultSdk.setLiveRate(fragment.liveRate);
				resultSdk.setSimilarity(fragment.similarity);
				WbFaceError wbFaceErrorSDK = new WbFaceError();
				// Codes 51100 and 51200 go under the network domain with the localized
				// request-failure text as description. Any other code goes under the server domain
				// with faceMsg as description. In both cases faceMsg is the reason.
				if (fragment.faceCode.equals("51100") || fragment.faceCode.equals("51200")) {
					wbFaceErrorSDK.setDomain("WBFaceErrorDomainCompareNetwork");
					wbFaceErrorSDK.setCode(fragment.faceCode);
					wbFaceErrorSDK.setDesc(fragment.resString(R.string.wbcf_request_fail));
				} else {
					wbFaceErrorSDK.setDomain("WBFaceErrorDomainCompareServer");
					wbFaceErrorSDK.setCode(fragment.faceCode);
					wbFaceErrorSDK.setDesc(fragment.faceMsg);
				}
				wbFaceErrorSDK.setReason(fragment.faceMsg);
				resultSdk.setError(wbFaceErrorSDK);
				fragment.verifySdk.getWbFaceVerifyResultListener().onFinish(resultSdk);
			}
		}
		fragment.getActivity().finish();
		return true;
	}
}
