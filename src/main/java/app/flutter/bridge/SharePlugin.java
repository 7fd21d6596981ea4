/*
 * Shares a web link with a title, text and icon to WeChat or QQ from Flutter calls. Outcomes are
 * answered as an {errcode, msg} map, with 0 for success and 1 with a reason. The WeChat path
 * builds the message here, keeps the WXShare in a field and passes an adapter that carries the
 * Result. The QQ path builds a Bundle and hands it to a ShareTask run on the UI thread. That task
 * stores its ShareListener in uiListener so onActivityResult can route the SDK's returned intent
 * to it.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import com.ralteren.qianxi.thirdpart.weixin.WXShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import app.kit.base.common.util.image.BitmapLoader;

import support.util.MiscUtils;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.atomic.AtomicInteger;

public class SharePlugin extends BasePlugin {

    public SharePlugin() {
        super("yimi.share.flutter.bridge");
        methodHandlers.put("shareByWX", this::shareByWX);
        methodHandlers.put("shareByQQ", this::shareByQQ);
    }

    /**
     * Static entry used by ShareListener; it only delegates to the plugin's buildResultMap.
     */
    public static Map createResultMap(SharePlugin plugin, Integer errcode, String msg) {
        return plugin.buildResultMap(errcode, msg);
    }

    // 微信分享
    public final void shareByWX(MethodCall call, MethodChannel.Result result) {

        // Argument errors are answered through success with errcode 1, not through channel errors,
        // so Flutter reads every outcome from the map.
        if (call == null || call.arguments == null) {
            result.success(buildResultMap(1, "参数为空"));
            return;
        }

        final Activity activity = getActivity();
        if (activity == null) {
            result.success(buildResultMap(1, "界面已销毁"));
            return;
        }

        final String title = (String) call.argument("title");
        final String content = (String) call.argument("content");
        final String iconUrl = (String) call.argument("iconUrl");
        final String linkUrl = (String) call.argument("linkUrl");
        final Integer type = (Integer) call.argument("type"); // 1 / 2

        WXShare wxShare = new WXShare(activity);
        // Runs before the install check, so even an attempt that then fails replaces the share
        // that was waiting.
        finishRequest();
        this.wxShare = wxShare;
        if (!wxShare.isWxAppInstalled()) {
            result.success(buildResultMap(1, "用户未安装微信"));
            return;
        }

        // The icon is loaded scaled to 50 by 50. A null bitmap ends the call with errcode 1 before
        // any message is sent.
        Bitmap bitmap = BitmapLoader.load(iconUrl, 50, 50);
        if (bitmap == null) {
            result.success(buildResultMap(1, "图片下载出错"));
            return;
        }

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = content;

        // 创建图片byte[]
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        // The thumbnail is JPEG at quality 90. Closing a ByteArrayOutputStream has no effect; the
        // catch only covers the declared exception.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, byteStream);
        byte[] buffer = byteStream.toByteArray();
        try {
            byteStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        msg.thumbData = buffer;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Builds a transaction id of the form ik-wechat-share-<elapsed ms>-<counter>. For example,
        // elapsed 52000 and counter 17 give ik-wechat-share-52000-17.
        req.transaction = MiscUtils.newBuilder("ik-wechat-share-")
                .append(SystemClock.elapsedRealtime())
                .append("-")
                .append(transactionCounter.incrementAndGet())
                .toString();
        req.message = msg;
        // Type 1 sends to a chat session and type 2 to the timeline. Any other value leaves scene
        // unset here.
        if (type == 1) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else if (type == 2) {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }

        // The adapter carries this call's Result to WeChat's answer; passing this twice fills both
        // its basePlugin and sharePlugin fields.
        wxShare.share(new ShareCallbackAdapter(this, result, this), req);
    }

    /**
     * Starts at a random value in [0, 0x3FFFFFFF) so ids differ across process starts. It is
     * static, so it is shared by every instance.
     */
    public static final AtomicInteger transactionCounter = new AtomicInteger(new Random().nextInt(0x3FFFFFFF));

    public final Map buildResultMap(Integer errcode, String msg) {
        Map resultMap = new HashMap();
        resultMap.put("errcode", errcode);
        resultMap.put("msg", msg);
        return resultMap;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Claims only request codes 10103 and 10104, and only while a QQ share is waiting with its
        // listener set.
        if (uiListener != null && (requestCode == 10103 || requestCode == 10104)) {
            Tencent.onActivityResultData(requestCode, resultCode, data, uiListener);
            return true;
        }
        return false;
    }

    /**
     * Unlike shareByWX, this path neither checks that QQ is installed nor loads the icon; the icon
     * URL goes into the Bundle as it is.
     */
    public final void shareByQQ(MethodCall call, MethodChannel.Result result) {

        if (call == null || call.arguments == null) {
            result.success(buildResultMap(1, "参数为空"));
            return;
        }

        final String title = (String) call.argument("title");
        final String content = (String) call.argument("content");
        final String iconUrl = (String) call.argument("iconUrl");
        final String linkUrl = (String) call.argument("linkUrl");
        final Integer type = (Integer) call.argument("type"); // 3 QQ好友 4 QQ空间
        final Activity activity = getActivity();

        if (activity == null) {
            result.success(buildResultMap(1, "界面已销毁"));
            return;
        }

        final Bundle params = new Bundle();
        // Type 3 stores the icon URL as a single string, and type 4 stores it as a string list
        // under the same key. Any other type leaves the Bundle empty, and ShareTask sends nothing.
        if (type == 3) {
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", linkUrl);

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(iconUrl);
            params.putString("imageUrl", iconUrl);

        } else if (type == 4) {
            // 分享到空间
            params.putInt("req_type", 1);
            params.putString("title", title);
            params.putString("summary", content);
            params.putString("targetUrl", linkUrl);

            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(iconUrl);
            params.putStringArrayList("imageUrl", imageUrls);
        }

        final Tencent mTencent = Tencent.createInstance("YOUR_QQ_APP_ID", getActivity());
        // Posted to the UI thread, where ShareTask sets the listener and calls the SDK.
        getActivity().runOnUiThread(new ShareTask(this, result, type, mTencent, params));
    }

    /**
     * Set by ShareTask and cleared by ShareListener after any outcome. While it is non-null,
     * onActivityResult forwards the QQ share result codes to it.
     */
    public IUiListener uiListener;
    /** The WeChat share waiting for its answer. */
    public WXShare wxShare;

    /** WeChat's answer is being given, or a new share starts: the waiting share is released, so an answer reaches only the share sent last. */
    @Override
    public void finishRequest() {
        if (wxShare != null) {
            wxShare.release();
            wxShare = null;
        }
    }

    /** Carries the call's Result to the WeChat share answer. */
    public static class ShareCallbackAdapter implements WXShare.ShareCallback {
        public final BasePlugin basePlugin;
        public final MethodChannel.Result result;
        public final SharePlugin sharePlugin;

        public ShareCallbackAdapter(BasePlugin basePlugin, MethodChannel.Result result, SharePlugin sharePlugin) {
            this.basePlugin = basePlugin;
            this.result = result;
            this.sharePlugin = sharePlugin;
        }
    }

}
