/*
 * Runs WeChat login for the Flutter login plugin. The constructor creates an IWXAPI and subscribes
 * the object to EventHub. login stores the callback and sends a SendAuth request. The answer
 * arrives later as a WxLoginEvent posted by WXEntryActivity, and onEventMainThread turns it into a
 * map holding the auth code or into an error. The stored callback links these two calls, and
 * release must be the last call.
 */
package com.ralteren.qianxi.thirdpart.weixin;

import android.content.Context;

import androidx.annotation.Keep;

import com.ralteren.qianxi.R;
import com.ralteren.qianxi.thirdpart.weixin.bean.WxLoginEvent;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.flutter.bridge.LoginPlugin.LoginCallbackAdapter;
import app.kit.common.ToastUtil;
import app.base.AppContext;

import events.core.hub.EventHub;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *
 * 微信登录/注册等账户相关操作
 */
public class WXAccount
{
    //微信登录结果回调
    public interface AuthCallback
    {
    }


    public AuthCallback loginCallback;

    public IWXAPI wxApi;
    public SoftReference<Context> contextRef;

    public WXAccount(Context context)
    {
        // If the context is already gone, the early return leaves wxApi null and the object
        // unsubscribed, so no login event can reach it.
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

        loginCallback = null;

        EventHub.getDefault().unregister(this);
    }

    //获取收到的登录响应
    @Keep
    public void onEventMainThread(WxLoginEvent event)
    {
        if (event == null)
        {
            return;
        }
        IKLog.i("WXAccount onEventMainThread event=:" + event);
        //获得code值
        if (event.errorCode == 0)
        {
            // Events built with the JSON constructor keep errorCode at 0 and land here; the JSON
            // is the serialized SDK response, whose code field is the auth code.
            String json = event.json;
            String code = null;
            try
            {
                JSONObject response = new JSONObject(json);
                // optString yields an empty string when code is absent; if the JSON is malformed,
                // the catch leaves code null and null is sent as the code.
                code = response.optString("code");
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }

            if (loginCallback != null)
            {
                // The callback must be a LoginCallbackAdapter or this cast throws; finishRequest
                // runs before the result is delivered.
                LoginCallbackAdapter adapter = (LoginCallbackAdapter) loginCallback;
                adapter.basePlugin.finishRequest();
                Map<String, String> params = new HashMap<>();
                params.put("code", code);
                try
                {
                    adapter.result.success(params);
                }
                catch (Exception e)
                {

                }
            }
        }
        else
        {
            if (loginCallback != null)
            {
                LoginCallbackAdapter adapter = (LoginCallbackAdapter) loginCallback;
                adapter.basePlugin.finishRequest();
                // The error code goes out as text (errorCode -2 becomes "-2"), with the event's
                // message alongside.
                adapter.result.error(String.valueOf(event.errorCode), event.errorMsg, null);
            }
        }
    }

    //发送微信登录请求，登录结果会通过onEventMainThread()回调
    public void login(AuthCallback callback)
    {
        // Stored before sending because the response event reads it later; a second login replaces
        // the earlier callback.
        loginCallback = callback;
        // 将应用的appId注册到微信
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "wechat_sdk_demo_test";
        boolean wxResssq = wxApi.sendReq(req);
        IKLog.i("WXAccount wxResssq:" + wxResssq);
        // sendReq returning false means the request never reached WeChat, so no event will arrive;
        // a toast is shown and the callback is answered with an error here.
        if (!wxResssq)
        {
            ToastUtil.postToast(AppContext.getString(R.string.login_goto_checkwx));
            if (loginCallback != null)
            {
                LoginCallbackAdapter adapter = (LoginCallbackAdapter) loginCallback;
                adapter.basePlugin.finishRequest();
                adapter.result.error("sendReq", AppContext.getString(R.string.login_goto_checkwx), null);
            }
        }
    }

}
