package com.quavatro.meelivevideo;

/**
 * The media engine's native side: loads its libraries once for every class with native methods.
 */
public class VideoEngine {

    /** The engine's native library (libmeelivevideo.so). */
    public static final String LIBRARY = "meelivevideo";

    /**
     * Set only after loadLibrary returns, so a failed load leaves it false and the next call tries
     * again.
     */
    public static boolean loaded;

    public static final VideoEngine inst = new VideoEngine();

    /** The engine object the native senders are set up with. */
    public static VideoEngine getInst() {
        return inst;
    }

    /**
     * Loads the library on the first call; later calls return at once after a success.
     *
     * @throws UnsatisfiedLinkError when the library is not in the app
     */
    public static synchronized void loadLibraries() {
        if (!loaded) {
            System.loadLibrary(LIBRARY);
            loaded = true;
        }
    }
}
