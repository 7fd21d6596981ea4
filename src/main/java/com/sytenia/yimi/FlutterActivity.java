/*
 * Hosts the Flutter UI in one activity that keeps a single FlutterEngine per instance. It
 * registers the plugins held in the shared FlutterPluginRegistry when the engine is configured,
 * and detaches and clears them on cleanup. Lifecycle callbacks turn event tracking on at resume
 * and off at stop, and run display refreshes on background threads at create and restart. In
 * stress-test channels it also starts a test helper by reflection and turns the volume keys into
 * "light" and "dark" events on the EventHub.
 */
package com.sytenia.yimi;

import support.display.DisplayUtil;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quavatro.ingkee.tracker.Trackers;

import app.base.permission.PermissionCallbacks;
import app.kit.common.global.app.lifecycle.FlutterHost;
import app.channel.ChannelManager;
import app.kit.common.helper.reflect.ReflectHelper;
import app.flutter.plugins.FlutterPluginRegistry;
import app.util.ValueHolder;

import events.core.hub.EventHub;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.embedding.engine.plugins.FlutterPlugin;

public class FlutterActivity extends io.flutter.embedding.android.FlutterActivity
    implements FlutterHost, PermissionCallbacks {
  /**
   * Created lazily by provideFlutterEngine and reused on every later call, so one engine serves
   * this activity instance.
   */
  public FlutterEngine flutterEngine;

  @Override
  public void cleanUpFlutterEngine(@NonNull FlutterEngine engine) {
    FlutterPluginRegistry registry = FlutterPluginRegistry.instance;
    FlutterEngine flutterEngine = getFlutterEngine();
    // Plugins are removed from the engine by class, and the shared list is then emptied, so a
    // second cleanup finds nothing to remove.
    for (FlutterPlugin plugin : registry.plugins) {
      flutterEngine.getPlugins().remove(plugin.getClass());
    }
    registry.plugins.clear();
    System.gc();
  }

  @Override
  public void configureFlutterEngine(@NonNull FlutterEngine engine) {
    FlutterPluginRegistry.instance.registerAll(getFlutterEngine());
  }

  @Nullable
  @Override
  public FlutterEngine provideFlutterEngine(@NonNull Context context) {
    // Keeps an existing engine; on the first call it builds one from the shared FlutterLoader, a
    // new FlutterJNI and the activity's shell arguments, with automatic plugin registration turned
    // off so configureFlutterEngine does the registering.
    flutterEngine =
        flutterEngine == null
            ? new FlutterEngine(
                this, FlutterLoader.getInstance(), new FlutterJNI(), getFlutterShellArgs().toArray(),
                false)
            : flutterEngine;
    return flutterEngine;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Releases the BackgroundService singleton only after the base class has torn down the
    // activity.
    BackgroundService.INS.release();
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // setStatusBarColor exists from API 21, so older devices keep the default status bar.
    if (Build.VERSION.SDK_INT >= 21) {
      Window window = getWindow();
      window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
      window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
      window.setStatusBarColor(Color.TRANSPARENT);
    }
    // Flutter's embedding reads this extra to decide whether the engine is destroyed together with
    // the activity.
    getIntent().putExtra("destroy_engine_with_activity", true);

    // The refresh runs on its own thread so onCreate does not wait for it.
    new Thread(
            () -> {
              DisplayUtil.refresh(0, true);
            })
        .start();

    // Needs API 23 for canDrawOverlays, a stress-test channel and overlay permission; the helper
    // is reached by class name through reflection, and any exception is swallowed so startup goes
    // on.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
        && ChannelManager.isStressTest()
        && Settings.canDrawOverlays(this)) {
      try {
        ReflectHelper.on("com.wellara.qa_test.QAManager")
            .call("getInstance")
            .call("init", getApplicationContext());
        ReflectHelper.on("com.wellara.qa_test.QAManager")
            .call("getInstance")
            .call("floatViewShow", new Object[] {});
      } catch (Exception e) {

      }
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Tracking is on only between resume and stop.
    Trackers.getInstance().setEnable(true);
  }

  @Override
  public void onStop() {
    super.onStop();
    Trackers.getInstance().setEnable(false);
  }

  @Override
  public void onRestart() {
    super.onRestart();
    new Thread(
            () -> {
              DisplayUtil.refresh(1, false);
            })
        .start();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Volume keys still reach super afterwards, so their normal handling is kept.
    if (ChannelManager.isStressTest()) {
      if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP) {
        EventHub.getDefault().post(new ValueHolder("light"));
      } else if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
        EventHub.getDefault().post(new ValueHolder("dark"));
      }
    }
    return super.onKeyDown(keyCode, event);
  }
}
