/*
 * RelativeLayout that reports no overlapping rendering, which lets alpha changes skip an offscreen
 * buffer and draw each child with the alpha applied directly.
 */
package com.quavatro.ingkee.mechanism.highperformwidgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class AlphaOptimizeRelativeLayout extends RelativeLayout
{

    public AlphaOptimizeRelativeLayout(Context context)
    {
        this(context, null);
    }

    /**
     * Chains to the three-argument constructor with default style 0.
     */
    public AlphaOptimizeRelativeLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public AlphaOptimizeRelativeLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    /**
     * Overlapping children under partial alpha can show each other through, so this suits layouts
     * whose children don't overlap.
     */
    @Override
    public boolean hasOverlappingRendering()
    {
        return false;
    }
}
