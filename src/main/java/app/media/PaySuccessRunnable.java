/*
 * On payment success, cancels the dialog's pending task, shows a success toast, marks the dialog
 * as paid and dismisses it.
 */
package app.media;

import com.sytenia.yimi.nativeui.PayDialog;

import app.kit.common.ToastUtil;

public class PaySuccessRunnable implements Runnable {

    public final PayDialog dialog;

    public PaySuccessRunnable(PayDialog payDialog) {
        this.dialog = payDialog;
    }

    @Override /* java.lang.Runnable */
    public void run() {
        // pendingTask must be non-null when this runs, because it is dereferenced without a check.
        dialog.pendingTask.cancel();
        this.dialog.pendingTask = null;
        ToastUtil.showToast("支付成功", 1000);
        this.dialog.setPaySuccess(true);
        this.dialog.dismiss();
    }
}
