/*
 * Receives WeChat's payment responses, posts them as WxPayEvent, and then closes. It does not
 * finish in onCreate and finishes only once onResp has run. Requests coming from WeChat are
 * ignored.
 */
package com.ralteren.qianxi.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import events.core.hub.EventHub;

/*
 *
 * 微信支付请求后的回调页面。
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");

        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
            // Zero means success: the response is copied into a Bundle and errorCode is set to 0.
            // Unlike WXEntryActivity, every non-zero code posts an error event here.
            if (resp.errCode == 0) {
                Bundle bundle = new Bundle();
                resp.toBundle(bundle);
                WxPayEvent event = new WxPayEvent(bundle);
                event.errorCode = 0;
                EventHub.getDefault().post(event);
            } else {
                EventHub.getDefault().post(
                    new WxPayEvent(resp.errCode, resp.errStr));
            }
        }
        // Every response closes the activity, including non-payment types, which post nothing.
        finish();
    }
}
