/*
 * Stand-in for cocos2d-x's audio focus manager (the engine's Java library is not served): asks
 * the system for audio focus for the engine's sound and gives it back.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.media.AudioManager;

public class Cocos2dxAudioFocusManager {

    private static final AudioManager.OnAudioFocusChangeListener listener = change -> { };

    public static boolean registerAudioFocusListener(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        return audio.requestAudioFocus(listener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
                == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public static void unregisterAudioFocusListener(Context context) {
        AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        audio.abandonAudioFocus(listener);
    }
}
