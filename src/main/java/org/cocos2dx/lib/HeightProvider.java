/*
 * Infers the soft keyboard height from an invisible, zero-width, full-height popup whose window
 * resizes with the input method, and reports changes to a HeightListener. The constructor builds
 * the popup and hooks its own view's global layout events. init shows the popup on the activity
 * decor view and records whether a virtual bar is present. Each layout pass compares the visible
 * frame height with the previous one to decide shown or hidden, and removeListner detaches the
 * hook.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * The keyboard height provider, this provider will notify the embedding activity
 * when the software keyboard is show or dismiss.
 */

public class HeightProvider extends PopupWindow
        implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface HeightListener {
        void onHeightChanged(boolean isKeyboardShown, int newHeight);
    }
    /**
     * Keyboard height sent with shown events; reset to 0 on each hidden event.
     */
    public int showHeight;
    public Context mActivity = null;
    public HeightListener listener;
    public View mChildOfContent;
    public View rootView;

    public boolean hasVirtualBar;

    /**
     * Starts at 0, so the first layout pass always differs. With a root of 2000 and a usable
     * height of 2000, that pass reports hidden with a height of 2000.
     */
    public int usableHeightPrevious;

    public HeightProvider(Activity activity,HeightListener listener) {
        super(activity);
        this.listener = listener;
        this.mActivity = activity;
        this.showHeight = 0;
        this.rootView = new View(activity);
        this.setContentView(rootView);

        View content = activity.findViewById(android.R.id.content);
        // Assumes the content view is a FrameLayout; its first child supplies the root height used
        // in onGlobalLayout.
        this.mChildOfContent = ((FrameLayout)content).getChildAt(0);

        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);

        this.setBackgroundDrawable(new ColorDrawable(0));

        this.setWidth(0);
        this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);

        // Adjust-resize makes the popup window shrink when the keyboard appears, which is what
        // computeUsableHeight measures.
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        this.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    /**
     * Posting defers showing and measuring until the decor view can run the runnable.
     * hasVirtualBar is true when the decor height differs from the display metrics height. Returns
     * this for chaining.
     */
    public HeightProvider init() {
        if (!isShowing()) {
            final View view = Cocos2dxInstance.getIns().getActivityBase().activityGetWindow().getDecorView();
            view.post(new Runnable() {
                public void run() {
                    HeightProvider.this.showAtLocation(view, 0, 0, 0);
                    int realHeight = view.getHeight();
                    DisplayMetrics metrics = new DisplayMetrics();
                    Cocos2dxInstance.getIns().getActivityBase().activityGetWindowManager().getDefaultDisplay().getMetrics(metrics);
                    int trueHeight = metrics.heightPixels;
                    hasVirtualBar = realHeight != trueHeight;
                }
            });
        }

        return this;
    }

    @Override
    public void onGlobalLayout() {
        
        int currentUsableHeight = computeUsableHeight();

        if (currentUsableHeight != usableHeightPrevious) {

            if (null != mChildOfContent) {
                int heightOfCocos2dxRootView = mChildOfContent.getRootView().getHeight();
                int heightDifference = Math.abs(usableHeightPrevious - currentUsableHeight);
                // The keyboard counts as shown when the hidden part exceeds a quarter of the root
                // height. For example, a root of 2000 and usable 1200 gives 800 > 500, so without
                // a bar and from a previous 2000, showHeight becomes 800.
                if (heightOfCocos2dxRootView - currentUsableHeight > (heightOfCocos2dxRootView / 4)) {
                    // keyboard probably just became visible
                    if (hasVirtualBar || showHeight != 0) {
                        // With a virtual bar the change may come in steps, and a shown keyboard may
                        // resize, so signed differences are summed; otherwise the latest difference
                        // is the whole height.
                        showHeight += usableHeightPrevious - currentUsableHeight;
                    } else {
                        showHeight = heightDifference;
                    }
                    listener.onHeightChanged(true, showHeight);
                } else {
                    // keyboard probably just became hidden
                    showHeight = 0;
                    // Reports the size of the change rather than showHeight, which has just been
                    // reset.
                    listener.onHeightChanged(false, heightDifference);
                }

                // Updated only when the content child exists.
                usableHeightPrevious = currentUsableHeight;
            }
        }

    }

    private int computeUsableHeight() {
        Rect r = new Rect();

        if (null != rootView) {
            rootView.getWindowVisibleDisplayFrame(r);
        }

        // If rootView is null the Rect stays empty and this returns 0.
        return (r.bottom - r.top);
    }
    public void removeListner(){
        // Only detaches the layout hook; the popup stays shown.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }
}
