/*
 * Starts a WeChat payment and hands the outcome to a PayCallback. The constructor creates the
 * IWXAPI and subscribes to EventHub. pay stores the callback and sends the caller's PayReq. A
 * WxPayEvent posted later by an entry activity reaches onEventMainThread, which calls onSuccess or
 * onError. release clears the state and unsubscribes.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import events.core.hub.EventHub;

import java.lang.ref.SoftReference;

/*
 *
 * 微信支付
 */
public class WXPay
{
    //微信支付结果回调
    public interface PayCallback
    {
        public void onSuccess(String data);

        public void onError(int errorCode, String errorMsg);
    }


    public PayCallback payCallback;

    public IWXAPI wxApi;
    public SoftReference<Context> contextRef;

    public WXPay(Context context)
    {
        contextRef = new SoftReference<Context>(context);
        if (contextRef.get() == null)
        {
            return;
        }
        wxApi = WXAPIFactory.createWXAPI(contextRef.get(), "WX_APP_ID_PLACEHOLDER", false);

        EventHub.getDefault().register(this, false, 0);
    }

    public boolean isWxAppInstalled()
    {
        return wxApi.isWXAppInstalled();
    }

    public void release()
    {
        if (wxApi != null)
        {
            wxApi.detach();
            wxApi = null;
        }
        if (contextRef != null)
        {
            contextRef.clear();
            contextRef = null;
        }

        payCallback = null;

        EventHub.getDefault().unregister(this);
    }

    //获取收到的支付响应
    @Keep
    public void onEventMainThread(WxPayEvent event)
    {
        if (event == null)
        {
            return;
        }
        if (event.errorCode == 0)
        {
            // A zero errorCode marks events built from a response Bundle; the token is read from
            // that Bundle under a fixed key and is null if the key is absent.
            String token = event.bundle.getString("_wxapi_sendauth_resp_token");
            if (payCallback != null)
            {
                payCallback.onSuccess(token);
            }
        }
        else
        {
            if (payCallback != null)
            {
                // The event's error code and message are passed through unchanged.
                payCallback.onError(event.errorCode, event.errorMsg);
            }
        }
    }

    //发送微信支付请求，支付结果会通过onEventMainThread()回调
    public void pay(PayCallback callback, PayReq req)
    {
        // Set before sendReq so the later event finds it; a new pay call replaces any pending
        // callback.
        payCallback = callback;
        // 将应用的appId注册到微信
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        // A request that never reaches WeChat is answered with an error here, as no event will
        // arrive for it.
        if (!wxApi.sendReq(req) && payCallback != null)
        {
            payCallback.onError(BaseResp.ErrCode.ERR_SENT_FAILED, "sendReq failed");
        }
    }

}
