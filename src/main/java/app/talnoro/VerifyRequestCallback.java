/*
 * Relays a setup request's outcome to Dart. onResult puts the code and message into a map and
 * passes it to the plugin's sendResult with the Result captured at construction.
 */
package app.talnoro;

import cn.jiguang.verifysdk.api.RequestCallback;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class VerifyRequestCallback implements RequestCallback {
    public final TalnoRoPlugin plugin;
    public final MethodChannel.Result result;

    public VerifyRequestCallback(TalnoRoPlugin plugin, MethodChannel.Result result) {
        this.plugin = plugin;
        this.result = result;
    }

    @Override
    public void onResult(int code, Object content) {
        // Content that is not a String throws ClassCastException here, before any reply is sent.
        // Null casts cleanly and is sent as the message.
        String message = (String) content;
        String str = "Action - setup: code = " + code + " result = " + message;

        Map<String, Object> map = new HashMap<>();
        map.put("code", code);
        map.put("message", message);
        this.plugin.sendResult(map, this.result, null);
    }
}
