/*
 * Connects Dart to the native log upload manager through a method channel and reports upload
 * events through an event channel. init checks four required strings, configures
 * IKLogUploadManager with them, and schedules one queryFetchTask for when the main thread is idle.
 * upload and registerShake attach listeners whose callbacks become event tasks posted to a
 * main-looper Handler; those tasks hand them to the current EventSink. The Handler exists only
 * after init, so callbacks that arrive before it are dropped. Events are also discarded while no
 * Dart listener is subscribed.
 */
package inke.logupload;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.log.upload.manager.IKLogUploadManager;
import com.quavatro.ingkee.log.upload.manager.LogUploadConfig;
import com.quavatro.ingkee.log.upload.manager.LogUploadListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.EventChannel.EventSink;
import io.flutter.plugin.common.EventChannel.StreamHandler;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;

import support.util.MiscUtils;

public class LogUploadPlugin implements FlutterPlugin, MethodCallHandler, StreamHandler {
    public static final String CHANNEL = "inke_log_uploader";
    public static final String EVENT_CHANNEL = "inke_log_uploader_url";
    /**
     * Set by onListen and cleared by onCancel. The event tasks read it when they run, so an event
     * posted while Dart is listening but run after a cancel is dropped.
     */
    public EventSink eventSink;
    public MethodChannel channel;
    /**
     * A main-looper Handler that makes events reach eventSink on the main thread, whatever thread
     * the manager calls back on; it stays null until init.
     */
    public Handler handler;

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
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), CHANNEL);
        channel.setMethodCallHandler(this);

        // When Dart subscribes to inke_log_uploader_url, onListen runs and supplies the sink that
        // every upload event goes to.
        EventChannel eventChannel = new EventChannel(flutterPluginBinding.getBinaryMessenger(), EVENT_CHANNEL);
        eventChannel.setStreamHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
        channel = null;
    }

    @Override
    public void onListen(Object arguments, EventSink eventSink) {
        this.eventSink = eventSink;
    }

    @Override
    public void onCancel(Object arguments) {
        eventSink = null;
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success(MiscUtils.newBuilder("Android ").append(Build.VERSION.RELEASE).toString());
        } else if (call.method.equals("init")) {
            // The handler is created before the argument checks, so even an init rejected for a
            // missing value turns on event delivery.
            handler = new Handler(Looper.getMainLooper());
            if (call.arguments != null) {

                // Each of the four values is checked in order, and the first missing or empty one
                // ends init with that key's name as the error details. For example, a call without
                // tokenUrl gets the details tokenUrl, and nothing is configured.
                final String bizName = getStringArgument(call, "bizName");
                if (TextUtils.isEmpty(bizName)) {
                    replyMissingArgument(result, "bizName");
                    return;
                }

                final String tokenUrl = getStringArgument(call, "tokenUrl");
                if (TextUtils.isEmpty(tokenUrl)) {
                    replyMissingArgument(result, "tokenUrl");
                    return;
                }

                final String queryStatusUrl = getStringArgument(call, "queryStatusUrl");
                if (TextUtils.isEmpty(queryStatusUrl)) {
                    replyMissingArgument(result, "queryStatusUrl");
                    return;
                }

                final String updateResultUrl = getStringArgument(call, "updateResultUrl");
                if (TextUtils.isEmpty(updateResultUrl)) {
                    replyMissingArgument(result, "updateResultUrl");
                    return;
                }

                IKLogUploadManager.getInstance().init(new LogUploadConfig() {
                    @Override
                    public String getTokenUrl() {
                        return tokenUrl;
                    }

                    @Override
                    public String getBizName() {
                        return bizName;
                    }

                    @Override
                    public Context getContext() {
                        // The context is looked up by reflection each time the manager asks for
                        // it, not captured once at init.
                        return getApplication();
                    }

                    @Override
                    public String getStatusQueryUrl() {
                        return queryStatusUrl;
                    }

                    @Override
                    public String getResultUpdateUrl() {
                        return updateResultUrl;
                    }

                    @Override
                    public String getUid() {
                        return AtomManager.instance.getModel().getUid();
                    }

                });

                // On API 23 and above, an idle handler runs queryFetchTask the first time the main
                // queue has no pending work, and returning false removes it after that single run.
                // Older versions instead wait a fixed 10 seconds on the main looper.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Looper.getMainLooper().getQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                        @Override
                        public boolean queueIdle() {
                            IKLogUploadManager.getInstance().queryFetchTask();
                            return false;
                        }
                    });
                } else {
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            IKLogUploadManager.getInstance().queryFetchTask();
                        }
                    }, 10 * 1000);
                }

                result.success(true);
            } else {
                result.error(String.valueOf(-1), "arguments can not be null!", "arguments can not be null!");
            }
        } else if (call.method.equals("addPath")) {
            if (call.arguments != null) {
                // Any non-null argument is added in its string form; null arguments reply false
                // without touching the manager.
                final String path = call.arguments.toString();
                IKLogUploadManager.getInstance().addPath(path);
                result.success(true);
            } else {
                result.success(false);
            }
        } else if (call.method.equals("registerShake")) {
            // Start and result events carry progress 0 and progress events carry a percentage.
            // Failures go through ErrorEventTask to the stream's error path, and all of them need
            // the handler created by init.
            IKLogUploadManager.getInstance().registerShake(new LogUploadListener() {
                @Override
                public void onStart() {
                    postEvent(LogUploadPlugin.this, "start", 0, "");
                }

                @Override
                public void onProgress(long current, long total) {
                    // Multiplying before dividing keeps the precision, so current 512 of total
                    // 2048 gives 51200 / 2048 = 25. A total of 0 reports 0.
                    int progress = total != 0 ? (int) (current * 100 / total) : 0;
                    postEvent(LogUploadPlugin.this, "progress", progress, "");
                }

                @Override
                public void onFailure(int code, String message) {
                    if (handler != null) {
                        handler.post(new ErrorEventTask(LogUploadPlugin.this, code, message));
                    }
                }

                @Override
                public void onSuccess(String url) {
                    postEvent(LogUploadPlugin.this, "result", 0, url);
                }
            });
            result.success(true);
        } else if (call.method.equals("unRegisterShake")) {
            IKLogUploadManager.getInstance().unRegisterShake();
            result.success(true);
        } else if (call.method.equals("confirmFetchResult")) {
            // effectUrl is required; a missing or empty value gets the missing-argument error and
            // the manager is not called.
            String effectUrl = getStringArgument(call, "effectUrl");
            if (TextUtils.isEmpty(effectUrl)) {
                replyMissingArgument(result, "effectUrl");
                return;
            }
            IKLogUploadManager.getInstance().confirmFetchResult(effectUrl);
            result.success(true);
        } else if (call.method.equals("upload")) {
            IKLogUploadManager.getInstance().upload(new LogUploadListener() {
                @Override
                public void onStart() {
                    postEvent(LogUploadPlugin.this, "start", 0, "");
                }

                @Override
                public void onProgress(long current, long total) {
                    // Same calculation as the shake listener: 25% for 512 of 2048. A total of 0
                    // reports 0.
                    int progress = total != 0 ? (int) (current * 100 / total) : 0;
                    postEvent(LogUploadPlugin.this, "progress", progress, "");
                }

                @Override
                public void onFailure(int code, String message) {
                    if (handler != null) {
                        handler.post(new ErrorEventTask(LogUploadPlugin.this, code, message));
                    }
                }

                @Override
                public void onSuccess(String url) {
                    postEvent(LogUploadPlugin.this, "result", 0, url);
                }
            });
            // true is sent as soon as upload returns, and progress, the final URL or a failure
            // reach Dart only through the event channel.
            result.success(true);
        } else {
            result.notImplemented();
        }
    }

    /**
     * Turns a missing key or a null value into "", so callers can test presence with
     * TextUtils.isEmpty alone.
     */
    public final String getStringArgument(MethodCall call, String key) {
        if (call.<String>argument(key) != null) {
            return call.<String>argument(key);
        }
        return "";
    }

    /**
     * Replies with code "-1", a fixed message, and the missing key's name as details, so Dart can
     * tell which argument failed.
     */
    public final void replyMissingArgument(Result channelReply, String argument) {
        channelReply.error(String.valueOf(-1), "parameter can not be null!", argument);
    }

    /**
     * Wraps an event in a ProgressEventTask on the plugin's handler. Without the handler that init
     * creates, the event is dropped rather than delivered off the main thread.
     */
    public static void postEvent(LogUploadPlugin uploadPlugin, String event, int progress, String url) {
        Handler handler = uploadPlugin.handler;
        if (handler != null) {
            handler.post(new ProgressEventTask(uploadPlugin, event, progress, url));
        }
    }
}
