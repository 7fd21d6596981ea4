/*
 * Exposes the native IKLog logger to Dart over the inke_log method channel. init builds an
 * IKLogConfig from its defaults, overrides only the fields whose arguments are present, and starts
 * IKLog with the Application found by reflection. The v, d, i, w and e methods each write the
 * argument's string form at the matching level. getLogPath reports the log directory once a config
 * exists, and unknown method names get notImplemented.
 */
package inke.log;

import android.app.Application;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.logger.IKLog;
import com.quavatro.ingkee.logger.config.IKLogConfig;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;

import support.util.MiscUtils;

public class LogPlugin implements FlutterPlugin, MethodCallHandler {
    public MethodChannel channel;

    /**
     * Looks up the process Application through ActivityThread.currentApplication by reflection.
     * When any reflective step throws, the trace is printed and null is returned, so callers get
     * null rather than an exception.
     */
    public final Application getApplication() {
        Application application = null;
        try {
            Class activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            application = (Application) method.invoke(null, (Object[]) null);
            if (application == null) {
                application = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return application;
    }

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_log");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        switch (call.method) {
            case "getPlatformVersion":
                result.success(MiscUtils.newBuilder("Android ").append(Build.VERSION.RELEASE).toString());
                break;
            case "init":
                // An init with no arguments at all is rejected with code "-1". With a map, each
                // absent key keeps the default set by the IKLogConfig constructor.
                if (call.arguments != null) {
                    //使用默认配置
                    IKLogConfig config = new IKLogConfig();

                    // Each argument is read twice, once for the presence check and once for the
                    // assignment, and a key sent with a null value counts as absent.
                    if (call.<String>argument("bizName") != null) {
                        config.bizName = call.<String>argument("bizName");
                    }
                    if (call.<String>argument("cachePath") != null) {
                        config.cachePath = call.<String>argument("cachePath");
                    }
                    if (call.<String>argument("logPath") != null) {
                        config.logPath = call.<String>argument("logPath");
                    }
                    if (call.<Integer>argument("logLevel") != null) {
                        config.logLevel = call.<Integer>argument("logLevel");
                    }
                    if (call.<String>argument("namePrefix") != null) {
                        // The Dart key namePrefix is stored in the config field spelled
                        // namePreFix.
                        config.namePreFix = call.<String>argument("namePrefix");
                    }
                    if (call.<Boolean>argument("showLog") != null) {
                        config.showLog = call.<Boolean>argument("showLog");
                    }
                    if (call.<Number>argument("maxLogSize") != null) {
                        // A small Dart int may arrive as an Integer through the standard codec,
                        // so the value is read as a Number and widened to long.
                        config.maxLogSize = call.<Number>argument("maxLogSize").longValue();
                    }

                    // getApplication may return null, and that value goes to IKLog.init unchanged.
                    IKLog.init(getApplication(), config, null);

                    result.success(true);
                } else {
                    result.error(String.valueOf(-1), "arguments can not be null!", "arguments can not be null!");
                }
                break;
            // Each level logs arguments.toString(), so a map or list from Dart is written in its
            // Java string form. A call with null arguments logs nothing and replies false.
            case "v": {
                //VERBOSE
                if (call.arguments != null) {
                    IKLog.v(call.arguments.toString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "d": {
                //DEBUG
                if (call.arguments != null) {
                    IKLog.d(call.arguments.toString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "i": {
                //INFO
                if (call.arguments != null) {
                    IKLog.i(call.arguments.toString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "w": {
                //WARN
                if (call.arguments != null) {
                    IKLog.w(call.arguments.toString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "e": {
                //ERROR
                if (call.arguments != null) {
                    IKLog.e(call.arguments.toString());
                    result.success(true);
                } else {
                    result.success(false);
                }
                break;
            }
            case "getLogPath": {
                // getLoggerConfig stays null until init has run, and that case is reported as an
                // error with code "-1".
                if (IKLog.getLoggerConfig() != null) {
                    // A null or empty configured logPath falls back to a log folder inside the
                    // app's internal files directory, giving <filesDir>/log.
                    if (!TextUtils.isEmpty(IKLog.getLoggerConfig().logPath)) {
                        result.success(IKLog.getLoggerConfig().logPath);
                    } else {
                        result.success(getApplication().getFilesDir() + "/log");
                    }
                } else {
                    result.error(String.valueOf(-1), "You should init IKLog first!", "You should init IKLog first!");
                }
                break;
            }

            default:
                result.notImplemented();
                break;
        }
    }
}
