/*
 * RadioGroup that spreads a fixed number of equal-width buttons across the full screen width. The
 * attribute constructor derives the gap between items and the first item's left margin, and
 * addView applies those margins to each child as it is added.
 */
package torviNor.widget;

import common.utils.DisplayUtil;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import com.wellara.mediafoundation.R;

/**
 * 横向平分宽度的RadioGroup
 *
 */
public class HorizontalAverageRadioGroup extends RadioGroup{

    public int itemCount ;
    public float lrMargin ;
    public float itemWidth ;
    public int itemMargin ;
    public int edgeMargin;
    public HorizontalAverageRadioGroup(Context context) {
        super(context);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        RadioGroup.LayoutParams _params = (RadioGroup.LayoutParams) params;
        // Every child except the one added when itemCount-1 children already exist gets the gap.
        // With the one-argument constructor itemCount is 0, so every child gets a gap of 0.
        if(getChildCount() != itemCount-1){
            _params.rightMargin = itemMargin;
        }
        if(getChildCount() == 0){
            _params.leftMargin = edgeMargin;
        }
        super.addView(child, index, _params);
    }

    public HorizontalAverageRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.HorizontalAverageRadioGroup) ;
        itemCount = a.getInteger(R.styleable.HorizontalAverageRadioGroup_itemCount,0) ;
        lrMargin = a.getFloat(R.styleable.HorizontalAverageRadioGroup_lrMargin,0) ;
        itemWidth = a.getFloat(R.styleable.HorizontalAverageRadioGroup_itemWidth,0) ;
        a.recycle() ;
        float screen = context.getResources().getDisplayMetrics().widthPixels ;
        // Example: screen width 1080, lrMargin giving 90 px and five items at 180 px each: split =
        // 1080-90-900 = 90, itemMargin = 90/4 truncated to 22, edgeMargin = 45.
        float split = screen -DisplayUtil.dp2px(context, lrMargin) - itemCount*(float)DisplayUtil.dp2px(context, itemWidth) ;
        itemMargin = (int) (split/(itemCount-1)) ;
        edgeMargin = DisplayUtil.dp2px(context, lrMargin)/2;
    }


}
