/*
 * Base for Flutter plugins that answer calls on one named MethodChannel by looking up a handler by
 * method name. Engine attach creates the channel, makes this object its handler and runs
 * onEngineAttached. Activity attach stores the binding and registers this object for new intents,
 * activity results and permission results, which by default are not claimed. Subclasses add
 * handlers through registerMethod and override the hooks and listener methods.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.common.PluginRegistry;

import java.util.HashMap;
import java.util.Map;

import app.function.MethodHandler;
import support.util.MiscUtils;

public abstract class BasePlugin implements FlutterPlugin, ActivityAware, MethodChannel.MethodCallHandler, PluginRegistry.NewIntentListener, PluginRegistry.ActivityResultListener, PluginRegistry.RequestPermissionsResultListener {

    /**
     * Set by onAttachedToEngine and cleared by onDetachedFromEngine; null outside that span.
     */
    public FlutterPlugin.FlutterPluginBinding pluginBinding;

    public MethodChannel channel;

    public final String channelName;

    /**
     * True only between the end of onEngineAttached and the end of onEngineDetached.
     */
    public boolean attached;

    /**
     * Null until onAttachedToActivity and again after onDetachedFromActivity; getActivity reads
     * it.
     */
    public ActivityPluginBinding activityBinding;

    /**
     * Keyed by MethodCall.method; registering the same name again replaces the earlier handler.
     */
    public final Map<String, MethodHandler<MethodCall, MethodChannel.Result>> handlers = new HashMap<>();
    /**
     * Same map object as handlers, so either name sees every registration.
     */
    public final Map<String, MethodHandler<MethodCall, MethodChannel.Result>> methodHandlers = handlers;

    public BasePlugin(String str) {
        this.channelName = str;
    }

    public final void registerMethod(String str, MethodHandler<MethodCall, MethodChannel.Result> methodHandler) {
        this.handlers.put(str, methodHandler);
    }

    @Override // io.flutter.plugin.common.PluginRegistry.ActivityResultListener
    public boolean onActivityResult(int i, int i2, Intent intent) {
        // Returning false leaves the result for other listeners; subclasses override to claim it.
        return false;
    }

    @Override // io.flutter.embedding.engine.plugins.activity.ActivityAware
    public void onAttachedToActivity(ActivityPluginBinding activityPluginBinding) {
        this.activityBinding = activityPluginBinding;
        this.activityBinding.addOnNewIntentListener(this);
        this.activityBinding.addActivityResultListener(this);
        this.activityBinding.addRequestPermissionsResultListener(this);
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.pluginBinding = flutterPluginBinding;
        // Created only on the first attach; later attaches keep the existing channel and its
        // handler.
        if (this.channel == null) {
            this.channel = new MethodChannel(this.pluginBinding.getFlutterEngine().getDartExecutor(), this.channelName);
            this.channel.setMethodCallHandler(this);
        }
        // The hook runs before attached becomes true, so code inside it still sees false.
        onEngineAttached();
        this.attached = true;
    }

    /**
     * Keeps activityBinding and its listeners; the reattach call then stores the new binding and
     * adds listeners to it.
     */
    @Override // io.flutter.embedding.engine.plugins.activity.ActivityAware
    public void onDetachedFromActivityForConfigChanges() {
    }

    @Override // io.flutter.embedding.engine.plugins.activity.ActivityAware
    public void onDetachedFromActivity() {
        // No null check, so this expects a prior onAttachedToActivity.
        this.activityBinding.removeOnNewIntentListener(this);
        this.activityBinding.removeActivityResultListener(this);
        this.activityBinding.removeRequestPermissionsResultListener(this);
        this.activityBinding = null;
    }

    @Override // io.flutter.embedding.engine.plugins.FlutterPlugin
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        // The hook runs while pluginBinding is still set.
        onEngineDetached();
        this.attached = false;
        this.pluginBinding = null;
    }

    @Override // io.flutter.plugin.common.PluginRegistry.NewIntentListener
    public boolean onNewIntent(Intent intent) {
        return false;
    }

    @Override // io.flutter.embedding.engine.plugins.activity.ActivityAware
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityPluginBinding) {
        // Reuses the full attach path, so the new binding is stored and all three listeners are
        // added to it.
        onAttachedToActivity(activityPluginBinding);
    }

    @Override // io.flutter.plugin.common.PluginRegistry.RequestPermissionsResultListener
    public boolean onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        return false;
    }

    @Override // io.flutter.plugin.common.MethodChannel.MethodCallHandler
    public final void onMethodCall(MethodCall methodCall, MethodChannel.Result result) {
        // Dispatch is by exact method name sent from Dart.
        MethodHandler<MethodCall, MethodChannel.Result> methodHandler = this.handlers.get(methodCall.method);
        if (methodHandler != null) {
            try {
                methodHandler.handle(methodCall, result);
                return;
            } catch (Exception e) {
                // A throwing handler is answered with code flutterJavaError and a message built
                // from the exception and its own message, so the Dart call still gets a reply.
                result.error("flutterJavaError", MiscUtils.startMessage(e, "桥接方法异常 ").append(e.getMessage()).toString(), null);
                return;
            }
        }
        // Unregistered names also get code flutterJavaError, with a fixed message and no details.
        result.error("flutterJavaError", "方法未实现", null);
        String str = "flutterNative 方法未实现！！method=" + methodCall.method;
    }

    public final Activity getActivity() {
        ActivityPluginBinding activityPluginBinding = this.activityBinding;
        if (activityPluginBinding != null) {
            return activityPluginBinding.getActivity();
        }
        return null;
    }

    /**
     * The attached activity, or else the application.
     */
    public final Context getContext() {
        Activity activity = getActivity();
        // The fallback reads pluginBinding, so without an activity this expects an engine attach
        // first.
        return activity != null ? activity : pluginBinding.getApplicationContext();
    }

    /**
     * Called before a late answer (a WeChat login or share result) is sent; nothing is pending
     * here, so it has nothing to do.
     */
    public void finishRequest() {
    }

    /**
     * Subclass hook, called from onAttachedToEngine once the channel exists.
     */
    public void onEngineAttached() {
    }

    /**
     * Subclass hook, called from onDetachedFromEngine before pluginBinding is cleared.
     */
    public void onEngineDetached() {
    }
}
