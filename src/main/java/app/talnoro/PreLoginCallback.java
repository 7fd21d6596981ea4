/*
 * Forwards the verification SDK's pre-login outcome to the plugin. Whatever the code, each
 * callback packs code, message, number and operator into a map and hands it to sendResult with the
 * Flutter Result captured at construction.
 */
package app.talnoro;

import cn.jiguang.verifysdk.api.PreLoginListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import support.util.MiscUtils;

public class PreLoginCallback implements PreLoginListener {
    public final TalnoRoPlugin plugin;
    public final MethodChannel.Result result;

    public PreLoginCallback(TalnoRoPlugin plugin,  MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onResult(int code, String content, String operator, String securityNum) {
        String str = "[" + code + "]message=" + content +
                ",securityNum=" + securityNum +
                ",operator=" + operator;
        if (code == 7000) {
            MiscUtils.discardConcat("verify success, message =", content);
        } else {
            String resultString = "verify fail，code=" + code + ", message =" + content;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", content);
        // The SDK's securityNum reaches Dart under the key "phone", which a caller reading
        // "securityNum" would not find.
        map.put("phone", securityNum);
        map.put("operator", operator);
        this.plugin.sendResult(map, this.result, null);
    }
}
