/*
 * Stand-in for the Flutter engine's Android embedding (Flutter 1.x API; the engine and Dart can't run
 * here). An engine with no Dart VM: it holds the messenger, the plugins, the texture registry
 * (real SurfaceTextures with increasing ids) and the platform views.
 */
package io.flutter.embedding.engine;

import android.content.Context;
import android.graphics.SurfaceTexture;

import java.util.concurrent.atomic.AtomicLong;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.embedding.engine.loader.FlutterLoader;
import io.flutter.plugin.platform.PlatformViewsController;
import io.flutter.view.TextureRegistry;

public class FlutterEngine {

    private final Context context;
    private final DartExecutor dartExecutor = new DartExecutor();
    private final PlatformViewsController platformViewsController = new PlatformViewsController();
    private final FlutterEngineConnectionRegistry plugins;
    private final String[] dartVmArgs;
    private final AtomicLong nextTextureId = new AtomicLong();
    private final TextureRegistry renderer = new TextureRegistry() {
        @Override
        public SurfaceTextureEntry createSurfaceTexture() {
            final long id = nextTextureId.getAndIncrement();
            final SurfaceTexture texture = new SurfaceTexture((int) id);
            return new SurfaceTextureEntry() {
                @Override
                public SurfaceTexture surfaceTexture() {
                    return texture;
                }

                @Override
                public long id() {
                    return id;
                }

                @Override
                public void release() {
                    texture.release();
                }
            };
        }
    };

    /**
     * Plugins are added by the app itself: this engine never registers any on its own.
     */
    public FlutterEngine(Context context, FlutterLoader flutterLoader, FlutterJNI flutterJNI, String[] dartVmArgs,
                         boolean automaticallyRegisterPlugins) {
        // The loader, the JNI object and automaticallyRegisterPlugins are ignored here; the real
        // engine, given true, registers the app's generated plugins itself.
        this.context = context.getApplicationContext();
        this.dartVmArgs = dartVmArgs;
        this.plugins = new FlutterEngineConnectionRegistry(this.context, this);
    }

    public Context getContext() {
        return context;
    }

    public String[] getDartVmArgs() {
        return dartVmArgs;
    }

    public DartExecutor getDartExecutor() {
        return dartExecutor;
    }

    public FlutterEngineConnectionRegistry getPlugins() {
        return plugins;
    }

    public TextureRegistry getRenderer() {
        return renderer;
    }

    public PlatformViewsController getPlatformViewsController() {
        return platformViewsController;
    }

    /** Detaches the activity and every plugin. */
    public void destroy() {
        plugins.destroy();
    }
}
