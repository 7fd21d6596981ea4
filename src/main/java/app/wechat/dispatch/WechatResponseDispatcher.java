/*
 * Takes responses from the WeChat SDK, drops null ones and passes the rest to the share-result
 * handler.
 */
package app.wechat.dispatch;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.wechat.result.WechatShareResultHandler;

import java.util.Observable;

public class WechatResponseDispatcher {

    public static final ResponseNotifier notifier = new WechatResponseDispatcher.ResponseNotifier();

    public static void handleResp(BaseResp baseResp) {
        if (baseResp == null) {
            return;
        }

        WechatShareResultHandler.handleShareResult(baseResp);
    }

    /**
     * Observable.setChanged is protected; this override makes it public so code outside the
     * subclass can mark the notifier changed.
     */
    public static class ResponseNotifier extends Observable {

        @Override
        public synchronized void setChanged() {
            super.setChanged();
        }

    }
}
