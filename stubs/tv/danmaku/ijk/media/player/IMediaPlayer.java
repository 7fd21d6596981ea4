/*
 * Stand-in for ijkplayer's player interface (the app's ijkplayer fork is native and not served):
 * the listener types the app registers.
 */
package tv.danmaku.ijk.media.player;

import android.os.Message;

public interface IMediaPlayer {

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, Object extra);
    }

    interface OnInfo2Listener {
        boolean onInfo(int what, int arg1, int arg2, Object extra);
    }

    /** The fork's player messages: what, arg1 and arg2 as the native player posts them. */
    interface OnInkeMessageListener {
        void onMessage(Message msg, Object extra);
    }
}
