/*
 * Stand-in for the WeBank SDK's H.264 recorder (closed, not served; the device's encoder isn't
 * here). Between start and stop each preview frame it is fed is written to the file
 * files/WeMediaCodec/video.h264 as a quarter-size grey picture (every fourth pixel of every fourth
 * row of the frame's brightness), so the file grows with the frames recorded. createMediaCodec
 * empties the file; stop(true) keeps it, stop(false) drops it.
 */
package com.webank.record;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class WeMediaManager {

    private static final WeMediaManager INSTANCE = new WeMediaManager();

    private File file;
    private FileOutputStream out;
    private volatile boolean recording;

    public static WeMediaManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        File dir = new File(context.getFilesDir(), "WeMediaCodec");
        dir.mkdirs();
        file = new File(dir, "video.h264");
    }

    public String getH264Path() {
        return file == null ? null : file.getPath();
    }

    public synchronized boolean createMediaCodec(Context context, int cameraId, int width, int height) {
        if (file == null) {
            init(context);
        }
        try {
            close();
            out = new FileOutputStream(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public void start() {
        recording = out != null;
    }

    public synchronized void onPreviewFrame(byte[] nv21, int width, int height) {
        if (!recording || out == null) {
            return;
        }
        byte[] picture = new byte[(width / 4) * (height / 4)];
        int i = 0;
        for (int y = 0; y + 4 <= height; y += 4) {
            for (int x = 0; x + 4 <= width; x += 4) {
                picture[i++] = nv21[y * width + x];
            }
        }
        try {
            out.write(picture);
        } catch (IOException e) {
            recording = false;
        }
    }

    public synchronized void stop(boolean keep) {
        recording = false;
        close();
        if (!keep && file != null) {
            file.delete();
        }
    }

    public synchronized void destroy() {
        recording = false;
        close();
    }

    private void close() {
        if (out != null) {
            try {
                out.close();
            } catch (IOException ignored) {
                // the file keeps what was written
            }
            out = null;
        }
    }
}
