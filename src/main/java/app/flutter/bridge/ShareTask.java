/*
 * Runnable that starts one QQ share on the UI thread. It first creates a ShareListener for itself
 * and stores it as the plugin's uiListener so the activity result can be routed to it. It then
 * shares to QQ friends for type 3 or to Qzone for type 4, and does nothing for other types. The
 * listener later uses this task's plugin and Result to answer Flutter.
 */
package app.flutter.bridge;

import android.os.Bundle;

import com.tencent.tauth.Tencent;

import io.flutter.plugin.common.MethodChannel;

public class ShareTask implements Runnable {

    public ShareTask(SharePlugin plugin, MethodChannel.Result result, Integer type, Tencent mTencent, Bundle params) {
        this.plugin = plugin;
        this.result = result;
        this.shareType = type;
        this.tencent = mTencent;
        this.params = params;
    }

    public final SharePlugin plugin;
    public final MethodChannel.Result result;
    public final Integer shareType;
    public final Tencent tencent;
    public final Bundle params;

    @Override
    public void run() {
        // Set before the share call, because onActivityResult forwards the SDK's result only while
        // uiListener is non-null.
        plugin.uiListener = new ShareListener(this);
        if (shareType == 3) {
            tencent.shareToQQ(plugin.getActivity(), params, plugin.uiListener);
        } else if (shareType == 4) {
            tencent.shareToQzone(plugin.getActivity(), params, plugin.uiListener);
        }
    }
}
