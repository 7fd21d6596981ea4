/*
 * Stand-in for the media engine's native video encoder and stream sender (native, not in the
 * checkout). It encodes nothing: startSend connects to the host and port that an rtmp push URL
 * names (default 1935) and keeps the connection while sending, so a run points the push URL at a
 * server on this machine; a Kronos room link (UDP) and a local recording need no connection.
 * Frames handed to it are counted; events are kept in order.
 */
package com.quavatro.meelivevideo;

import android.net.Uri;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

public class VideoSender {
    public static boolean qualityAssurance;
    public static int qualityReports;

    public String url;
    public String kronosServer;
    public StreamParamsConfig config;
    public float speed = 1f;
    public boolean pk;
    public volatile boolean sending;
    public volatile long frames;
    public final List<String> events = new ArrayList<>();
    final Object hwEncoder;
    Socket socket;

    public VideoSender(String url, Object hwEncoder) {
        this.url = url;
        this.hwEncoder = hwEncoder;
    }

    public static void beginQualityAssurance() {
        qualityAssurance = true;
    }

    /** Ends the quality session; a report counts only when a session was begun. */
    public static void submitQualityInfo(boolean finished) {
        if (qualityAssurance) {
            qualityReports++;
        }
        qualityAssurance = qualityAssurance && !finished;
    }

    public Object getHWEncoder() {
        return hwEncoder;
    }

    /** False when the rtmp server can't be reached. */
    public synchronized boolean startSend(StreamParamsConfig config) {
        this.config = config;
        if (kronosServer == null && url != null && url.startsWith("rtmp://")) {
            Uri uri = Uri.parse(url);
            try {
                socket = new Socket();
                socket.connect(new InetSocketAddress(uri.getHost(), uri.getPort() > 0 ? uri.getPort() : 1935), 3000);
            } catch (IOException | IllegalArgumentException e) {
                socket = null;
                sending = false;
                events.add("connect failed: " + e.getMessage());
                return false;
            }
        }
        sending = true;
        return true;
    }

    public synchronized void stopSend() {
        sending = false;
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
            socket = null;
        }
    }

    public void setVideoSpeed(float speed) {
        this.speed = speed;
    }

    public void previewFrame(byte[] frame) {
        if (sending && frame != null) {
            frames++;
        }
    }

    /** Pushes the encoder's pending H.264 output; there is none here, so only a sending link counts it. */
    public void senderH264Data(int offset, int length) {
        if (sending) {
            frames++;
        }
    }

    public void sendEvent(int event) {
        events.add(String.valueOf(event));
    }

    public void postEventAI(int type, String body, int length, int flags) {
        events.add(type + ":" + body);
    }

    public void notifyPKStart() {
        pk = true;
    }

    public void notifyPKEnd() {
        pk = false;
    }

    public void setKronosInfo(String url, String ip, int port, long localSsrc, long dstSsrc, int fecLevel, int oldBwe) {
        this.url = url;
        kronosServer = ip + ":" + port;
    }
}
