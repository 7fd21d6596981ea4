package app.wechat.result;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.wechat.util.WechatConfigGuard;
import app.wechat.util.WechatShareUtil;

import support.util.MiscUtils;

/**
 * Only responses for share transactions are acted on; all others return without effect.
 */
public class WechatShareResultHandler {

    public static void handleShareResult(BaseResp baseResp) {
        if (!(WechatShareUtil.isShareScheme(baseResp.transaction))) {
            return;
        }

        // throwConfigError always throws, so a share response ends here with IllegalStateException
        // and never returns normally.
        WechatConfigGuard.throwConfigError(
                "WechatShareResult",
                MiscUtils.newBuilder("transaction: ")
                        .append(baseResp.transaction)
                        .append(", code: ")
                        .append(baseResp.errCode)
                        .append(", msg: ")
                        .append(baseResp.errStr)
                        .toString());
    }
}
