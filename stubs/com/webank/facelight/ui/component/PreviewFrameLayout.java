/*
 * Stand-in for the WeBank face SDK's preview frame (closed, not served): the camera's preview
 * view, a blurred still over it, the face frame and the upload wave, in one layout. Rects of a
 * preview frame (setPreviewSize) map proportionally onto the layout; before it is laid out the
 * layout counts as the frame's size.
 */
package com.webank.facelight.ui.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.webank.mbank.wecamera.view.WeCameraView;

public class PreviewFrameLayout extends FrameLayout {

    private final WeCameraView cameraView;
    private final ImageView blurView;
    private final HeadBorderView borderView;
    private final DynamicWave wave;
    public double aspectRatio;
    public int previewWidth = 1, previewHeight = 1;

    public PreviewFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        cameraView = new WeCameraView(context);
        blurView = new ImageView(context);
        blurView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        blurView.setVisibility(View.GONE);
        borderView = new HeadBorderView(context);
        wave = new DynamicWave(context, null);
        wave.setVisibility(View.GONE);
        addView(cameraView);
        addView(blurView);
        addView(borderView);
        addView(wave);
    }

    public WeCameraView getCameraView() {
        return cameraView;
    }

    public HeadBorderView getHeadBorderView() {
        return borderView;
    }

    public HeadBorderView getBorderView() {
        return borderView;
    }

    public DynamicWave getDynamicWave() {
        return wave;
    }

    public DynamicWave getHeightView() {
        return wave;
    }

    public void setAspectRatio(double ratio) {
        aspectRatio = ratio;
    }

    public void setPreviewSize(int width, int height) {
        previewWidth = width;
        previewHeight = height;
    }

    private float width() {
        return getWidth() > 0 ? getWidth() : previewWidth;
    }

    private float height() {
        return getHeight() > 0 ? getHeight() : previewHeight;
    }

    /** The face frame in this layout. */
    public RectF getHeadBorderRect() {
        return HeadBorderView.frameIn(width(), height());
    }

    /** A rect of the preview frame, in this layout. */
    public RectF mapToPreview(Rect rect) {
        float sx = width() / previewWidth, sy = height() / previewHeight;
        return new RectF(rect.left * sx, rect.top * sy, rect.right * sx, rect.bottom * sy);
    }

    public RectF mapRect(Rect rect) {
        return mapToPreview(rect);
    }

    public RectF mapToViewRect(Rect rect) {
        return mapToPreview(rect);
    }

    public void setBlurImageView(Bitmap bitmap) {
        blurView.setImageBitmap(bitmap);
    }

    public void showBlurImage() {
        blurView.setVisibility(View.VISIBLE);
    }

    public void hideBlurImage() {
        blurView.setVisibility(View.GONE);
    }
}
