/*
 * Stand-in for Tencent Youtu's face liveness engine (native, with its own models; not served or
 * rebuilt). It reads the face from the frame it is given: the bounding box of the frame's bright
 * pixels (luma 128 and above) on a darker background, in the frame's own coordinates; no bright
 * pixels means no face. The share of bright pixels in the box is every landmark's visibility; the
 * box moving or changing size by a tenth since the previous frame counts as the liveness action
 * (blink, mouth, head). While a live check runs, the brightest face frame is kept as the best image.
 */
package com.tencent.youtulivecheck;

import android.graphics.Bitmap;

public class YoutuLiveCheck {

    public static class FaceStatus {
        public int x, y, w, h;
        public float pitch, yaw, roll;
        public float[] pointsVis = new float[90];
        public float illumination_score, blur_score;
        public int liveness_eye, liveness_mouth, liveness_head;
    }

    private static int safetyLevel;

    private FaceStatus last;
    private boolean checking;
    private Bitmap best;
    private float bestScore = -1;

    public static void setSafetyLevel(int level) {
        safetyLevel = level;
    }

    public static int getSafetyLevel() {
        return safetyLevel;
    }

    public void DoDetectionInit() {
        last = null;
    }

    public FaceStatus DoDetectionProcessWithRotation(byte[] nv21, int width, int height, boolean front, int tag, float[] rgbSum) {
        int left = width, top = height, right = -1, bottom = -1;
        long sum = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int luma = nv21[y * width + x] & 0xff;
                sum += luma;
                if (luma >= 128) {
                    left = Math.min(left, x);
                    right = Math.max(right, x);
                    top = Math.min(top, y);
                    bottom = Math.max(bottom, y);
                }
            }
        }
        if (rgbSum != null && rgbSum.length > 0) {
            rgbSum[0] = sum / (float) (width * height);
        }
        if (right < 0) {
            last = null;
            return null;
        }
        FaceStatus status = new FaceStatus();
        status.x = left;
        status.y = top;
        status.w = right - left + 1;
        status.h = bottom - top + 1;
        long bright = 0, boxSum = 0;
        for (int y = top; y <= bottom; y++) {
            for (int x = left; x <= right; x++) {
                int luma = nv21[y * width + x] & 0xff;
                boxSum += luma;
                if (luma >= 128) {
                    bright++;
                }
            }
        }
        java.util.Arrays.fill(status.pointsVis, bright / (float) (status.w * status.h));
        status.illumination_score = boxSum / (float) (status.w * status.h);
        if (last != null && (Math.abs(status.x - last.x) + Math.abs(status.y - last.y) > status.w / 10
                || Math.abs(status.w * status.h - last.w * last.h) > last.w * last.h / 10)) {
            status.liveness_eye = status.liveness_mouth = status.liveness_head = 1;
        }
        last = status;
        if (checking && status.illumination_score > bestScore) {
            bestScore = status.illumination_score;
            best = greyImage(nv21, width, height);
        }
        return status;
    }

    /** The frame's brightness as a grey picture. */
    public static Bitmap greyImage(byte[] nv21, int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int luma = nv21[i] & 0xff;
            pixels[i] = 0xff000000 | luma << 16 | luma << 8 | luma;
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    public void StartLiveCheck() {
        checking = true;
        best = null;
        bestScore = -1;
    }

    public void EndLiveCheck() {
        checking = false;
    }

    /** The best face frame of the last live check, or null if it saw no face. */
    public Bitmap GetResultLiveCheckImage() {
        return best;
    }
}
