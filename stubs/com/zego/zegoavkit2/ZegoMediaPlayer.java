/*
 * Stand-in for the Zego SDK's media player (closed, not served). It plays a local audio file by the
 * clock: start checks the file and reports start and audio begin, the end comes after the file's
 * duration (read from a WAV header; other files have no known length), a missing file reports an
 * error. Nothing is heard.
 */
package com.zego.zegoavkit2;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class ZegoMediaPlayer {
    final Handler main = new Handler(Looper.getMainLooper());
    IZegoMediaPlayerWithIndexCallback callback;
    int index;
    int volume = 100;
    boolean playing;
    boolean repeat;
    long position;
    long startedAt;
    long duration;

    public void init(int index) {
        this.index = index;
    }

    public void setEventWithIndexCallback(IZegoMediaPlayerWithIndexCallback callback) {
        this.callback = callback;
    }

    public void start(String path, boolean repeat) {
        stop();
        this.repeat = repeat;
        File file = new File(path == null ? "" : path);
        if (!file.isFile()) {
            main.post(() -> {
                if (callback != null) {
                    callback.onPlayError(-1, index);
                }
            });
            return;
        }
        duration = wavDuration(file);
        position = 0;
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        main.post(() -> {
            if (callback != null) {
                callback.onLoadComplete(index);
                callback.onPlayStart(index);
                callback.onAudioBegin(index);
            }
        });
        scheduleEnd();
    }

    void scheduleEnd() {
        main.removeCallbacksAndMessages(this);
        if (!playing || duration <= 0) {
            return;
        }
        main.postAtTime(() -> {
            if (repeat) {
                position = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            playing = false;
            position = duration;
            if (callback != null) {
                callback.onPlayEnd(index);
            }
        }, this, SystemClock.uptimeMillis() + duration - getCurrentDuration());
    }

    public void pause() {
        if (playing) {
            position = getCurrentDuration();
            playing = false;
            main.removeCallbacksAndMessages(this);
            if (callback != null) {
                callback.onPlayPause(index);
            }
        }
    }

    public void resume() {
        if (!playing && duration > 0 && position < duration) {
            playing = true;
            startedAt = SystemClock.uptimeMillis();
            scheduleEnd();
            if (callback != null) {
                callback.onPlayResume(index);
            }
        }
    }

    public void stop() {
        boolean was = playing;
        playing = false;
        position = 0;
        main.removeCallbacksAndMessages(this);
        if (was && callback != null) {
            callback.onPlayStop(index);
        }
    }

    public void uninit() {
        stop();
        callback = null;
    }

    public void seekTo(long ms) {
        position = Math.max(0, duration > 0 ? Math.min(ms, duration) : ms);
        startedAt = SystemClock.uptimeMillis();
        scheduleEnd();
        if (callback != null) {
            callback.onSeekComplete(0, position, index);
        }
    }

    public long getCurrentDuration() {
        long pos = position + (playing ? SystemClock.uptimeMillis() - startedAt : 0);
        return duration > 0 ? Math.min(pos, duration) : pos;
    }

    /**
     * The volume is only kept in this stub, whereas Zego's player uses it to set how loud playback
     * is.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    static long wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[44];
            in.readFully(head);
            if (head[0] != 'R' || head[8] != 'W') {
                return 0;
            }
            long byteRate = (head[28] & 0xff) | (head[29] & 0xff) << 8 | (head[30] & 0xff) << 16 | (long) (head[31] & 0xff) << 24;
            return byteRate > 0 ? (file.length() - 44) * 1000 / byteRate : 0;
        } catch (IOException e) {
            return 0;
        }
    }
}
