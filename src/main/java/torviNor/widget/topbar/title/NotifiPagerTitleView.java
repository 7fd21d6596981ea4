/*
 * Draws a small red dot in the title's top-right corner, over the normal text, while redPoint is
 * set; setRedPoint invalidates the view so the change appears on the next draw.
 */
package torviNor.widget.topbar.title;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.widget.TextView;

/**
 * A tab title that can carry a red point at its top right.
 */
public class NotifiPagerTitleView extends TextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public boolean redPoint;

    public NotifiPagerTitleView(Context context) {
        super(context);
        paint.setColor(Color.RED);
    }

    public void setRedPoint(boolean show) {
        redPoint = show;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (redPoint) {
            // The radius is 3 dp in pixels, e.g. 6 px at density 2, and the centre sits one radius
            // in from the right and top edges, so the dot touches both.
            float radius = getResources().getDisplayMetrics().density * 3;
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
