/*
 * Stand-in for ijkplayer's native library loader hook (the app's ijkplayer fork is native and not
 * served).
 */
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
