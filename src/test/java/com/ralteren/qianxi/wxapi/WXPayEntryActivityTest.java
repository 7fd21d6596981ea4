/*
 * Sends a PayReq through WXPay with a callback that records answers into a list. One test installs
 * a WeChat package whose build info names a pay entry class. It then hands a cancelled PayResp to
 * WXPayEntryActivity and expects that answer on the waiting callback and the activity to finish.
 * The other test installs nothing and expects a single -3 error from the failed send.
 */
package com.ralteren.qianxi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import com.ralteren.qianxi.thirdpart.weixin.WXPay;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import start.AppSession;

/**
 * WeChat's pay answer, as it arrives in WXPayEntryActivity, reaches the pay call waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {

    @Test
    public void aPayAnswerReachesTheWaitingPayCall() {
        List<String> answers = new ArrayList<>();
        // WeChat is installed and names the activity that takes pay requests in its build info.
        Bundle buildInfo = new Bundle();
        buildInfo.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        AppSession.install(RuntimeEnvironment.getApplication(), "com.tencent.mm", buildInfo);
        // Every request field gets a value here, while the second test sends an empty PayReq.
        PayReq req = new PayReq();
        req.appId = "wx1";
        req.partnerId = "p1";
        req.prepayId = "pp1";
        req.nonceStr = "n1";
        req.timeStamp = "1";
        req.packageValue = "Sign=WXPay";
        req.sign = "s1";
        WXPay pay = new WXPay(RuntimeEnvironment.getApplication());
        pay.pay(answeringInto(answers), req);

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp cancelled = new PayResp();
        // Code -2 with its message is handed straight to onResp, without going through WeChat.
        cancelled.errCode = -2;
        cancelled.errStr = "cancelled";
        activity.onResp(cancelled);
        // Idling the main looper runs anything onResp posted there before release and the checks.
        ShadowLooper.idleMainLooper();
        pay.release();

        assertEquals("-2 cancelled", answers.get(0));
        // The activity finishes itself once it has handed the answer on.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPayThatCannotReachWechatIsAnsweredWithAnError() {
        List<String> answers = new ArrayList<>();
        WXPay pay = new WXPay(RuntimeEnvironment.getApplication());
        pay.pay(answeringInto(answers), new PayReq());
        pay.release();

        // Without the package installed, the list holds exactly one answer, code -3 with sendReq
        // failed, and the main looper is never idled.
        assertEquals("[-3 sendReq failed]", answers.toString());
    }

    /** A pay callback that writes each answer into the list: "ok", or the error code and message. */
    private static WXPay.PayCallback answeringInto(List<String> answers) {
        return new WXPay.PayCallback() {
            @Override
            public void onSuccess(String data) {
                answers.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answers.add(errorCode + " " + errorMsg);
            }
        };
    }
}
