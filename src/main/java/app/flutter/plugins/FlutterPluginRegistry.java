/*
 * Registers the app's Flutter plugins with a FlutterEngine through one shared registry.
 * registerAll creates each plugin in a fixed order and passes a channel name string to those whose
 * constructors take one. It hands each plugin to addPlugin, which records it in the plugins set
 * and adds it to the engine only when the set does not already contain it. Because the set lives
 * on the singleton rather than on each engine, it is shared by every engine passed in.
 */
package app.flutter.plugins;

import app.flutter.bridge.CommonMethodPlugin;
import app.flutter.bridge.GiftPlayerPlugin;
import app.flutter.bridge.IdentifyRealHandler;
import app.flutter.bridge.IntentPlugin;
import app.flutter.bridge.FlutterRegistrarPlugin;
import app.flutter.bridge.LocationPlugin;
import app.flutter.bridge.LoginPlugin;
import app.flutter.bridge.MessageBridgePlugin;
import app.flutter.bridge.MiscPlugin;
import app.flutter.bridge.NativeViewsPlugin;
import app.flutter.bridge.PermissionPlugin;
import app.flutter.bridge.PlayerHandler;
import app.flutter.bridge.RoomLinkPlugin;
import app.flutter.bridge.SharePlugin;
import app.flutter.bridge.StreamPlugin;
import app.flutter.bridge.VideoHandler;
import app.talnoro.TalnoRoPlugin;
import e.h.spine.plugin.SpinePlugin;
import inke.analytics.AnalyticsPlugin;
import inke.log.LogPlugin;
import inke.logupload.LogUploadPlugin;
import inke.uploader.UploaderPlugin;
import extra.plugin.ExtraPlugin;

import com.sytenia.yimi.plugins.UrlLauncherPlugin;
import com.tekartik.sqflite.SqflitePlugin;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugins.connectivity.ConnectivityPlugin;
import io.flutter.plugins.pathprovider.PathProviderPlugin;
import io.flutter.plugins.sensors.SensorsPlugin;
import io.flutter.plugins.sharedpreferences.SharedPreferencesPlugin;
import io.flutter.plugins.videoplayer.VideoPlayerPlugin;
import io.flutter.plugins.webviewflutter.WebViewFlutterPlugin;

import java.util.HashSet;

public class FlutterPluginRegistry {
    /**
     * Static, so the plugins set persists across calls to registerAll.
     */
    public static FlutterPluginRegistry instance = new FlutterPluginRegistry();
    /**
     * Plugins already handed to an engine; as a HashSet it tests membership with each plugin's
     * equals and hashCode, and it has no synchronization.
     */
    public final HashSet<FlutterPlugin> plugins = new HashSet();

    /**
     * Creates new plugin instances on every call; under default identity equality these never
     * match instances stored by an earlier call, so a second call adds them to the engine again
     * unless a plugin class defines matching equality.
     */
    public void registerAll(FlutterEngine flutterEngine) {
        // Plugins reach the engine in the order listed here.
        addPlugin(flutterEngine, new CommonMethodPlugin("yimi.base.flutter.bridge"));
        addPlugin(flutterEngine, new PermissionPlugin("yimi.permission.flutter.bridge"));
        addPlugin(flutterEngine, new LoginPlugin("yimi.login.flutter.bridge"));
        addPlugin(flutterEngine, new LocationPlugin("yimi.location.flutter.bridge"));
        addPlugin(flutterEngine, new SharePlugin());
        addPlugin(flutterEngine, new RoomLinkPlugin());
        addPlugin(flutterEngine, new MessageBridgePlugin());
        addPlugin(flutterEngine, new UrlLauncherPlugin("plugins.flutter.io/url_launcher"));
        addPlugin(flutterEngine, new IdentifyRealHandler("yimi.identify.flutter.bridge"));
        addPlugin(flutterEngine, new VideoHandler("yimi.video.flutter.bridge"));
        addPlugin(flutterEngine, new IntentPlugin("yimi.pushwebopen.flutter.bridge"));
        addPlugin(flutterEngine, new GiftPlayerPlugin());
        addPlugin(flutterEngine, new PlayerHandler("yimi.ui.video.player"));
        addPlugin(flutterEngine, new VideoPlayerPlugin());
        addPlugin(flutterEngine, new StreamPlugin());
        addPlugin(flutterEngine, new SpinePlugin());
        addPlugin(flutterEngine, new MiscPlugin());
        addPlugin(flutterEngine, new SensorsPlugin());
        addPlugin(flutterEngine, new ExtraPlugin());
        addPlugin(flutterEngine, new WebViewFlutterPlugin());
        addPlugin(flutterEngine, new ConnectivityPlugin());
        addPlugin(flutterEngine, new TalnoRoPlugin());
        addPlugin(flutterEngine, new SharedPreferencesPlugin());
        addPlugin(flutterEngine, new PathProviderPlugin());
        addPlugin(flutterEngine, new SqflitePlugin());
        addPlugin(flutterEngine, new AnalyticsPlugin());
        addPlugin(flutterEngine, new LogPlugin());
        addPlugin(flutterEngine, new LogUploadPlugin());
        addPlugin(flutterEngine, new UploaderPlugin());
        addPlugin(flutterEngine, new NativeViewsPlugin());
        addPlugin(flutterEngine, new FlutterRegistrarPlugin());
    }

    // Each plugin instance is registered with the engine only once.
    public final void addPlugin(FlutterEngine flutterEngine, FlutterPlugin flutterPlugin) {
        // An equal plugin already added for one engine is also skipped for any later engine, since
        // the set is not kept per engine.
        if (!this.plugins.contains(flutterPlugin)) {
            this.plugins.add(flutterPlugin);
            flutterEngine.getPlugins().add(flutterPlugin);
        }
    }
}
