/*
 * Stand-in for the app's ijkplayer fork (a native player, not served). It decodes nothing: it opens
 * the source (a file, or an http(s) URL it downloads into its cache; an rtmp URL it connects to),
 * reads the duration and video size from the header (mp4 mvhd/tkhd, read by Mp4Header; WAV; FLV marks a live stream),
 * and posts the fork's player messages on the main looper: 1 opened, 5 video size, 200/3 first frame,
 * 200/10002 audio start, completion at the end of the media, error -10000 when the source can't be
 * opened or read. Position runs on the clock from start.
 */
package tv.danmaku.ijk.media.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.Surface;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URL;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int IJK_LOG_ERROR = 6;
    public static final int OPT_CATEGORY_FORMAT = 1;
    public static final int OPT_CATEGORY_CODEC = 2;
    public static final int OPT_CATEGORY_PLAYER = 4;
    public static final int SDL_FCC_RV32 = 0x32335652;

    public static int logLevel;
    public static final File cacheDir = new File(System.getProperty("java.io.tmpdir"), "ijkcache");
    static volatile boolean preloadStopped;

    public interface OnNativeInvokeListener {
        boolean onNativeInvoke(int what, Bundle args);
    }

    /** Receives decoded frames when the app draws them itself; this stand-in decodes none. */
    public interface DisplayVideoDataListener {
    }

    public interface OnMediaCodecSelectListener {
        String onMediaCodecSelect(IMediaPlayer mp, String mimeType, int profile, int level);
    }

    /**
     * Events always go to the main looper in this stub; ijkplayer posts them on the looper of the
     * thread that created the player, and uses the main looper only when that thread has none.
     */
    final Handler main = new Handler(Looper.getMainLooper());
    final Map<String, Object> options = new HashMap<>();
    final Map<Integer, Long> debug = new HashMap<>();
    OnInkeMessageListener messageListener;
    OnErrorListener errorListener;
    OnCompletionListener completionListener;
    OnNativeInvokeListener nativeInvokeListener;
    OnMediaCodecSelectListener codecSelectListener;
    OnInfo2Listener info2Listener;
    DisplayVideoDataListener displayListener;

    String source;
    File media;
    String nodeIp;
    boolean live, prepared, playing, looping, muted, released;
    long durationMs, positionMs, startedAt, playStartMs;
    int width, height, httpCode, audioSid;
    float volume = 1f, speed = 1f;
    long wavData = -1, wavBytesPerSec, wavBytes;
    int wavBlock;
    String dumpPath;
    long dumpFrom = -1;
    int generation;

    public IjkMediaPlayer(IjkLibLoader loader) {
        // Only "ijkplayer" is loaded here, and a null loader loads nothing. ijkplayer loads its
        // ijkffmpeg, ijksdl and ijkplayer libraries through the loader, and falls back to
        // System.loadLibrary when no loader is given.
        if (loader != null) {
            loader.loadLibrary("ijkplayer");
        }
    }

    /**
     * Here the level is only kept in a field and changes no logging; in ijkplayer this is a native
     * call that sets the native player's log level.
     */
    public static void native_setLogLevel(int level) {
        logLevel = level;
    }

    /** Downloads the URL into the cache in the background, under the md5 of the URL. */
    public static void setPlayerCachePreload(final String url, long msec) {
        preloadStopped = false;
        new Thread(() -> {
            try {
                download(url, cacheFile(md5(url)));
            } catch (IOException ignored) {
            }
        }).start();
    }

    /**
     * In this stub options are only kept in a map, and the only ones ever read are the player's
     * start-on-prepared and mediacodec values. ijkplayer hands every option to its native player.
     */
    public void setOption(int category, String name, long value) {
        options.put(category + ":" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + ":" + name, value);
    }

    public void setOnInkeMessageListener(OnInkeMessageListener l) { messageListener = l; }
    public void setOnErrorListener(OnErrorListener l) { errorListener = l; }
    public void setOnCompletionListener(OnCompletionListener l) { completionListener = l; }
    public void setOnNativeInvokeListener(OnNativeInvokeListener l) { nativeInvokeListener = l; }
    public void setOnMediaCodecSelectListener(OnMediaCodecSelectListener l) { codecSelectListener = l; }

    public void setOnInfo2Listener(OnInfo2Listener l) { info2Listener = l; }

    public void setDataSource(String path) {
        source = path;
    }

    /**
     * The surface is ignored and no frame is ever drawn, whereas ijkplayer renders the video into
     * the surface it is given.
     */
    public void setDisplay(Surface surface) {
    }

    /**
     * The holder is ignored as well; ijkplayer takes its surface and draws into it.
     */
    public void setDisplay(android.view.SurfaceHolder holder) {
    }

    public void setDisplayInterface(DisplayVideoDataListener l, boolean auxiliary) {
        displayListener = l;
    }

    public void enableFilter(boolean enable) {
        options.put("filter", enable ? 1L : 0L);
    }

    public void enableVideoFadeOut(boolean enable) {
        options.put("fadeout", enable ? 1L : 0L);
    }

    public void setFilterType(String type, int level) {
        options.put("filtertype", type + ":" + level);
    }

    public void setAudioGain(int gain) {
        options.put("gain", (long) gain);
    }

    /** Switches to another source, carrying on playing once it is open. */
    public void transform(String path) {
        stop();
        source = path;
        positionMs = 0;
        prepareAsync();
    }

    /** Back to the idle state: no source, nothing open. */
    public void reset() {
        stop();
        source = null;
        media = null;
        live = false;
        durationMs = positionMs = 0;
        width = height = 0;
        wavData = -1;
        debug.clear();
    }

    /** The position in the media, the timestamp a partner stream follows. */
    public long getExtraTS() {
        return getCurrentPosition();
    }

    public String getDebugMetaData() {
        return "duration=" + durationMs + ";size=" + width + "x" + height + ";live=" + live;
    }

    public String getDebugCacheInfo() {
        return media == null ? "cached=0" : "cached=" + media.length();
    }

    public void prepareAsync() {
        if (source == null) {
            throw new IllegalStateException("no data source");
        }
        final int gen = ++generation;
        debug.put(1, now());
        final String src = source;
        if (src.startsWith("http://") || src.startsWith("https://") || src.startsWith("rtmp://")) {
            new Thread(() -> open(src, gen)).start();
        } else {
            open(src, gen);
        }
    }

    void open(String src, int gen) {
        debug.put(2, now());
        try {
            File f;
            if (src.startsWith("rtmp://")) {
                URI uri = URI.create(src);
                try (Socket s = new Socket()) {
                    s.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
                    nodeIp = s.getInetAddress().getHostAddress();
                }
                live = true;
                f = null;
            } else if (src.startsWith("http")) {
                nodeIp = InetAddress.getByName(new URL(src).getHost()).getHostAddress();
                f = cacheFile(md5(src));
                if (!f.exists()) {
                    httpCode = download(src, f);
                } else {
                    httpCode = 200;
                }
            } else {
                f = new File(src.startsWith("file://") ? src.substring(7) : src);
            }
            debug.put(3, now());
            debug.put(4, now());
            if (f != null) {
                probe(f);
            }
            media = f;
            debug.put(6, now());
            post(gen, () -> onPrepared());
        } catch (IOException | RuntimeException e) {
            post(gen, () -> {
                if (errorListener != null) {
                    errorListener.onError(this, -10000, 0);
                }
            });
        }
    }

    void probe(File f) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
            byte[] head = new byte[12];
            in.readFully(head);
            String tag = new String(head, 0, 4, "ISO-8859-1");
            if (tag.startsWith("FLV")) {
                live = true;
            } else if (tag.equals("RIFF") && new String(head, 8, 4, "ISO-8859-1").equals("WAVE")) {
                probeWav(in);
            } else if (new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                Mp4Header header = new Mp4Header();
                header.boxes(in, 0, in.length());
                durationMs = header.durationMs;
                width = header.width;
                height = header.height;
            } else {
                throw new IOException("unknown media format");
            }
        }
    }

    void probeWav(RandomAccessFile in) throws IOException {
        long pos = 12;
        while (pos + 8 <= in.length()) {
            in.seek(pos);
            byte[] id = new byte[4];
            in.readFully(id);
            long size = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
            String name = new String(id, "ISO-8859-1");
            if (name.equals("fmt ")) {
                in.skipBytes(8);
                wavBytesPerSec = Integer.reverseBytes(in.readInt()) & 0xffffffffL;
                wavBlock = Short.reverseBytes(in.readShort());
            } else if (name.equals("data")) {
                wavData = pos + 8;
                wavBytes = Math.min(size, in.length() - wavData);
            }
            pos += 8 + size + (size & 1);
        }
        if (wavBytesPerSec <= 0 || wavData < 0) {
            throw new IOException("bad wav header");
        }
        durationMs = wavBytes * 1000 / wavBytesPerSec;
    }

    /**
     * What an mp4 header tells: the duration (mvhd) and the first video track's size and rotation
     * (its tkhd's size and matrix).
     */
    public static final class Mp4Header {
        public long durationMs;
        public int width, height, rotation;

        /** The header of an mp4 file; IOException when the file is missing or no mp4. */
        public static Mp4Header read(File f) throws IOException {
            try (RandomAccessFile in = new RandomAccessFile(f, "r")) {
                byte[] head = new byte[8];
                in.readFully(head);
                if (!new String(head, 4, 4, "ISO-8859-1").equals("ftyp")) {
                    throw new IOException("not an mp4 file");
                }
                Mp4Header header = new Mp4Header();
                header.boxes(in, 0, in.length());
                return header;
            }
        }

        void boxes(RandomAccessFile in, long start, long end) throws IOException {
            long pos = start;
            while (pos + 8 <= end) {
                in.seek(pos);
                long size = in.readInt() & 0xffffffffL;
                byte[] id = new byte[4];
                in.readFully(id);
                String type = new String(id, "ISO-8859-1");
                long header = 8;
                if (size == 1) {
                    size = in.readLong();
                    header = 16;
                } else if (size == 0) {
                    size = end - pos;
                }
                if (size < header) {
                    throw new IOException("bad mp4 box");
                }
                if (type.equals("moov") || type.equals("trak")) {
                    boxes(in, pos + header, pos + size);
                } else if (type.equals("mvhd")) {
                    int version = in.readUnsignedByte();
                    in.skipBytes(3 + (version == 1 ? 16 : 8));
                    long timescale = in.readInt() & 0xffffffffL;
                    long duration = version == 1 ? in.readLong() : in.readInt() & 0xffffffffL;
                    durationMs = timescale > 0 ? duration * 1000 / timescale : 0;
                } else if (type.equals("tkhd") && width == 0) {
                    in.seek(pos + size - 44);
                    int a = in.readInt(), b = in.readInt();
                    rotation = (int) Math.round(Math.toDegrees(Math.atan2(b, a)) + 360) % 360;
                    in.seek(pos + size - 8);
                    width = in.readInt() >>> 16;
                    height = in.readInt() >>> 16;
                }
                pos += size;
            }
        }
    }

    void onPrepared() {
        prepared = true;
        message(1, 0, 0);
        if (width > 0 && height > 0) {
            message(5, width, height);
        }
        Object startOnPrepared = options.get(OPT_CATEGORY_PLAYER + ":start-on-prepared");
        if (!(startOnPrepared instanceof Long) || (Long) startOnPrepared != 0) {
            start();
        }
    }

    public void start() {
        if (!prepared || playing || released) {
            return;
        }
        boolean first = !debug.containsKey(8);
        playing = true;
        startedAt = SystemClock.uptimeMillis();
        if (first) {
            debug.put(7, now());
            debug.put(8, now());
            if (width > 0) {
                debug.put(17, debug.get(2));
                debug.put(18, debug.get(6));
                message(200, 3, 0);
            }
            debug.put(15, debug.get(2));
            debug.put(16, debug.get(6));
            message(200, 10002, 0);
        }
        scheduleEnd();
    }

    void scheduleEnd() {
        final int gen = generation;
        main.removeCallbacksAndMessages(this);
        if (live || durationMs <= 0 || !playing) {
            return;
        }
        long left = (long) ((durationMs - getCurrentPosition()) / speed);
        main.postAtTime(() -> {
            if (gen != generation || !playing) {
                return;
            }
            if (looping) {
                positionMs = 0;
                startedAt = SystemClock.uptimeMillis();
                scheduleEnd();
                return;
            }
            positionMs = durationMs;
            playing = false;
            if (completionListener != null) {
                completionListener.onCompletion(this);
            }
        }, this, SystemClock.uptimeMillis() + Math.max(0, left));
    }

    public void pause() {
        if (playing) {
            positionMs = getCurrentPosition();
            playing = false;
            main.removeCallbacksAndMessages(this);
        }
    }

    public void stop() {
        pause();
        prepared = false;
        generation++;
    }

    public void release() {
        stop();
        released = true;
        messageListener = null;
        errorListener = null;
        completionListener = null;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void seekTo(long msec) {
        positionMs = durationMs > 0 ? Math.max(0, Math.min(msec, durationMs)) : 0;
        startedAt = SystemClock.uptimeMillis();
        message(2, 0, 0);
        scheduleEnd();
    }

    /**
     * The position comes from the uptime clock since start, scaled by the speed, and not from any
     * decoded media; ijkplayer reports its native playback clock.
     */
    public long getCurrentPosition() {
        if (live) {
            return playing ? SystemClock.uptimeMillis() - startedAt + positionMs : positionMs;
        }
        long pos = positionMs + (playing ? (long) ((SystemClock.uptimeMillis() - startedAt) * speed) : 0);
        return Math.min(pos, durationMs);
    }

    public long getDuration() {
        return durationMs;
    }

    public int getVideoWidth() {
        return width;
    }

    public int getVideoHeight() {
        return height;
    }

    public void setLooping(boolean looping) {
        this.looping = looping;
    }

    public void setVolume_(float volume) {
        this.volume = volume;
    }

    public void setAllVolume_(float volume) {
        this.volume = volume;
    }

    public void setAudioMute(boolean mute) {
        muted = mute;
    }

    public void setAudioSID(int sid) {
        audioSid = sid;
    }

    public void setAudioSpeed(float speed) {
        if (speed > 0) {
            positionMs = getCurrentPosition();
            startedAt = SystemClock.uptimeMillis();
            this.speed = speed;
            scheduleEnd();
        }
    }

    public void setAudioFade(int ms) {
        options.put("fade", (long) ms);
    }

    /** The position playback starts from. */
    public void startPlayTime(long ms) {
        positionMs = Math.max(0, ms);
    }

    public void setPlaybackChaseRate(boolean enable, float slow, float fast, int minDelay, int maxDelay) {
        options.put("chase", new Object[]{enable, slow, fast, minDelay, maxDelay});
    }

    public long getDebugInfoLong(int key) {
        switch (key) {
            case 5:
                return httpCode;
            case 11:
                return (long) (speed * 1000);
            case 12:
                return playing ? SystemClock.uptimeMillis() - startedAt : 0;
            default:
                Long v = debug.get(key);
                return v == null ? 0 : v;
        }
    }

    /** 2 when MediaCodec decoding is asked for, 1 for the software decoder. */
    public int getVideoDecoder() {
        // This reports the decoder asked for through the mediacodec option and never 0. ijkplayer
        // reports the decoder actually in use, and 0 while that is still unknown.
        Object v = options.get(OPT_CATEGORY_PLAYER + ":mediacodec");
        return v instanceof Long && (Long) v != 0 ? 2 : 1;
    }

    public String getNodeIp() {
        return nodeIp;
    }

    /** A live stream is shown as it arrives; a file has no delay. */
    public long getPlayerDelayMs() {
        return 0;
    }

    /** What is already read ahead of the position: the rest of a file, none of a live stream. */
    public long getAudioCachedDuration() {
        return live ? 0 : durationMs - getCurrentPosition();
    }

    /** Level 0-100 of the WAV samples at the position, scaled by the volume; 0 when muted or stopped. */
    public int getVoicePower() {
        if (!playing || muted || media == null || wavData < 0) {
            return 0;
        }
        try (RandomAccessFile in = new RandomAccessFile(media, "r")) {
            long at = wavData + getCurrentPosition() * wavBytesPerSec / 1000 / 2 * 2;
            byte[] buf = new byte[(int) Math.min(2048, Math.max(0, wavData + wavBytes - at))];
            in.seek(at);
            in.readFully(buf);
            double sum = 0;
            for (int i = 0; i + 1 < buf.length; i += 2) {
                short s = (short) ((buf[i] & 0xff) | (buf[i + 1] << 8));
                sum += (double) s * s;
            }
            double rms = buf.length < 2 ? 0 : Math.sqrt(sum / (buf.length / 2));
            return (int) Math.min(100, rms * 100 / 32768 * volume);
        } catch (IOException e) {
            return 0;
        }
    }

    public int setAudioDumpPath(String path) {
        dumpPath = path;
        return 0;
    }

    public int setAudioDumpStart() {
        if (dumpPath == null) {
            return -1;
        }
        dumpFrom = getCurrentPosition();
        return 0;
    }

    /** Writes the WAV audio played since setAudioDumpStart to the dump path. */
    public int setAudioDumpStop() {
        if (dumpFrom < 0 || dumpPath == null || media == null || wavData < 0) {
            return -1;
        }
        long from = wavData + dumpFrom * wavBytesPerSec / 1000 / 2 * 2;
        long to = wavData + getCurrentPosition() * wavBytesPerSec / 1000 / 2 * 2;
        dumpFrom = -1;
        try (RandomAccessFile in = new RandomAccessFile(media, "r");
             OutputStream out = new FileOutputStream(dumpPath)) {
            byte[] buf = new byte[(int) Math.max(0, to - from)];
            in.seek(from);
            in.readFully(buf);
            out.write(buf);
            return 0;
        } catch (IOException e) {
            return -1;
        }
    }

    /** Downloads the URL into the cache under the given key. */
    public void playCache(String key, String url) throws IOException {
        preloadStopped = false;
        download(url, cacheFile(key));
    }

    public void playCacheBackground(final String key, final String url) {
        new Thread(() -> {
            try {
                playCache(key, url);
            } catch (IOException ignored) {
            }
        }).start();
    }

    public boolean checkPreDownloadedFile(String key) {
        return cacheFile(key).exists();
    }

    public void stopPlayerCachePreload() {
        preloadStopped = true;
    }

    void message(final int what, final int arg1, final int arg2) {
        post(generation, () -> {
            if (messageListener != null) {
                Message m = Message.obtain();
                m.what = what;
                m.arg1 = arg1;
                m.arg2 = arg2;
                messageListener.onMessage(m, null);
            }
        });
    }

    void post(final int gen, final Runnable r) {
        main.post(() -> {
            if (gen == generation && !released) {
                r.run();
            }
        });
    }

    static long now() {
        return SystemClock.uptimeMillis() * 1000;
    }

    static File cacheFile(String key) {
        return new File(cacheDir, key);
    }

    /** Copies the URL (or a local path) into the file; a partial copy is removed. Returns the HTTP code. */
    static int download(String url, File dst) throws IOException {
        dst.getParentFile().mkdirs();
        File part = new File(dst.getPath() + ".part");
        int code = 0;
        InputStream in;
        if (url.startsWith("http")) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            code = c.getResponseCode();
            if (code >= 400) {
                throw new IOException("http " + code);
            }
            in = c.getInputStream();
        } else {
            in = new java.io.FileInputStream(url.startsWith("file://") ? url.substring(7) : url);
        }
        try (InputStream input = in; OutputStream out = new FileOutputStream(part)) {
            byte[] buf = new byte[8192];
            for (int n, total = 0; (n = input.read(buf)) > 0; total += n) {
                if (total == 0 && n >= 3 && buf[0] == 'F' && buf[1] == 'L' && buf[2] == 'V') {
                    out.write(buf, 0, n);
                    break; // a live FLV stream has no end: its header is enough to open it
                }
                if (preloadStopped) {
                    throw new IOException("cache preload stopped");
                }
                out.write(buf, 0, n);
            }
        } catch (IOException e) {
            part.delete();
            throw e;
        }
        if (!part.renameTo(dst)) {
            throw new IOException("can't move " + part);
        }
        return code;
    }

    static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
