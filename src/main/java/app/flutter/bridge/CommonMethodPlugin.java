/*
 * Answers Flutter method-channel calls on the given channel. The constructor binds each method
 * name to a handler in the inherited methodHandlers map. The handlers cover page and environment
 * queries, logging and crash reports, keyboard and toast, store-page launch, stream probing, HTTP
 * relays and payments. Most handlers reply before returning. The HTTP handlers reply later through
 * HttpGetCallback or HttpPostCallback, and wxPay replies later through a WXPay callback. The
 * Alipay flow shares state: payWithAlipay parks its Result in pendingResult and runs PayTask on a
 * new thread, and payHandler answers that Result once the thread posts the outcome.
 */
package app.flutter.bridge;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;

import com.alipay.sdk.app.PayTask;
import com.ralteren.qianxi.thirdpart.weixin.WXPay;
import com.sytenia.yimi.BackgroundService;
import com.sytenia.yimi.FlutterException;
import com.sytenia.yimi.nativeui.PayDialog;
import com.google.common.base.Predicates;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.modelpay.PayReq;

import app.player.MediaFoundationImpl;
import app.kit.common.ToastUtil;
import app.channel.ChannelManager;
import e.k.b.l.network.HttpHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import support.util.MiscUtils;

public final class CommonMethodPlugin extends BasePlugin {

    /**
     * Every name is bound at construction, so the handlers exist as soon as the plugin does,
     * unlike GiftPlayerPlugin, which binds its handlers in onEngineAttached.
     */
    public CommonMethodPlugin(String channelName) {
        super(channelName);
        methodHandlers.put("getPageParams", this::getPageParams);
        methodHandlers.put("getAtom", this::getAtomInfo);
        methodHandlers.put("getEnvironment", this::getEnvironment);
        methodHandlers.put("switchEnvironment", this::switchEnvironment);
        methodHandlers.put("isStressTest", this::isStressTest);
        methodHandlers.put("getFeatureSwitch", this::getFeatureSwitch);
        methodHandlers.put("ikLog", this::logToIk);
        methodHandlers.put("onCrash", this::reportCrash);
        methodHandlers.put("showKeyboard", this::showKeyboard);
        methodHandlers.put("makeToast", this::makeToast);
        methodHandlers.put("shareLink", this::shareLink);
        methodHandlers.put("closeCurrentPage", this::closeCurrentPage);
        methodHandlers.put("getServiceInfoAimUrl", this::getServiceInfoUrl);
        methodHandlers.put("ikHttpGet", this::httpGet);
        methodHandlers.put("ikHttpPost", this::httpPost);
        methodHandlers.put("wxPay", this::wxPay);
        methodHandlers.put("aliPay", this::payWithAlipay);
        methodHandlers.put("createAndroidPay", this::showRechargeDialog);
        methodHandlers.put("delInputText", this::clearInputText);
        methodHandlers.put("openAppStoreDetailPage", this::openAppStoreDetailPage);
        methodHandlers.put("probeLiveStream", this::probeLiveStream);
    }

