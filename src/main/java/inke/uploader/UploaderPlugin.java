/*
 * Exposes file upload to Flutter over the inke_uploader method channel. init checks bizName and
 * tokenUrl and writes them, together with a user-id provider, onto the shared UploadService
 * instance that upload later uses. upload reads its arguments on a background pool thread and
 * starts the service's upload. It then answers Flutter on the main thread with the returned
 * string, or with the error code and message. Detaching clears the handler.
 */
package inke.uploader;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.quavatro.ingkee.atom.AtomManager;

import e.k.b.g.a.g.ThreadPools;

import app.upload.UploadCallback;
import app.upload.UploadService;
import app.upload.UserIdProvider;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.Map;

public class UploaderPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {
    /**
     * Created on attach; onDetachedFromEngine relies on attach having set it.
     */
    public MethodChannel channel;

    @Override
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_uploader");
        channel.setMethodCallHandler(this);
    }

    /**
     * getPlatformVersion, init and unknown methods reply before returning, while upload replies
     * later from its callback.
     */
    @Override
    public void onMethodCall(final MethodCall call, final MethodChannel.Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else if (call.method.equals("init")) {
            //初始化
            if (call.arguments != null) {
                // A missing key and an explicit null both fail here with code -1. A value that is
                // not a string would fail at the cast below.
                if (call.argument("bizName") == null) {
                    result.error(String.valueOf(-1), "bizName can not be null!", "bizName can not be null!");
                    return;
                }
                final String bizName = (String) call.argument("bizName");
                if (call.argument("tokenUrl") == null) {
                    result.error(String.valueOf(-1), "tokenUrl can not be null!", "tokenUrl can not be null!");
                    return;
                }
                final String tokenUrl = (String) call.argument("tokenUrl");
                // 获取UID的方法。
                UserIdProvider provider = new UserIdProvider() {

                    public String getUid() {
                        return AtomManager.instance.getModel().getUserId();
                    }
                };
                // Installs a provider that reads the user id from AtomManager on each call rather
                // than once, so a later login is seen.
                UploadService.instance.userIdProvider = provider;
                UploadService.instance.bizName = bizName;
                UploadService.instance.tokenUrl = tokenUrl;
                result.success(true);
                return;
            }
            result.error(String.valueOf(-1), "arguments can not be null!", "arguments can not be null!");
        } else if (call.method.equals("upload")) {
            // Upload runs on the shared pool, off the platform thread that called this method. Its
            // result is posted back to the main thread before being answered.
            ThreadPools.shared.get().submit(new Runnable() {
                @Override
                public void run() {
                    upload(call, result);
                }
            });
        } else {
            result.notImplemented();
        }
    }

    /**
     * Reads all arguments before calling the service. queryParams and headers are read but not
     * passed on. Missing arguments arrive as null and are handed to uploadFileWithOpt unchanged.
     */
    public final void upload(MethodCall call, final MethodChannel.Result result) {
        Map queryParams = (Map) call.argument("queryParams");
        Map headers = (Map) call.argument("headers");
        String type = (String) call.argument("type");
        String filePath = (String) call.argument("filePath");
        String opt = (String) call.argument("opt");
        UploadService.instance.uploadFileWithOpt(type, filePath, opt, new UploadCallback() {
            // Progress is not forwarded to Flutter.
            @Override
            public void onProgress(long l, long l1) {

            }

            @Override
            public void onUploaded(final String s, String s1) {
                // Flutter results have to be answered on the main thread, so both outcomes are
                // posted to the main looper. Success sends only the first string. Failure sends
                // the code as a string and the message as both message and details.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.success(s);
                    }
                });
            }

            @Override
            public void onFailure(final int i, final String s) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        result.error(String.valueOf(i), s, s);
                    }
                });
            }
        });
    }

    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
        // Clearing the handler stops further calls from reaching this instance; the channel object
        // itself is kept.
        channel.setMethodCallHandler(null);
    }
}
