/*
 * Sends a WeChat share request for the Flutter share plugin and reports the outcome. The
 * constructor creates the IWXAPI and subscribes to EventHub. share stores the callback and sends
 * the request, and the WxShareEvent posted by WXEntryActivity reaches onEventMainThread. Every
 * outcome, failures included, goes out through result.success as a SharePlugin.createResultMap map
 * carrying a code and a message, never through result.error.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxShareEvent;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.flutter.bridge.SharePlugin;
import app.flutter.bridge.SharePlugin.ShareCallbackAdapter;

import events.core.hub.EventHub;

import java.lang.ref.SoftReference;

/*
 *
 * 微信分享
 */
public class WXShare
{
    //微信分享结果回调
    public interface ShareCallback
    {

    }


    public ShareCallback shareCallback;

    public IWXAPI wxApi;
    public SoftReference<Context> contextRef;

    public WXShare(Context context)
    {
        // A null context returns early, leaving wxApi null and no event subscription.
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

        shareCallback = null;

        EventHub.getDefault().unregister(this);
    }

    //获取收到的分享响应
    @Keep
    public void onEventMainThread(WxShareEvent event)
    {
        if (event == null)
        {
            return;
        }
        IKLog.i("WXAccount onEventMainThread event=:" + event);
        if (event.errorCode == 0)
        {
            if (shareCallback != null)
            {
                // The callback must be a ShareCallbackAdapter for this cast; finishRequest is
                // called before the result is sent.
                ShareCallbackAdapter adapter = (ShareCallbackAdapter) shareCallback;
                adapter.basePlugin.finishRequest();
                adapter.result.success(SharePlugin.createResultMap(adapter.sharePlugin, 0, "分享成功"));
            }
        }
        else
        {
            if (shareCallback != null)
            {
                ShareCallbackAdapter adapter = (ShareCallbackAdapter) shareCallback;
                adapter.basePlugin.finishRequest();
                // Non-zero codes pass through as posted; a cancelled share, for instance, arrives
                // with the SDK's cancel code and the message 分享取消.
                adapter.result.success(SharePlugin.createResultMap(adapter.sharePlugin, event.errorCode, event.errorMsg));
            }
        }
    }

    //发送微信分享请求，分享结果会通过onEventMainThread()回调
    public void share(ShareCallback callback, SendMessageToWX.Req req)
    {
        shareCallback = callback;
        // 将应用的appId注册到微信
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");
        boolean result = wxApi.sendReq(req);
        if (!result)
        {
            if (shareCallback != null)
            {
                ShareCallbackAdapter adapter = (ShareCallbackAdapter) shareCallback;
                adapter.basePlugin.finishRequest();
                // A send that never reaches WeChat produces no event, so code 1 with a failure
                // message is reported here at once.
                adapter.result.success(SharePlugin.createResultMap(adapter.sharePlugin, 1, "调用微信分享失败"));
            }
        }
    }

}
