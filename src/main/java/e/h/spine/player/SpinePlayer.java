/*
 * Plays queued Spine animations one at a time on a SpineRenderer that draws into a Flutter
 * texture. queueAnim appends an item and calls playNext, which starts the head of the queue only
 * when nothing is playing. The renderer's completion listener clears playing, reports the path and
 * calls playNext again, so items run back to back until the queue is empty and stop is called.
 * Once released is set, queueAnim, playNext and the completion listener return early.
 */
package e.h.spine.player;

import android.content.Context;

import app.spine.view.SpineRenderer;
import support.util.MiscUtils;

import io.flutter.view.TextureRegistry;

import java.util.ArrayDeque;
import java.util.List;
import java.util.Queue;

import org.cocos2dx.lib.SpineHeadEntity;

import rx.functions.Action1;

public class SpinePlayer {

    public SpineRenderer renderer;
    public TextureRegistry.SurfaceTextureEntry textureEntry;
    /**
     * True from renderer.play until the completion listener or stop clears it; while true,
     * playNext starts nothing new.
     */
    public boolean playing;
    public Action1<String> completeCallback;
    public boolean released;
    public final Queue<QueuedAnim> queue = new ArrayDeque<>();

    public SpinePlayer(final Context context, final TextureRegistry.SurfaceTextureEntry textureEntry) {
        this.textureEntry = textureEntry;
        renderer = new SpineRenderer(context, this.textureEntry);
        // playing is cleared before the released check, so a completion after release still resets
        // the flag but reports nothing and plays nothing.
        renderer.setOnCompleteListener(path -> {
            MiscUtils.newBuilder("onPlayComplete. isReleased:").append(released).toString();
            playing = false;
            if (released) return;
            if (completeCallback != null) {
                completeCallback.call(path);
            }
            playNext();
        });
        if (renderer != null) {
            renderer.prepare();
        }
        // Two seconds after construction, playNext runs once. It starts a queued item if nothing
        // is playing by then; with an empty queue it only calls stop.
        renderer.handler.postDelayed(() -> {
            if (renderer != null) {
                playNext();
            }
        }, 2000L);
    }

    public final void playNext() {
        if (released) return;
        if (playing) return;
        MiscUtils.newBuilder("outQueue size :").append(queue.size()).toString();
        QueuedAnim animQueued = queue.poll();
        if (animQueued != null) {
            MiscUtils.newBuilder("outQueue startPlay path=").append(animQueued.path).toString();
            playing = true;
            renderer.play(animQueued.path, animQueued.heads);
        } else {
            // This branch is reached only when playing is false, so stop here just clears the
            // queue without calling renderer.stop.
            stop();
        }
    }

    public void stop() {
        MiscUtils.newBuilder("stopAim size :").append(queue.size()).toString();
        // stop discards every pending item as well, not only the one on screen.
        queue.clear();
        if (playing) {
            if (renderer != null) {
                renderer.stop();
            }
        }
        playing = false;
    }

    public void queueAnim(String path, List<SpineHeadEntity> heads) {
        MiscUtils.concat("runAnim called. path:", path);
        if (released) return;
        queue.add(new QueuedAnim(path, heads));
        playNext();
    }

    public static class QueuedAnim {
        public String path;
        public List<SpineHeadEntity> heads;

        public QueuedAnim(String path, List<SpineHeadEntity> heads) {
            this.path = path;
            this.heads = heads;
        }
    }
}
