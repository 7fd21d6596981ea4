package app.talnoro;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import cn.jiguang.verifysdk.api.JVerificationInterface;

import e.k.b.g.a.g.ThreadPools;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

/**
 * One-tap phone login over the JiGuang verification SDK, on "yimi.phone.login.flutter.bridge":
 * "setup" initialises the SDK ({code, message}); "preLogin" asks for the number now
 * ({code, message, phone, operator}); "getPreLoginPhone" answers the number a pre-login fetched
 * when the engine attached, or waits for the one under way ({code, phone, operator}).
 */
public class TalnoRoPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    public static final String CHANNEL = "yimi.phone.login.flutter.bridge";

    /** What the helpers need of the plugin's context. */
    public static class PluginContext {
        public final Context applicationContext;

        public PluginContext(Context applicationContext) {
            this.applicationContext = applicationContext;
        }
    }

    /**
     * Volatile because it is read on the method-call thread.
     */
    public static volatile boolean preLoginRunning;
    /**
     * Static and single. A second getPreLoginPhone before an answer replaces the waiting reply.
     */
    public static MethodChannel.Result pendingResult;
    public static String cachedPhone;
    public static String cachedOperator;

    public MethodChannel channel;
    public PluginContext context;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding binding) {
        context = new PluginContext(binding.getApplicationContext());
        channel = new MethodChannel(binding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);
        // Starts a pre-login as soon as the engine attaches, so the number may be cached before it
        // is asked for.
        ThreadPools.executorSupplier.get().execute(new PreLoginRunnable(context, System.currentTimeMillis()));
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        // Only unhooks the handler; cached values and a waiting reply stay.
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull MethodChannel.Result result) {
        // Every answer below goes through the wrapper, except notImplemented, which uses the raw
        // result.
        MethodChannel.Result reply = new SafeMethodResult(result);
        if ("setup".equals(call.method)) {
            JVerificationInterface.init(context.applicationContext, new VerifyRequestCallback(this, reply));
        } else if ("preLogin".equals(call.method)) {
            // Waits up to 5000 ms for the number.
            JVerificationInterface.preLogin(context.applicationContext, 5000, new PreLoginCallback(this, reply));
        } else if ("getPreLoginPhone".equals(call.method)) {
            if (cachedPhone != null) {
                Map<String, Object> map = new HashMap<>();
                // 7000 is the code sent with a cached number.
                map.put("code", 7000);
                map.put("phone", cachedPhone);
                map.put("operator", cachedOperator);
                reply.success(map);
            } else {
                pendingResult = reply;
                // Starts a new pre-login only when none is running; otherwise the waiting reply is
                // left for the one under way.
                if (!preLoginRunning) {
                    ThreadPools.executorSupplier.get().execute(new PreLoginRunnable(context, System.currentTimeMillis()));
                }
            }
        } else {
            result.notImplemented();
        }
    }

    /** Replies on the main thread: success with the map, or an error when one is given. */
    public void sendResult(final Map<String, Object> map, final MethodChannel.Result result, final Object error) {
        // Posted to the main looper because Flutter takes channel replies on the platform thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (error == null) {
                    result.success(map);
                } else {
                    // The error code is the map's "code" as text, "null" when it is missing. The
                    // whole map goes as details.
                    result.error(String.valueOf(map.get("code")), String.valueOf(error), map);
                }
            }
        });
    }
}
