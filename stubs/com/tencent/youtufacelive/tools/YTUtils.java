/*
 * Stand-in for Tencent Youtu's liveness tools (native engine with its own models, not served or
 * rebuilt): no model is loaded, so initModel answers whether its place can be read (the assets,
 * or the given folder); the window brightness and the rect conversions are done for real.
 */
package com.tencent.youtufacelive.tools;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;

public class YTUtils {

    public static volatile String appVersion;

    public static boolean initModel(Context context) {
        try {
            context.getAssets().list("");
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean initModel(Context context, String folder) {
        return new File(folder).isDirectory();
    }

    public static void setAppVersion(String version) {
        appVersion = version;
    }

    /** Brightness 0..255 for this window. */
    public static void setAppBrightness(Activity activity, int brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(params);
    }

    /** A rect in a previewWidth x previewHeight frame, scaled to the screen. */
    public static Rect trans2ScreenRect(Context context, int previewWidth, int previewHeight, Rect rect) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        float sx = metrics.widthPixels / (float) previewWidth;
        float sy = metrics.heightPixels / (float) previewHeight;
        return new Rect((int) (rect.left * sx), (int) (rect.top * sy), (int) (rect.right * sx), (int) (rect.bottom * sy));
    }

    /** A rect in a width x height view, in the camera's metering space (-1000..1000). */
    public static Rect translateToMeteringAreaCoordinate(int width, int height, Rect rect) {
        return new Rect(Math.max(-1000, rect.left * 2000 / width - 1000), Math.max(-1000, rect.top * 2000 / height - 1000),
                Math.min(1000, rect.right * 2000 / width - 1000), Math.min(1000, rect.bottom * 2000 / height - 1000));
    }
}
