/*
 * Bridges the inke_data_analytics method channel to the native tracker library. Dart calls init
 * first; it reads the running Application by reflection, registers a TrackerConfig and stores the
 * needUpload switch. The config's identity getters read the AtomManager model on every call. Later
 * track calls forward event maps to the tracker only while that switch is on. getPlatformVersion
 * returns the Android release string, and any other method name gets notImplemented.
 */
package inke.analytics;

import android.app.Application;
import android.os.Build;

import androidx.annotation.NonNull;

import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.tracker.TrackerConfig;
import com.quavatro.ingkee.tracker.Trackers;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.MethodChannel.MethodCallHandler;
import io.flutter.plugin.common.MethodChannel.Result;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;

import support.util.MiscUtils;

public class AnalyticsPlugin implements FlutterPlugin, MethodCallHandler {
    /**
     * Set on attach and kept so that onDetachedFromEngine can remove this handler from the same
     * channel.
     */
    public MethodChannel channel;

    /**
     * Starts as true, so track calls made before init are forwarded; init replaces it with the
     * needUpload argument.
     */
    public boolean uploadEnabled = true;

    @Override
    public void onAttachedToEngine(@NonNull FlutterPluginBinding flutterPluginBinding) {
        channel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(), "inke_data_analytics");
        channel.setMethodCallHandler(this);
    }

    @Override
    public void onDetachedFromEngine(@NonNull FlutterPluginBinding binding) {
        channel.setMethodCallHandler(null);
    }

    @Override
    public void onMethodCall(@NonNull MethodCall call, @NonNull Result result) {
        if (call.method.equals("getPlatformVersion")) {
            result.success(MiscUtils.newBuilder("Android ").append(Build.VERSION.RELEASE).toString());
        } else if (call.method.equals("init")) {
            final String url = call.argument("uploadUrl");
            // The cast unboxes the argument, so init expects needUpload to arrive as a non-null
            // boolean.
            uploadEnabled = (Boolean) call.argument("needUpload");

            Application application = null;
            try {
                // The Application comes from ActivityThread.currentApplication through reflection.
                // If any step throws, the trace is printed, application stays null, and that null
                // is still passed to Trackers.init.
                Class activityThread = Class.forName("android.app.ActivityThread");
                Method method = activityThread.getMethod("currentApplication");
                application = (Application) method.invoke(null, (Object[]) null);
                if (application == null) {
                    application = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Each identity getter asks AtomManager when it is called instead of copying values
            // now, so a value changed later in the model is what the next call returns. The upload
            // URL is captured from this init call.
            Trackers.getInstance().init(application, new TrackerConfig() {
                @Override
                public String getCC() {
                    return AtomManager.instance.getModel().getCc();
                }

                @Override
                public String getCv() {
                    return AtomManager.instance.getModel().getCv();
                }

                @Override
                public String getDevi() {
                    return AtomManager.instance.getModel().getDevi();
                }

                @Override
                public OkHttpClient getOkHttpClient() {
                    return null;
                }

                @Override
                public HashMap<String, String> getExtras() {
                    return null;
                }

                @Override
                public String getLc() {
                    return AtomManager.instance.getModel().getLc();
                }

                @Override
                public String getLogId() {
                    return AtomManager.instance.getModel().getLogId();
                }

                @Override
                public String getNdid() {
                    return AtomManager.instance.getModel().getNdid();
                }

                @Override
                public String getOaid() {
                    return AtomManager.instance.getModel().getOaid();
                }

                @Override
                public String getSmid() {
                    return AtomManager.instance.getModel().getSmid();
                }

                @Override
                public String getSourceInfo() {
                    return AtomManager.instance.getModel().getSourceInfo();
                }

                @Override
                public String getUid() {
                    return AtomManager.instance.getModel().getUid();
                }

                @Override
                public String getUploadUrl() {
                    return url;
                }

                @Override
                public int getRetryInterval() {
                    return 10;
                }

                @Override
                public boolean isDebuggable() {
                    return false;
                }
            });

            result.success(true);
        } else if (call.method.equals("track")) {
            // With uploading off, the event is dropped and Dart receives false rather than an
            // error.
            if (!uploadEnabled) {
                result.success(false);
            } else {
                // track log
                Object object = call.arguments;
                if (object instanceof Map) {
                    Map map = (Map) object;
                    // String.valueOf turns a missing eid or etype into the text "null" instead of
                    // failing, while path and isRealTime are unboxed and must be present booleans.
                    String eid = String.valueOf(map.get("eid"));
                    boolean path = (Boolean) map.get("path");
                    boolean isRealTime = (Boolean) map.get("isRealTime");
                    // 事件类型，取值需要与调用传入的参数值相对应
                    String etype = String.valueOf(map.get("etype"));

                    // The four control keys are removed so that only the caller's own fields reach
                    // sendTrackData; for example, {eid: a, etype: b, path: true, isRealTime:
                    // false, page: home} is sent as {page: home}.
                    map.remove("eid");
                    map.remove("path");
                    map.remove("isRealTime");
                    map.remove("etype");

                    Trackers.getInstance().sendTrackData(map, eid, etype, isRealTime);
                    result.success(true);
                } else {
                    // A non-map argument gets an error whose code is the message text and whose
                    // message and details are empty.
                    result.error("埋点参数必须为Map类型", "", "");
                }
            }
        } else {
            result.notImplemented();
        }
    }
}
