/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). The activity that hosts an engine: onCreate provides and configures the engine and
 * attaches itself; activity events reach the plugins' listeners; onDestroy detaches, cleans up and,
 * when the intent asks, destroys the engine.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterJNI;
import io.flutter.embedding.engine.FlutterShellArgs;
import io.flutter.embedding.engine.loader.FlutterLoader;

public class FlutterActivity extends Activity {

    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        flutterEngine = provideFlutterEngine(this);
        if (flutterEngine == null) {
            flutterEngine = new FlutterEngine(this, FlutterLoader.getInstance(), new FlutterJNI(),
                    getFlutterShellArgs().toArray(), true);
        }
        // Unlike Flutter's FlutterActivity, this stub sets no content view, so no FlutterView is
        // shown, and it never runs a Dart entrypoint on the engine.
        configureFlutterEngine(flutterEngine);
        flutterEngine.getPlugins().attachToActivity(this);
    }

    public FlutterEngine provideFlutterEngine(Context context) {
        return null;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public void cleanUpFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() {
        return flutterEngine;
    }

    public FlutterShellArgs getFlutterShellArgs() {
        return FlutterShellArgs.fromIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        flutterEngine.getPlugins().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.getPlugins().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.getPlugins().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        flutterEngine.getPlugins().onUserLeaveHint();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        flutterEngine.getPlugins().detachFromActivity();
        cleanUpFlutterEngine(flutterEngine);
        // Here the extra defaults to false for every engine, whereas Flutter's own activity
        // defaults it to true for an engine it created itself, so such an engine survives this
        // activity unless the intent asks.
        if (getIntent().getBooleanExtra("destroy_engine_with_activity", false)) {
            flutterEngine.destroy();
        }
    }
}
