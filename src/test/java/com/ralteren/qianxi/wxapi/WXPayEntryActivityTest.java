package com.ralteren.qianxi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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

/**
 * WeChat's pay answer, as it arrives in WXPayEntryActivity, reaches the pay call waiting for it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WXPayEntryActivityTest {

    @Test
    public void aPayAnswerReachesTheWaitingPayCall() {
        List<String> answers = new ArrayList<>();
        WXPay pay = new WXPay(RuntimeEnvironment.getApplication());
        pay.pay(new WXPay.PayCallback() {
            @Override
            public void onSuccess(String data) {
                answers.add("ok");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                answers.add(errorCode + " " + errorMsg);
            }
        }, new PayReq());

        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class).create().get();
        PayResp cancelled = new PayResp();
        cancelled.errCode = -2;
        cancelled.errStr = "cancelled";
        activity.onResp(cancelled);
        ShadowLooper.idleMainLooper();
        pay.release();

        assertEquals("-2 cancelled", answers.get(0));
        assertTrue(activity.isFinishing());
    }
}
