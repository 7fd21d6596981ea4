/*
 * Stand-in for the WeBank face SDK's face frame (closed, not served): a view masking all but a
 * square frame in its upper middle (a tenth of its width from each side, a tenth of its height
 * from the top), with the frame's border, and the face rect when debug info is shown.
 */
package com.webank.facelight.ui.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.View;

public class HeadBorderView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int borderColor, maskColor, frameColor, circleColor;
    public RectF faceRect;
    public boolean showInfo;

    public HeadBorderView(Context context) {
        super(context);
    }

    /** The frame in a width x height area. */
    public static RectF frameIn(float width, float height) {
        return new RectF(width * 0.1f, height * 0.1f, width * 0.9f, height * 0.1f + width * 0.8f);
    }

    /** The frame on the screen. */
    public static Rect getBorderRect(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        RectF frame = frameIn(metrics.widthPixels, metrics.heightPixels);
        return new Rect((int) frame.left, (int) frame.top, (int) frame.right, (int) frame.bottom);
    }

    /** The frame in the camera's focus area space (-1000..1000). */
    public static Rect getFocusRect(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Rect frame = getBorderRect(activity);
        int w = Math.max(1, metrics.widthPixels), h = Math.max(1, metrics.heightPixels);
        return new Rect(frame.left * 2000 / w - 1000, frame.top * 2000 / h - 1000,
                frame.right * 2000 / w - 1000, Math.min(1000, frame.bottom * 2000 / h - 1000));
    }

    public void setBorderColor(int color) {
        borderColor = color;
        invalidate();
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    public void setFrameColor(int color) {
        frameColor = color;
        invalidate();
    }

    public void setFaceRect(RectF rect) {
        faceRect = rect;
        invalidate();
    }

    public void setShowInfo(boolean show) {
        showInfo = show;
    }

    public void setDisplayInfo(boolean show) {
        showInfo = show;
    }

    /** The frame's inner ring. */
    public void setCircleColor(int color) {
        circleColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        RectF frame = frameIn(getWidth(), getHeight());
        Path mask = new Path();
        mask.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mask.addOval(frame, Path.Direction.CCW);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(maskColor);
        canvas.drawPath(mask, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(6);
        paint.setColor(borderColor);
        canvas.drawOval(frame, paint);
        paint.setStrokeWidth(2);
        paint.setColor(circleColor);
        canvas.drawOval(frame, paint);
        if (showInfo && faceRect != null) {
            paint.setColor(frameColor);
            canvas.drawRect(faceRect, paint);
        }
    }
}
