/*
 * FrameLayout that declares it has no overlapping content, so Android can apply alpha to each
 * child's drawing directly instead of first rendering the layout into an offscreen buffer.
 */
package com.quavatro.ingkee.mechanism.highperformwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AlphaOptimizeFrameLayout extends FrameLayout
{


    /**
     * The shorter constructors pass on null attributes and style 0.
     */
    public AlphaOptimizeFrameLayout(Context context)
    {
        this(context, null);
    }

    public AlphaOptimizeFrameLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AlphaOptimizeFrameLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }


    /**
     * If children do overlap, partly transparent areas may blend differently than with an
     * offscreen pass.
     */
    @Override
    public boolean hasOverlappingRendering()
    {
        return false;
    }


}
