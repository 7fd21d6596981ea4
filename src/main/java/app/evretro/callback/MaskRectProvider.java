/*
 * Contract for a mask view: rect mapping, metering and head-border rects, and tip, message, color,
 * progress and text updates.
 */
package app.evretro.callback;

import android.graphics.Rect;
import android.graphics.RectF;

public interface MaskRectProvider {

    RectF getMappedRect(Rect rect);

    void setTip(String text);

    void setColor(int color);

    void setHeadBorderRect(RectF rect);

    RectF getMeteringRect();

    void setMessage(String message);

    void setProgress(int progress);

    void setTextRes(int resRes);
}
