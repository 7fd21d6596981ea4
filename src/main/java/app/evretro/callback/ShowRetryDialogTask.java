/*
 * Shows a retry dialog after a recording-step failure. The constructor stores the texts, and run
 * replaces any existing dialog with a new RetryDialog built from them, showing it while the
 * activity is alive. Try again dismisses the dialog, sets isTryAgain and returns the flow to
 * PREVIEW. No try reports a failed result with the stored domain, code, message and reason, then
 * closes the activity.
 */
package app.evretro.callback;

import com.webank.facelight.R;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.ui.FaceVerifyStatus;
import com.webank.facelight.ui.component.RetryDialog;
import com.webank.facelight.ui.fragment.FaceRecordFragment;
import com.webank.facelight.wbanalytics.WBAnalyticsService;
import support.util.MiscUtils;

public class ShowRetryDialogTask implements Runnable {
    public final FaceRecordFragment fragment;
    public final String domain, errorCode, message, title, reason;

    /**
     * Argument order differs from field order: error becomes the title, errorMsg becomes the
     * message, and domain comes last.
     */
    public ShowRetryDialogTask(FaceRecordFragment fragment, String error, String errorMsg, String errorCode, String reason, String domain) {
        this.fragment = fragment;
        this.title = error;
        this.message = errorMsg;
        this.errorCode = errorCode;
        this.reason = reason;
        this.domain = domain;
    }

    @Override
    public void run() {
        // The dialog is built again on every run so it carries the current texts and listeners.
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        // The field is null after the step above, so a new dialog is built unless no activity is
        // attached, in which case nothing is shown.
        if (fragment.loadingDialog == null) {
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.loadingDialog = new RetryDialog(fragment.getActivity()).setTitle(title).setMessage(message).setTryAgainText(fragment.getStringRes(R.string.wbcf_try_again)).setNoTryText(fragment.getStringRes(R.string.wbcf_no_try));
            fragment.loadingDialog.setOnButtonClickListener(new RetryDialog.OnButtonClickListener() {
                @Override
                public void onTryAgain() {
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                    }
                    // The dialog is dismissed, but the field keeps its reference. The next run
                    // dismisses it again and replaces it.
                    fragment.isTryAgain = true;
                    fragment.mFaceVerifyStatus.setStatus(FaceVerifyStatus.Status.PREVIEW);
                }

                @Override
                public void onNoTry() {
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                    }
                    // The analytics value joins code and reason with a comma; for example, code A
                    // and reason B give "A,B".
                    WBAnalyticsService.trackCustomKVEvent(fragment.getActivity().getApplicationContext(),"active_returnresult",errorCode + "," + reason,null);
                    fragment.mWbCloudFaceVerifySdk.setIsFinishedVerify(true);
                    if (fragment.mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener() != null) {
                        WbFaceVerifyResult resultSdk = MiscUtils.createVerifyResult(false);
                        resultSdk.setOrderNo(fragment.mWbCloudFaceVerifySdk.getOrderNo());
                        // Unlike the comparison screen's result, sign is left null and no liveRate
                        // or similarity is set.
                        resultSdk.setSign(null);
                        WbFaceError wbFaceErrorSDK = new WbFaceError();
                        wbFaceErrorSDK.setDomain(domain);
                        wbFaceErrorSDK.setCode(errorCode);
                        wbFaceErrorSDK.setDesc(message);
                        wbFaceErrorSDK.setReason(reason);
                        resultSdk.setError(wbFaceErrorSDK);
                        fragment.mWbCloudFaceVerifySdk.getWbFaceVerifyResultListener().onFinish(resultSdk);
                    }
                    if (fragment.getActivity() != null) {
                        fragment.getActivity().finish();
                    }
                }
            });
        }
        // Showing is skipped while the activity is finishing, but the built dialog stays in
        // loadingDialog.
        if (fragment.getActivity() != null) {
            if (!fragment.getActivity().isFinishing()) {
                fragment.loadingDialog.show();
            }
        }
    }
}
