/*
 * Registers the app id with WeChat whenever this receiver gets a broadcast. The API is created
 * with a null id, and the id is supplied to registerApp.
 */
package com.ralteren.qianxi.wxapi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/*
 * 收到广播时将应用的appId注册到微信
 */
public class AppRegistry extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        WXAPIFactory.createWXAPI(context, null).registerApp("WX_APP_ID_PLACEHOLDER");
    }
}
