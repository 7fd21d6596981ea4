/*
 * Receives WeChat's calls back into the app and turns them into EventHub events or navigation.
 * onCreate builds a fresh IWXAPI into the static field and passes the launching intent to
 * handleIntent, which calls onReq or onResp on this activity. It then finishes at once, so no
 * screen is shown. Share responses are recognised by their transaction and posted as WxShareEvent.
 * Login and payment responses become WxLoginEvent and WxPayEvent, which WXAccount and WXPay pick
 * up. A message opened from WeChat starts LauncherActivity with the message's link as its data.
 */
package com.ralteren.qianxi.wxapi;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.ralteren.qianxi.thirdpart.weixin.bean.WxLoginEvent;
import com.ralteren.qianxi.thirdpart.weixin.bean.WxPayEvent;
import com.ralteren.qianxi.thirdpart.weixin.bean.WxShareEvent;
import com.blankj.utilcode.util.Utils;
import com.sytenia.yimi.LauncherActivity;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import support.util.MiscUtils;
import app.base.AppContext;

import app.json.adapter.JsonUtil;

import app.wechat.util.WechatShareUtil;
import app.wechat.dispatch.WechatResponseDispatcher;

import events.core.hub.EventHub;

import java.util.List;

/*
 *
 * 微信请求后的回调页面。
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Static, so each onCreate replaces the instance and onNewIntent uses the latest one.
     */
    public static IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        wxApi = WXAPIFactory.createWXAPI(AppContext.context, "WX_APP_ID_PLACEHOLDER", true);
        wxApi.registerApp("WX_APP_ID_PLACEHOLDER");

        //不显示标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // handleIntent runs before finish, so the handlers run while the activity is alive and may
        // call finish themselves too.
        wxApi.handleIntent(this.getIntent(), this);

        finish();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent now being handled.
        this.setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        IKLog.i(MiscUtils.newBuilder("WXEntryActivity onReq:").append(JsonUtil.toJson(req)).toString());
        switch (req.getType())
        {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:/*微信点击推送的消息执行，点击后打开页面方法*/

                // Stays empty when the request is not a ShowMessageFromWX.Req or messageExt is
                // null or empty, and then the launch intent gets no data.
                String link = "";
                if (req instanceof ShowMessageFromWX.Req)
                {
                    WXMediaMessage msg = ((ShowMessageFromWX.Req) req).message;
                    link = msg.messageExt;
                }
                //跳转到主页
                Intent homeIntent = new Intent(this, LauncherActivity.class);
                if (!TextUtils.isEmpty(link))
                {
                    homeIntent.setData(Uri.parse(link));
                }

                homeIntent.addFlags(268435456);
                homeIntent.addFlags(32768);
                ActivityManager am = (ActivityManager) Utils.getApp().getSystemService(Context.ACTIVITY_SERVICE);
                Context context = null;
                List<ActivityManager.RunningAppProcessInfo> processInfos;
                // The scan looks for a process of this package at foreground importance; without
                // one, the application context starts the screen.
                boolean bForeground = false;
                if (am != null && (processInfos = am.getRunningAppProcesses()) != null && processInfos.size() != 0)
                {

                    //判断是不是在前台进程
                    for (ActivityManager.RunningAppProcessInfo processInfo : processInfos)
                    {
                        if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND && processInfo.processName.equals(Utils.getApp().getPackageName()))
                        {
                            bForeground = true;
                            break;
                        }
                    }
                }
                if (bForeground)
                {
                    // The top activity is preferred while in the foreground; if ActivityUtils
                    // returns none, the application context is used.
                    context = com.blankj.utilcode.util.ActivityUtils.getTopActivity();
                    if (context == null)
                    {
                        context = Utils.getApp();
                    }
                }
                else
                {
                    context = Utils.getApp();
                }
                PackageManager packageManager = Utils.getApp().getPackageManager();
                List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);

                // If nothing can handle the intent, the request is dropped, so startActivity is
                // never called on an unresolvable intent.
                if (resolveInfos.size() <= 0)
                {
                    return;
                }
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK, so only that path adds it.
                if (!(context instanceof Activity))
                {
                    homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(homeIntent);
                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                finish();
                break;
            default:
                break;
        }

    }

    @Override
    public void onResp(BaseResp resp)
    {
        IKLog.i(MiscUtils.newBuilder("WXEntryActivity onResp:").append(JsonUtil.toJson(resp)).toString());

        /*分享请求的回调交给分享分发处理*/
        if (WechatShareUtil.isShareScheme(resp.transaction))
        {
            // Share responses are handled here and return before the type switch, so they never
            // reach the login or payment branches.
            switch (resp.errCode)
            {
                case BaseResp.ErrCode.ERR_OK:
                    EventHub.getDefault().post(new WxShareEvent(0, "分享成功"));
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    EventHub.getDefault().post(new WxShareEvent(BaseResp.ErrCode.ERR_USER_CANCEL, "分享取消"));
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                // ERR_AUTH_DENIED and every unlisted code map to ERR_SENT_FAILED with a generic
                // message, giving callers a single failure code.
                default:
                    EventHub.getDefault().post(new WxShareEvent(BaseResp.ErrCode.ERR_SENT_FAILED, "分享失败"));
                    break;
            }
            // After the event is posted, the raw response also goes to WechatResponseDispatcher.
            WechatResponseDispatcher.handleResp(resp);
            return;
        }
        switch (resp.getType())
        {
            case ConstantsAPI.COMMAND_SENDAUTH:

                // Only the listed codes post an event; any other code posts nothing, so the login
                // callback gets no answer for it.
                switch (resp.errCode)
                {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    case BaseResp.ErrCode.ERR_COMM:
                        EventHub.getDefault().post(new WxLoginEvent(resp.errCode, resp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // The whole response is serialized, and WXAccount reads its code field as
                        // the auth code.
                        String json = JsonUtil.toJson(resp);
                        EventHub.getDefault().post(new WxLoginEvent(json));
                        break;
                }

                break;

            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                finish();
                break;

            case ConstantsAPI.COMMAND_PAY_BY_WX:
                switch (resp.errCode)
                {
                    case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    case BaseResp.ErrCode.ERR_SENT_FAILED:
                    case BaseResp.ErrCode.ERR_UNSUPPORT:
                    case BaseResp.ErrCode.ERR_USER_CANCEL:
                    case BaseResp.ErrCode.ERR_COMM:
                        EventHub.getDefault().post(new WxPayEvent(resp.errCode, resp.errStr));
                        break;
                    case BaseResp.ErrCode.ERR_OK:
                        // toBundle copies the response into the Bundle that WXPay later reads its
                        // token from.
                        Bundle bundle = new Bundle();
                        resp.toBundle(bundle);
                        EventHub.getDefault().post(new WxPayEvent(bundle));
                        break;
                }
                // finish runs after the event is posted, whatever the code.
                finish();
                break;

            default:
                break;
        }

    }


}