    /**
     * Only the "data" argument reaches PayTask. The Result is not answered here: it is stored in
     * pendingResult, which holds a single Result, so a call made while another payment is pending
     * replaces the earlier one.
     */
    public final void payWithAlipay(MethodCall methodCall, MethodChannel.Result result) {
        String order = methodCall.argument("order");
        final String data = methodCall.argument("data");
        final Boolean isFirstCharge = methodCall.argument("is_first_charge");
        pendingResult = result;

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.payV2 is a blocking call, which is why it runs on this worker thread.
                // Its result map travels to payHandler as a message with what set to 1.
                PayTask alipay = new PayTask(getActivity());
                Map<String, String> result = alipay.payV2(data, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Finishes the host Activity when one is attached. Success is replied either way, including
     * when there is no Activity.
     */
    public final void closeCurrentPage(MethodCall methodCall, MethodChannel.Result result) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
        result.success(null);
    }

    /**
     * The (int) casts unbox the argument values, so a missing rechargeId, money or kind throws
     * before any dialog is built. The dialog is shown first and then filled through
     * setRechargeInfo.
     */
    public final void showRechargeDialog(MethodCall methodCall, MethodChannel.Result result) {
        int rechargeId = (int) methodCall.argument("rechargeId");
        int money = (int) methodCall.argument("money");
        int kind = (int) methodCall.argument("kind");
        Activity activity = getActivity();
        if (activity != null) {
            PayDialog payDialog = new PayDialog(activity);
            payDialog.show();
            payDialog.setRechargeInfo(rechargeId, money, kind);
        }
        result.success("");
    }

    /**
     * Success is sent before BackgroundService.INS.delInputText runs, so Flutter already has its
     * reply if that call throws.
     */
    public final void clearInputText(MethodCall methodCall, MethodChannel.Result result) {
        result.success("");
        BackgroundService.INS.delInputText();
    }


    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * plugin. Only what == 1 is handled. It replies {"result": true} when resultStatus equals the
     * string "9000" and pendingResult is set. Any other status, or a null map, replies {"result":
     * false}.
     */
    @SuppressLint("HandlerLeak")
    public Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    @SuppressWarnings("unchecked")
                    Map<String, Object> payResult = (Map<String, Object>) msg.obj;
                    if (payResult != null && "9000".equals(payResult.get("resultStatus")) && pendingResult != null) {
                        Map<String, Object> params = new HashMap<>();
                        params.put("result", true);
                        pendingResult.success(params);
                    } else {
                        Map<String, Object> params = new HashMap<>();
                        params.put("result", false);
                        pendingResult.success(params);
                    }
                    break;
            }
        }
    };

    /**
     * Written by payWithAlipay and answered by payHandler. It is not cleared after the answer is
     * sent.
     */
    public MethodChannel.Result pendingResult;

    /**
     * Puts ast = "1" and app_name into the map from getInfo() and replies with that map. A key of
     * the same name already in the map is replaced.
     */
    public final void getAtomInfo(MethodCall methodCall, MethodChannel.Result result) {
        Map<String, String> map = AtomManager.instance.getModel().getInfo();
        map.put("ast", "1");
        map.put("app_name", "qianxi");
        result.success(map);
    }

    public final void getEnvironment(MethodCall methodCall, MethodChannel.Result result) {
        result.success(ChannelManager.isTestServer() ? "test" : "release");
    }

    /**
     * Replies {"switch": isSwitchOn(key)}. A null key produces error code "error". An empty key is
     * not rejected here, unlike in getServiceInfoUrl, which uses TextUtils.isEmpty.
     */
    public final void getFeatureSwitch(MethodCall methodCall, MethodChannel.Result result) {
        String key = methodCall.<String>argument("key");
        Map m = new HashMap();
        if (key != null) {
            m.put("switch", ServiceInfoManager.INSTANCE.isSwitchOn(key));
            result.success(m);
        } else {
            result.error("error", "key is null", null);
        }
    }

    /**
     * Copies each non-null extra of the launching Intent into the reply map, so a key holding null
     * is absent on the Flutter side. With no extras the reply is an empty map. With no Activity
     * the call fails with "flutterJavaError" / "released".
     */
    public final void getPageParams(MethodCall methodCall, MethodChannel.Result result) {
        Activity activity = getActivity();
        if (activity != null) {
            Intent intent = activity.getIntent();
            Map<String, Object> extra = new HashMap<>();
            if (intent != null && intent.getExtras() != null) {
                Bundle bundle = intent.getExtras();
                Set<String> keySet = bundle.keySet();
                for (String key : keySet) {
                    Object vlue = bundle.get(key);
                    if (vlue != null) {
                        extra.put(key, vlue);
                    }
                }
            }
            result.success(extra);
        } else {
            result.error("flutterJavaError", "released", null);
        }
    }

    /**
     * The TextUtils.isEmpty check rejects both a null key and an empty key.
     */
    public final void getServiceInfoUrl(MethodCall methodCall, MethodChannel.Result result) {
        String urlKey = methodCall.<String>argument("key");
        if (!TextUtils.isEmpty(urlKey)) {
            result.success(ServiceInfoManager.INSTANCE.getServerUrl(urlKey));
        } else {
            result.error("error", "urlKey is null", null);
        }
    }

    /**
     * Fails only when both key and url are empty. Either one alone is enough, and both are passed
     * to HttpHelper.get2. The reply comes later from HttpGetCallback.
     */
    public final void httpGet(MethodCall methodCall, MethodChannel.Result result) {
        String key = methodCall.argument("key");
        String aimUrl = methodCall.argument("url");
        Map<String, Object> header = (Map) methodCall.argument("headers");
        Map<String, Object> param = (Map) methodCall.argument("params");

        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(aimUrl)) {
            result.error("param error ", "key is must", null);
            return;
        }
        HttpHelper.get2(key, aimUrl, header, param, new HttpGetCallback(this, result));
    }

    /**
     * Applies the same key-or-url check as httpGet. The reply is sent by HttpPostCallback after
     * HttpHelper.post completes.
     */
    public final void httpPost(MethodCall methodCall, MethodChannel.Result result) {
        String key = methodCall.argument("key");
        String aimUrl = methodCall.argument("url");
        Map<String, Object> header = (Map) methodCall.argument("headers");
        Map<String, Object> param = (Map) methodCall.argument("params");

        if (TextUtils.isEmpty(key) && TextUtils.isEmpty(aimUrl)) {
            result.error("param error ", "key is must", null);
            return;
        }

        HttpHelper.post(key, aimUrl, header, param, new HttpPostCallback(this, result));
    }

    /**
     * level defaults to 0 when it is absent. Levels 2 and 3 both write through IKLog.i. Levels 0,
     * 1 and any other value write nothing, as does a null log message. Success is replied in every
     * case.
     */
    public final void logToIk(MethodCall methodCall, MethodChannel.Result result) {
        int level;
        if (methodCall.argument("level") != null) {
            level = methodCall.argument("level");
        } else {
            level = 0;
        }
        String tag = methodCall.argument("tag");
        String msg = methodCall.argument("log");

        if (msg != null) {
            switch (level) {
                case 0:
                case 1:
                    break;
                case 2:
                    IKLog.i(msg);
                    break;
                case 3:
                    IKLog.i(msg);
                    break;
            }
        }

        result.success(null);
    }


    public final void isStressTest(MethodCall methodCall, MethodChannel.Result result) {
        result.success(ChannelManager.isStressTest());
    }

    public final void makeToast(MethodCall methodCall, MethodChannel.Result result) {
        String aText = methodCall.<String>argument("label");
        ToastUtil.showToast(aText, 1000);
        result.success(null);
    }

    //发生异常
    public final void reportCrash(MethodCall methodCall, MethodChannel.Result result) {
        // silent becomes false when the argument is absent. The four values are wrapped in a
        // FlutterException and posted to CrashReport as a caught exception, then true is replied.
        String exception = methodCall.<String>argument("exception");
        String context = methodCall.<String>argument("context");
        boolean silent = methodCall.<Boolean>argument("silent") == null ? false : methodCall.<Boolean>argument("silent");
        String stack = methodCall.<String>argument("stack");
        CrashReport.postCatchedException(new FlutterException(exception, context, silent, stack));
        result.success(true);
    }

    public final void openAppStoreDetailPage(MethodCall methodCall, final MethodChannel.Result result) {
        if (getActivity() != null) {
            Context context = getActivity();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String packNameNow = null;
            try {
                packNameNow = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (PackageManager.NameNotFoundException e) {
            }
            intent.setData(Uri.parse(MiscUtils.newBuilder("market://details?id=").append(packNameNow).toString()));
            // The installed-store checks run in a fixed order, and the first installed store's
            // package and Activity are used.
            String[] targetMarket = new String[2];
            if (Predicates.isInstalled(context, "com.xiaomi.market")) {//小米软件商店
                targetMarket = new String[]{"com.xiaomi.market", "com.xiaomi.market.ui.AppDetailActivity"};
            } else if (Predicates.isInstalled(context, "com.bbk.appstore")) {//vivo软件商店
                targetMarket = new String[]{"com.bbk.appstore", "com.bbk.appstore.ui.AppStoreTabActivity"};
            } else if (Predicates.isInstalled(context, "com.oppo.market")) {//oppo应用平台
                targetMarket = new String[]{"com.oppo.market", "a.a.a.aoz"};
            } else if (Predicates.isInstalled(context, "com.huawei.appmarket")) {//华为应用市场
                targetMarket = new String[]{"com.huawei.appmarket", "com.huawei.appmarket.service.externalapi.view.ThirdApiActivity"};
            } else if (Predicates.isInstalled(context, "com.tencent.android.qqdownloader")) {//应用宝
                targetMarket = new String[]{"com.tencent.android.qqdownloader", "com.tencent.pangu.link.LinkProxyActivity"};
            } else if (Predicates.isInstalled(context, "com.meizu.mstore")) {//魅族应用商店
                targetMarket = new String[]{"com.meizu.mstore", "com.meizu.flyme.appcenter.activitys.AppMainActivity"};
            }

            // TextUtils.isEmpty also catches the initial null entry, so when none of the listed
            // stores is installed, no explicit class is set and the URI resolves on its own.
            if (TextUtils.isEmpty(targetMarket[0])) {
                targetMarket = null;
            }
            if (targetMarket != null) {
                intent.setClassName(targetMarket[0], targetMarket[1]);
            }
            // If nothing resolves the intent, it falls back to a web URL after clearing any
            // explicit class set above.
            boolean hasTarget = context.getPackageManager().queryIntentActivities(intent,
                    PackageManager.GET_ACTIVITIES).size() > 0;
            if (hasTarget) {
                context.startActivity(intent);
            } else {
                Uri uri = Uri.parse("https://www.website.example/");
                intent.setComponent(null);
                intent.setData(uri);
                context.startActivity(intent);
            }
        }
        result.success(null);
    }

    /**
     * Each element goes through String.valueOf, so a null element becomes the text "null". An
     * absent or empty list skips the probe, and true is replied either way.
     */
    public final void probeLiveStream(MethodCall methodCall, final MethodChannel.Result result) {
        ArrayList<String> urls = (ArrayList<String>) methodCall.argument("urls");
        if (urls != null && urls.size() > 0) {
            String[] livestreams = new String[urls.size()];
            for (int i = 0; i < urls.size(); i++) {
                livestreams[i] = String.valueOf(urls.get(i));
            }
            MediaFoundationImpl.getInstance("0.1.1.2").probeStreamURL(livestreams);
        }
        result.success(true);
    }

    /**
     * Always answers error code "noSuchMethod" with an empty message, so Flutter callers of
     * shareLink see a failure.
     */
    public final void shareLink(MethodCall methodCall, final MethodChannel.Result result) {
        result.error("noSuchMethod", "", null);
    }

    /**
     * Requests the soft input for the window's decor view with SHOW_FORCED and then calls
     * toggleSoftInput. With no Activity it only replies success.
     */
    public final void showKeyboard(MethodCall methodCall, final MethodChannel.Result result) {
        Activity activity = getActivity();
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(getActivity().getWindow().getDecorView(), InputMethodManager.SHOW_FORCED);
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
        result.success(null);
    }

    /**
     * true selects TestEnv and false selects PublicEnv. A missing value throws on unboxing before
     * the environment changes.
     */
    public final void switchEnvironment(MethodCall methodCall, MethodChannel.Result result) {
        boolean value = methodCall.argument("value");
        ServiceInfoManager.INSTANCE.setEnvironment(value ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv, true);
        result.success(true);
    }

    /**
     * The PayReq takes partner id, prepay id, nonce, timestamp and sign from Flutter, and a fixed
     * appId and packageValue. When isWxAppInstalled() is false, it replies {"result": false} at
     * once and starts no payment.
     */
    public final void wxPay(MethodCall methodCall, final MethodChannel.Result result) {
        String noncestr = methodCall.argument("noncestr");
        String order = methodCall.argument("order");
        String partnerid = methodCall.argument("partnerid");
        String prepayid = methodCall.argument("prepayid");
        String sign = methodCall.argument("sign");
        String timestamp = methodCall.argument("timestamp");
        Boolean isFirstCharge = methodCall.argument("is_first_charge");

        PayReq payReq = new PayReq();
        payReq.appId = "WX_APP_ID_PLACEHOLDER";
        payReq.partnerId = partnerid;
        payReq.prepayId = prepayid;
        payReq.packageValue = "Sign=WXPay";
        payReq.nonceStr = noncestr;
        payReq.timeStamp = timestamp;
        payReq.sign = sign;
        final WXPay wxPay = new WXPay(getActivity());
        if (!wxPay.isWxAppInstalled()) {
            Map<String, Object> dic = new HashMap<>();
            dic.put("result", false);
            result.success(dic);
            return;
        }
        // Each callback releases the WXPay instance and then replies once, with {"result": true}
        // or {"result": false}. errorCode and errorMsg are not passed to Flutter.
        wxPay.pay(new WXPay.PayCallback() {
            @Override
            public void onSuccess(String orderNumber) {
                wxPay.release();
                Map<String, Object> dic = new HashMap<>();
                dic.put("result", true);
                result.success(dic);
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                wxPay.release();
                Map<String, Object> dic = new HashMap<>();
                dic.put("result", false);
                result.success(dic);
            }
        }, payReq);
    }
}
