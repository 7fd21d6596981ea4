/*
 * Keeps only WeChat responses whose transaction marks them as share requests. For each kept
 * response, it reports the transaction, errCode and errStr as one message under the tag
 * "WechatShareResult".
 */
package app.wechat.result;

import com.tencent.mm.opensdk.modelbase.BaseResp;

import app.wechat.util.WechatConfigGuard;
import app.wechat.util.WechatShareUtil;

import support.util.MiscUtils;

public class WechatShareResultHandler {

    public static void handleShareResult(BaseResp baseResp) {
        // baseResp must be non-null here, which WechatResponseDispatcher checks. A null
        // transaction fails the prefix test and the response is skipped.
        if (!(WechatShareUtil.isShareScheme(baseResp.transaction))) {
            return;
        }

        // The share result is reported to the log.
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
