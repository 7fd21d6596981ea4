/*
 * Starts an identity verification on the current activity when Flutter calls identifyReal, passing
 * the name, card id and check-only flag from the call's arguments. Only onResult replies, with the
 * message; start and cancel send nothing, and the verified flag keeps a second result from
 * replying again.
 */
package app.flutter.bridge;

import app.identity.IdentityVerifier;
import app.identity.helper.VerifyHelper;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class IdentifyRealHandler extends BasePlugin {

    /**
     * Shared across calls and reset by each new identifyReal, so it only tracks the latest
     * verification.
     */
    public boolean verified = false;

    public IdentifyRealHandler(String channel) {
        super(channel);
        handlers.put("identifyReal", this::handleIdentifyReal);
    }

    public final void handleIdentifyReal(final MethodCall methodCall, final MethodChannel.Result result) {
        if (methodCall != null && methodCall.arguments != null) {
            String name = methodCall.argument("name");
            String identityNo = methodCall.argument("cardId");
            boolean isOnlyCheck = methodCall.argument("isOnlyCheck");
            verified = false;
            IdentityVerifier.verify(getActivity(), name, identityNo, isOnlyCheck, new VerifyHelper.VerifyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onResult(String message) {
                    // 只回复一次结果
                    if (result != null && !verified) {
                        verified = true;
                        Map<String, Object> map = new HashMap<>();
                        // dm_error is fixed at 0; the outcome reaches Dart only through error_msg.
                        map.put("dm_error", 0);
                        map.put("error_msg", message);
                        result.success(map);
                    }
                }
            });
        }
    }
}
