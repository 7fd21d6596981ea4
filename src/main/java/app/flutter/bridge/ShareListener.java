/*
 * Receives the Tencent SDK's QQ share outcome for one ShareTask and answers its Result with an
 * {errcode, msg} map. An error gives 1 with the SDK's error message; completion and cancel both
 * give 0 with the same success text. Each path then clears the plugin's uiListener so
 * onActivityResult stops forwarding.
 */
package app.flutter.bridge;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.UiError;

public class ShareListener extends DefaultUiListener {

    public final ShareTask task;

    public ShareListener(ShareTask task) {
        super();
        this.task = task;
    }

    @Override
    public void onError(UiError e) {
        task.result.success(SharePlugin.createResultMap(task.plugin, 1, e.errorMessage));
        task.plugin.uiListener = null;
    }

    @Override
    public void onComplete(Object response) {
        task.result.success(SharePlugin.createResultMap(task.plugin, 0, "分享成功"));
        task.plugin.uiListener = null;
    }

    @Override
    public void onCancel() {
        task.result.success(SharePlugin.createResultMap(task.plugin, 0, "分享成功"));
        task.plugin.uiListener = null;
    }
}
