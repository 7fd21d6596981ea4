/*
 * Runs a pre-login through the verification SDK and reports the outcome through static fields on
 * TalnoRoPlugin. The preLoginRunning flag is set before the request and cleared on the main thread
 * when the listener fires. The outcome either answers a waiting pendingResult or, on code 7000
 * with no Dart call waiting, is stored in cachedPhone and cachedOperator.
 */
package app.talnoro;

import android.os.Handler;
import android.os.Looper;

import cn.jiguang.verifysdk.api.JVerificationInterface;
import cn.jiguang.verifysdk.api.PreLoginListener;

import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

import support.util.MiscUtils;

public class PreLoginRunnable implements Runnable {

    public final TalnoRoPlugin.PluginContext context;

    /**
     * Timestamp in milliseconds, later subtracted from System.currentTimeMillis() to get the
     * elapsed time of the request.
     */
    public final long startTime;

    public PreLoginRunnable(TalnoRoPlugin.PluginContext contex, long startTime) {
        this.context = contex;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        boolean verifyEnable = JVerificationInterface.checkVerifyEnable(this.context.applicationContext);
        // When verification is unavailable, the method returns without setting preLoginRunning or
        // answering any pendingResult.
        if (!verifyEnable) {
            return;
        }

        TalnoRoPlugin.preLoginRunning = true;
        JVerificationInterface.preLogin(this.context.applicationContext, 5000, new PreLoginListener() {
            @Override
            public void onResult(final int code, final String message, final String operator,
                                 final String securityNum) {
                String str = "[" + code + "]message=" + message +
                        ",securityNum=" + securityNum +
                        ",operator=" + operator +
                        ", consists=" + (System.currentTimeMillis() - PreLoginRunnable.this.startTime);

                // Posting to the main looper keeps the static fields and the Flutter Result call
                // on one thread. Flutter method-channel replies belong on the platform thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {

                        TalnoRoPlugin.preLoginRunning = false;
                        // Unlike PreLoginCallback's map, this one carries no "message" entry.
                        Map<String, Object> map = new HashMap<>();
                        map.put("code", code);
                        map.put("phone", securityNum);
                        map.put("operator", operator);
                        if (code == 7000) {
                            String successMessage = MiscUtils.newBuilder("verify success, message =").append(message).toString();

                            // Values are cached only when no Dart call is waiting for them. A
                            // waiting call receives them directly in the map below.
                            if (TalnoRoPlugin.pendingResult == null) {
                                TalnoRoPlugin.cachedPhone = securityNum;
                                TalnoRoPlugin.cachedOperator = operator;
                            }
                        } else {
                            String failMessage = MiscUtils.newBuilder("verify fail，code=")
                                    .append(code)
                                    .append(", message =")
                                    .append(message)
                                    .toString();
                        }

                        MethodChannel.Result pendingResult = TalnoRoPlugin.pendingResult;
                        if (pendingResult != null) {
                            pendingResult.success(map);
                            // Clearing the field after replying stops the same Result from being
                            // answered a second time.
                            TalnoRoPlugin.pendingResult = null;
                        }
                    }
                });
            }
        });
    }
}
