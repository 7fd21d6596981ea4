/*
 * ViewPager whose height follows the current page and whose swiping can be switched off.
 * setAdapter keeps the WrapPagerAdapter, which records the primary page view and posts a relayout.
 * onMeasure then sizes the pager to that page. The three touch and scroll overrides return false
 * while scrolling is disabled.
 */
package torviNor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 高度随当前页面变化的ViewPager,需配合WrapPagerAdapter使用
 */
public class WrapViewPager extends ViewPager {

    public WrapPagerAdapter pagerAdapter = null;
    public boolean scrollEnabled = true;

    public WrapViewPager(Context context) {
        this(context, null);
    }

    public WrapViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置是否可以滑动
     */
    public void setCanScrollHorizontally(boolean can) {
        scrollEnabled = can;
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return scrollEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning false here and in onTouchEvent leaves the events to child views and lets a
        // parent handle the drag instead.
        return scrollEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View currentView = pagerAdapter == null ? null : pagerAdapter.getCurrentView();
        if(currentView != null){
            // The page is measured with the pager's width and an unbounded height, so it reports
            // its natural height, which then becomes an exact height for the pager. Until a
            // primary page is known, the normal ViewPager measure runs.
            currentView.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(currentView.getMeasuredHeight(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (!(adapter instanceof WrapPagerAdapter)){
            throw new IllegalArgumentException("Please use WarpPagerAdapter");
        }
        pagerAdapter = (WrapPagerAdapter) adapter;
        super.setAdapter(adapter);
    }

    public static abstract class WrapPagerAdapter extends PagerAdapter{

        public View currentView = null;

        @Override
        public final void setPrimaryItem(View container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // A page is tracked only when instantiateItem returned the page View itself. This
            // older overload neither requests a relayout nor calls onItemSelected.
            if(object instanceof View){
                currentView = (View) object;
            }
        }

        @Override
        public final void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            if(object instanceof View){
                currentView = (View) object;
                if(container != null){
                    // Posting the relayout lets onMeasure pick up the new page's height after the
                    // current layout pass. onItemSelected runs on every call, even when the page
                    // has not changed.
                    container.post(new Runnable() {
                        @Override
                        public void run() {
                            container.requestLayout();
                        }
                    });
                }
            }
            onItemSelected();
        }

        public View getCurrentView(){
            return currentView;
        }

        public void onItemSelected(){

        }
    }
}
