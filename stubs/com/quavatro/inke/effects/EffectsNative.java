/*
 * Stand-in for the effects SDK's native entry (native, not in the checkout): it keeps the last
 * parameters applied to each effect. There is no GPU or model here: an engine handle draws nothing
 * (process hands back the input texture) and its face detector finds no faces.
 */
package com.quavatro.inke.effects;

import android.content.res.AssetManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EffectsNative {

    /** effect id -> {rotation, enabled, json, extra} last applied. */
    public static final Map<Integer, Object[]> applied = new ConcurrentHashMap<>();

    public static void applyEffectParam(int rotation, int effect, boolean enabled, String json, int extra) {
        applied.put(effect, new Object[]{rotation, enabled, json, extra});
    }

    public static final int IKCV_INFER_MASK_FACEALIMENT = 1;
    public static final int IKCV_INFER_MASK_EXPRESSION = 1 << 1;
    public static final int IKCV_INFER_MASK_LIPSEGMENT = 1 << 2;
    public static final int IKCV_INFER_MASK_STAR = 1 << 3;
    public static final int IKCV_INFER_MASK_GUESTURE = 1 << 4;

    public enum frameRotate {
        CLOCK_ROTATE_0, CLOCK_ROTATE_90, CLOCK_ROTATE_180, CLOCK_ROTATE_270
    }

    public static class FaceDetectorConfig {
        public final IKCVFaceDetectListener listener;

        public FaceDetectorConfig(IKCVFaceDetectListener listener) {
            this.listener = listener;
        }
    }

    /** handle -> the detectors set up on it, by mask. */
    public static final Map<Integer, Map<Integer, FaceDetectorConfig>> engines = new ConcurrentHashMap<>();
    static int nextHandle;

    public static synchronized int init(Object owner, String loader, int width, int height, AssetManager assets) {
        int handle = ++nextHandle;
        engines.put(handle, new ConcurrentHashMap<>());
        return handle;
    }

    public static void setOutput(int handle, int width, int height, int texture, float[] matrix) {
    }

    public static void addListener(int handle, IKCVEffectsListener listener, int flags) {
    }

    public static void initDetector(int handle, String resourceDir, int mask, FaceDetectorConfig config) {
        Map<Integer, FaceDetectorConfig> detectors = engines.get(handle);
        if (detectors != null && config != null) {
            detectors.put(mask, config);
        }
    }

    public interface DetectListener {
        void detectResult(String json);
    }

    /** listener id -> {handle, mask, listener} of the script side's detectors. */
    public static final Map<Integer, Object[]> detectListeners = new ConcurrentHashMap<>();
    static int nextListener;

    public static synchronized int addDetectListener(int handle, int mask, DetectListener listener) {
        detectListeners.put(++nextListener, new Object[]{handle, mask, listener});
        return nextListener;
    }

    public static void removeDetectListener(int handle, int mask, int id) {
        detectListeners.remove(id);
    }

    /**
     * Finds no face in the frame: the face detector hears of an empty result, the handle's detect
     * listeners of an empty face list.
     */
    public static void detect(int handle, byte[] data, int width, int height, int format, int rotation,
                              int outRotation, boolean mirror, long timestamp) {
        for (Object[] entry : detectListeners.values()) {
            if ((Integer) entry[0] == handle) {
                ((DetectListener) entry[2]).detectResult("{\"faces\":[]}");
            }
        }
        Map<Integer, FaceDetectorConfig> detectors = engines.get(handle);
        FaceDetectorConfig face = detectors == null ? null : detectors.get(IKCV_INFER_MASK_FACEALIMENT);
        if (face != null && face.listener != null) {
            face.listener.faceDetectResult(new CheetahResult[0]);
        }
    }

    public static int process(int handle, int texture, float[] matrix, long timestamp) {
        return texture;
    }

    public static void uninit(int handle) {
        engines.remove(handle);
    }
}
