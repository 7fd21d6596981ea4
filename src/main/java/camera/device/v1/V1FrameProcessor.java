/*
 * Bridges a V1 camera's preview callback to FrameListeners: start registers a callback that wraps
 * each frame's bytes with the preview description, and stop unregisters it. Listeners may be added
 * before or after start.
 */
package camera.device.v1;

import android.hardware.Camera;

import brilanix.preview.FrameListener;
import brilanix.preview.FrameProcessor;
import brilanix.preview.PreviewFrame;
import brilanix.preview.PreviewParams;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands each preview frame of a V1 camera, with the preview's description, to the listeners.
 */
public class V1FrameProcessor implements FrameProcessor {

    public final V1CameraDevice device;
    public final Camera camera;
    /**
     * Copy-on-write, so a listener added while a frame is being delivered doesn't disturb the
     * loop.
     */
    public final List<FrameListener> listeners = new CopyOnWriteArrayList<>();

    public V1FrameProcessor(V1CameraDevice device, Camera camera) {
        this.device = device;
        this.camera = camera;
    }

    @Override
    public void addFrameListener(FrameListener listener) {
        listeners.add(listener);
    }

    @Override
    public void start() {
        // Read once per start, so every frame until the next start shares this description;
        // restart after the preview settings change.
        final PreviewParams params = device.getPreviewInfo();
        camera.setPreviewCallback(new Camera.PreviewCallback() {
            @Override
            public void onPreviewFrame(byte[] data, Camera camera) {
                PreviewFrame frame = new PreviewFrame(data, params);
                for (FrameListener listener : listeners) {
                    listener.onFrame(frame);
                }
            }
        });
    }

    @Override
    public void stop() {
        camera.setPreviewCallback(null);
    }
}
