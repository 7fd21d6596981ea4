/*
 * Lets plugins written against the older Registrar interface run inside the newer Flutter
 * embedding by answering registrar queries from the engine and activity bindings held here. The
 * attach callbacks fill those bindings and the detach callbacks clear them, so each getter and
 * listener adder depends on which attach calls have happened; before them, lookups return null and
 * listeners are not registered. Attaching to an activity registers the image picker plugin against
 * this registrar, and detaching releases it.
 */
package app.flutter.bridge;

import android.app.Activity;
import android.content.Context;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.PluginRegistry;
import io.flutter.plugin.platform.PlatformViewRegistry;
import io.flutter.plugins.imagepicker.ImagePickerPlugin;
import io.flutter.view.FlutterMain;
import io.flutter.view.FlutterView;
import io.flutter.view.TextureRegistry;

import java.util.HashSet;
import java.util.Set;

public class FlutterRegistrarPlugin implements FlutterPlugin, ActivityAware, PluginRegistry.Registrar {

    public ActivityPluginBinding activityBinding;
    public FlutterPluginBinding engineBinding;
    /**
     * A HashSet, so adding the same listener twice keeps one entry; no binding stores these, and
     * they are fired only from onDetachedFromEngine.
     */
    public final Set<PluginRegistry.ViewDestroyListener> viewDestroyListeners = new HashSet<PluginRegistry.ViewDestroyListener>();

    /**
     * activeContext, activity and context all return the same attached Activity, or null while no
     * activity binding is held.
     */
    @Override
    public Context activeContext() {
        return activityBinding != null ? activityBinding.getActivity() : null;
    }

    @Override
    public Activity activity() {
        return activityBinding != null ? activityBinding.getActivity() : null;
    }

    /**
     * Forwarded only while an activity is attached; a listener added before onAttachedToActivity
     * or after a detach is dropped without error, and this is still returned so calls can be
     * chained. The next three adders follow the same rule.
     */
    @Override
    public PluginRegistry.Registrar addActivityResultListener(PluginRegistry.ActivityResultListener listener) {
        if (activityBinding != null) {
            activityBinding.addActivityResultListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addNewIntentListener(PluginRegistry.NewIntentListener listener) {
        if (activityBinding != null) {
            activityBinding.addOnNewIntentListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addRequestPermissionsResultListener(PluginRegistry.RequestPermissionsResultListener listener) {
        if (activityBinding != null) {
            activityBinding.addRequestPermissionsResultListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addUserLeaveHintListener(PluginRegistry.UserLeaveHintListener listener) {
        if (activityBinding != null) {
            activityBinding.addOnUserLeaveHintListener(listener);
        }
        return this;
    }

    @Override
    public PluginRegistry.Registrar addViewDestroyListener(PluginRegistry.ViewDestroyListener listener) {
        viewDestroyListeners.add(listener);
        return this;
    }

    @Override
    public Context context() {
        return activityBinding != null ? activityBinding.getActivity() : null;
    }

    @Override
    public String lookupKeyForAsset(String asset) {
        return FlutterMain.getLookupKeyForAsset(asset);
    }

    @Override
    public String lookupKeyForAsset(String asset, String packageName) {
        return FlutterMain.getLookupKeyForAsset(asset, packageName);
    }

    /**
     * The Dart executor of the attached engine serves as the messenger; null before
     * onAttachedToEngine or after onDetachedFromEngine.
     */
    @Override
    public BinaryMessenger messenger() {
        return engineBinding != null ? engineBinding.getFlutterEngine().getDartExecutor() : null;
    }

    /**
     * The value is discarded; nothing is published for other plugins to read.
     */
    @Override
    public PluginRegistry.Registrar publish(Object value) {
        return this;
    }

    @Override
    public PlatformViewRegistry platformViewRegistry() {
        return engineBinding != null ? engineBinding.getFlutterEngine().getPlatformViewsController().getRegistry() : null;
    }

    @Override
    public FlutterView view() {
        throw new UnsupportedOperationException("The new embedding does not support the old FlutterView.");
    }

    /**
     * No texture registry is exposed, so a plugin calling this gets null.
     */
    @Override
    public TextureRegistry textures() {
        return null;
    }

    @Override
    public void onAttachedToActivity(ActivityPluginBinding activityBinding) {
        // The binding is stored before registering the image picker so that its registration
        // already sees a non-null activity and context here.
        this.activityBinding = activityBinding;
        ImagePickerPlugin.registerWith(this);
    }

    @Override
    public void onDetachedFromActivityForConfigChanges() {
        // A configuration change is handled as a full detach, so the image picker is released and
        // then registered again through onAttachedToActivity on reattach.
        onDetachedFromActivity();
    }

    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding activityBinding) {
        onAttachedToActivity(activityBinding);
    }

    @Override
    public void onDetachedFromActivity() {
        this.activityBinding = null;
        ImagePickerPlugin.release();
    }

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        this.engineBinding = binding;
    }

    @Override
    public void onDetachedFromEngine(FlutterPluginBinding binding) {
        for (PluginRegistry.ViewDestroyListener viewDestroyListener : viewDestroyListeners) {
            // Listeners get a null view because this embedding has no FlutterView to pass.
            viewDestroyListener.onViewDestroy(null);
        }
        engineBinding = null;
    }
}
