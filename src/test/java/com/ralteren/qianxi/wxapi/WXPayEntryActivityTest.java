package com.ralteren.qianxi.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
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
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        wechat.applicationInfo.metaData = new Bundle();
        wechat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        PayReq req = new PayReq();
        req.appId = "wx1";
        req.partnerId = "p1";
        req.prepayId = "pp1";
        req.nonceStr = "n1";
        req.timeStamp = "1";
        req.packageValue = "Sign=WXPay";
        req.sign = "s1";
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
        }, req);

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

    @Test
    public void aPayThatCannotReachWechatIsAnsweredWithAnError() {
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
        pay.release();

        assertEquals("[-3 sendReq failed]", answers.toString());
    }
}
