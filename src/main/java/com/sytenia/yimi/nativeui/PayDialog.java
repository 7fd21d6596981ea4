/*
 * A recharge dialog that shows the amount with only its cancel button, and closes on the recharge
 * answer. onPayResponse reads the answer body and either runs PaySuccessRunnable on the dialog or
 * falls to onPayFailed. onPayFailed posts its work to a main-looper handler, which cancels and
 * clears pendingTask, shows the failure toast, marks the dialog unpaid and dismisses it.
 * pendingTask is shared between the two: a success counts only while it is still set.
 */
package com.sytenia.yimi.nativeui;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.wellara.mediafoundation.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.TimerTask;

import app.kit.common.ToastUtil;
import app.media.PaySuccessRunnable;
import torviNor.widget.dialog.InkeDialogTwoButton;

/**
 * The recharge dialog: shows the recharge the app asked for. A recharge answer with dm_error 0
 * closes it as paid; a failed one closes it with a failure toast.
 */
public class PayDialog extends InkeDialogTwoButton {
    public final Activity activity;
    /**
     * Bound to the main looper, so work posted from onPayFailed runs on the UI thread whichever
     * thread delivers the answer.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** The wait for the recharge answer; cancelled once it comes. */
    public TimerTask pendingTask;
    public boolean paySuccess;
    public int rechargeId;
    public int money;
    public int kind;

    public PayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        ((TextView) findViewById(R.id.tv_title)).setText("充值");
        // Only cancel stays visible, and it just dismisses; confirm's handler does nothing.
        confirmButton.setVisibility(View.GONE);
        setOnBtnClickListener(new OnBtnClickListener() {
            @Override
            public void onCancel() {
                dismiss();
            }

            @Override
            public void onConfirm() {
            }
        });
    }

    public void setRechargeInfo(int rechargeId, int money, int kind) {
        this.rechargeId = rechargeId;
        this.money = money;
        this.kind = kind;
        ((TextView) findViewById(R.id.txt_content)).setText("充值金额：" + money);
    }

    public void setPaySuccess(boolean success) {
        paySuccess = success;
    }

    public static void onPayFailed(final PayDialog dialog) {
        dialog.handler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling first stops the wait from acting after the dialog has already been
                // closed as failed.
                if (dialog.pendingTask != null) {
                    dialog.pendingTask.cancel();
                    dialog.pendingTask = null;
                }
                ToastUtil.showToast("支付失败", 1000);
                dialog.setPaySuccess(false);
                dialog.dismiss();
            }
        });
    }

    public static void onPayResponse(PayDialog dialog, String body) {
        try {
            // Success needs both dm_error 0 and a pending wait; for example {"dm_error":0} with
            // pendingTask set runs PaySuccessRunnable, while {"dm_error":5}, a body without
            // dm_error (optInt gives -1), or one arriving after pendingTask was cleared all reach
            // onPayFailed.
            if (new JSONObject(body).optInt("dm_error", -1) == 0 && dialog.pendingTask != null) {
                new PaySuccessRunnable(dialog).run();
                return;
            }
        } catch (JSONException e) {
            // not an answer: the recharge failed
        }
        // Also reached when the body is not a JSON object, since the JSONException is swallowed
        // above.
        onPayFailed(dialog);
    }
}
