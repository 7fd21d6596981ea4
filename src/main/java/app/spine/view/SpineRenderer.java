/*
 * Connects the Cocos2d-x Spine helper to a single SpineRenderState that draws into a Flutter
 * texture. Commands such as play and stop are queued to the render thread through runOnGLThread.
 * Animation-complete notices and native log lines are handed back to the Android main thread.
 */
package app.spine.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import support.util.MiscUtils;

import io.flutter.view.TextureRegistry;

import java.util.List;

import lib.functions.Callback;

import org.cocos2dx.lib.Cocos2dxHelperForSpine;
import org.cocos2dx.lib.Cocos2dxRendererForSpine;
import org.cocos2dx.lib.SpineEventManager;
import org.cocos2dx.lib.SpineHeadEntity;

public class SpineRenderer implements Cocos2dxHelperForSpine.Cocos2dxHelperListener {

    static {
        try {
            // Loads the native library once, when the class is first initialized; an Exception
            // here is printed rather than thrown.
            System.loadLibrary("cocos2dx");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public TextureRegistry.SurfaceTextureEntry surfaceEntry;
    public SpineRenderState renderer = null;
    public Context context;
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both handler fields refer to the same main-thread Handler.
     */
    public final Handler handler = mainHandler;
    /** The render state, under the name the player's owner uses. */
    public SpineRenderState surface;
    /** The controller that owns this renderer. */
    public Object owner;

    public Callback<String> completeCallback;

    public SpineRenderer(Context context, TextureRegistry.SurfaceTextureEntry surfaceEntry) {
        this.context = context;
        this.surfaceEntry = surfaceEntry;
        // Passes this object to the helper as its Cocos2dxHelperListener before any render state
        // exists.
        Cocos2dxHelperForSpine.init(this.context, this);
        // The size is fixed at 720x1080. The render thread starts, in the paused state, once the
        // state has its renderer, which the thread calls after its EGL setup.
        SpineRenderState rs = new SpineRenderState(this.surfaceEntry, 720, 1080);
        rs.renderer = new Cocos2dxRendererForSpine();
        rs.renderThread.start();
        this.renderer = rs;
        this.surface = rs;
    }

    /** The render thread is already running from the constructor. */
    public void prepare() {
    }

    @Override
    public void showDialog(final String title, final String message) {
        String msg = "Cocos2dxView showDialog " + title + " " + message;
    }

    @Override
    @TargetApi(3)
    public void runOnGLThread(final Runnable r) {
        String msg = MiscUtils.newBuilder("Cocos2dxView runOnGLThread ")
                .append(renderer != null)
                .toString();
        // With no render state the task is dropped without running.
        if (renderer == null) {
            return;
        }
        if (renderer.renderThread != null) {
            renderer.renderThread.queueEvent(r);
        }
    }

    @Override
    public void log(final String msg) {
        MiscUtils.concat(
                "Cocos2dxView log ",
                msg
        );
        mainHandler.post(() -> {
            MiscUtils.concat(
                    "cocoslog from C++ ",
                    msg
            );
        });
    }

    @Override
    public void animComplete(String animName) {
        String msg = "Cocos2dxView animComplete " + animName;
        // Rendering pauses at once on the calling thread. The callback runs later on the main
        // thread and reads completeCallback only then, so a listener set or cleared in between
        // applies.
        this.pauseRender();
        mainHandler.post(() -> {
            if (completeCallback == null) {
                return;
            }
            completeCallback.call(animName);
        });
    }

    public void play(final String jsonEventList, final List<SpineHeadEntity> spineList) {
        // The task runs on the render thread even while paused, because queued tasks are taken
        // before the pause wait; it unpauses first and then posts event 1 with the event list and
        // entities.
        runOnGLThread(() -> {
            this.resumeRender();
            SpineEventManager.ins()
                    .postEvent(
                            1,
                            jsonEventList,
                            spineList
                    );
        });
    }

    /**
     * Callable from any thread, since it only writes the paused flag and wakes the loop.
     */
    public void pauseRender() {
        if (this.renderer != null && this.renderer.renderThread != null) {
            this.renderer.renderThread.setPaused(true);
        }
    }

    /**
     * Unlike resumeRender, the unpause happens as a queued task on the render thread, after any
     * tasks queued before it.
     */
    public void resumeRenderOnGL() {
        runOnGLThread(() -> {
            if (this.renderer != null && this.renderer.renderThread != null) {
                this.renderer.renderThread.setPaused(false);
            }
        });
    }

    public void resumeRender() {
        if (this.renderer != null && this.renderer.renderThread != null) {
            this.renderer.renderThread.setPaused(false);
        }
    }

    public void stop() {
        runOnGLThread(() -> {
            SpineEventManager.ins()
                    .postEvent(
                            3
                    );
        });

        // The pause is delayed 200 ms on the main thread and then queued to the render thread, so
        // a running loop keeps drawing for about 200 ms after event 3 is queued.
        mainHandler.postDelayed(() -> {
            runOnGLThread(this::pauseRender);
        }, 200L);
    }

    public void setOnCompleteListener(Callback<String> completeCallback) {
        // Replaces any earlier listener; null turns completion callbacks off.
        this.completeCallback = completeCallback;
    }
}
