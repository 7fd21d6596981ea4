/*
 * Static entry points that take UI events (clicks, long clicks, list and expandable-list item
 * clicks, radio checks, tab and menu selections), filter them, and pass the surviving view to the
 * click interceptor manager of TrackIntegrator through track. Most view paths apply the same gates
 * in the same order: a null check, then AopUtil.isViewIgnored, then
 * InkeAutoTrackUtils.isDoubleClick. An event dropped by an earlier gate never reaches the
 * double-click check. Dialog and fragment lifecycle calls go straight to DialogTracker and
 * FragmentTracker with no filtering here.
 */
package com.quavatro.ingkee.autotrack;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.RadioGroup;

import com.quavatro.ingkee.autotrack.monitor.biz.TrackIntegrator;
import com.quavatro.ingkee.autotrack.utils.AopUtil;
import com.quavatro.ingkee.autotrack.utils.AutoTrackLogger;
import com.quavatro.ingkee.autotrack.utils.ViewUtil;
import com.quavatro.ingkee.autotrack.utils.WindowHelper;

/**
 * 用于ASM字节码层面的事件拦截接口
 */
public class ASMTracker {
    public static final String TAG = "ASMTracker";

    /**
     * Shared sink for the filtered paths below; it does no checks of its own, so any filtering
     * must happen before this call.
     */
    public static void track(View view) {
        String msg = "track:" + view;
        TrackIntegrator.getInstance().getClickInterceptorManager().handleOnClick(view);
    }

    /**
     * 列表item点击采集点
     */
    public static void trackListView(AdapterView<?> rv, View itemView, int position) {
        // The ignore check uses the list itself, while the double-click check and the tracked view
        // use the item view. Ignoring a list therefore suppresses all of its item clicks.
        if (AopUtil.isViewIgnored(rv)) {
            return;
        }

        if (InkeAutoTrackUtils.isDoubleClick(itemView)) {
            return;
        }

        track(itemView);
        AutoTrackLogger.i(TAG, "-------itemClick埋点------");
    }

    /**
     * 针对点击事件来做相应的埋点
     */
    public static void trackViewOnClick(View view) {
        // Reads the pressed state at the moment of the call and delegates; ViewUtil.isTrackEvent
        // later uses that flag to decide whether the click counts.
        ASMTracker.trackViewOnClick(view, view.isPressed());
    }

    public static void trackViewOnClick(View view, boolean isPressed) {
        if (view == null) {
            return;
        }

        if (AopUtil.isViewIgnored(view)) {
            return;
        }

        if (InkeAutoTrackUtils.isDoubleClick(view)) {
            return;
        }

        // Last gate, run only after the double-click check: the view and its pressed flag decide
        // whether the click is recorded at all.
        if (!ViewUtil.isTrackEvent(view, isPressed)) {
            return;
        }

        track(view);
    }

    /**
     * Same gates as a click but without the pressed-state test, so a long click that is neither
     * ignored nor repeated is always tracked.
     */
    public static void trackViewOnLongClick(View view) {
        if (view == null) {
            return;
        }

        if (AopUtil.isViewIgnored(view)) {
            return;
        }
        if (InkeAutoTrackUtils.isDoubleClick(view)) {
            return;
        }
        track(view);
    }

    public static void trackRadioGroup(RadioGroup radioGroup, int checkedId) {
        // Finds the newly checked child by id; if the id is not inside the group, the result is
        // null and nothing is recorded.
        View itemViewNow = radioGroup.findViewById(checkedId);
        if (itemViewNow == null) {
            return;
        }
        // Only a child that is currently pressed counts, so check changes made while the child is
        // not pressed are skipped.
        if (itemViewNow.isPressed()) {
            if (AopUtil.isViewIgnored(itemViewNow)) {
                return;
            }
            if (InkeAutoTrackUtils.isDoubleClick(itemViewNow)) {
                return;
            }
            AutoTrackLogger.i(TAG, "-------trackRadioGroup onCheckedChange埋点------" + itemViewNow.isPressed());
            // The group, not the checked child, is passed to track, although the ignore and
            // double-click tests were made on the child.
            track(radioGroup);
        }
    }

    public static void trackRadioButton(CompoundButton button, boolean checked) {
        AutoTrackLogger.i(TAG, "-------trackRadioButton onCheckedChange埋点------" + checked);
        if (button == null) {
            return;
        }
        // Only the change to checked is tracked; unchecking returns without any further test.
        if (checked) {
            if (AopUtil.isViewIgnored(button)) {
                return;
            }
            if (InkeAutoTrackUtils.isDoubleClick(button)) {
                return;
            }
            track(button);
        }
    }

    /**
     * Only logs the dialog interface; no event is tracked from here.
     */
    public static void trackDialog(DialogInterface anInterface, int i) {
        AutoTrackLogger.i(TAG, "-------trackDialog dialogInterface 埋点------" + anInterface);
    }

    /**
     * 像MenuItem这样的没有明确的注册点击事件方法，需要手动调用的点击，调用这个方法进行埋点
     */
    public static void trackMenuItem(MenuItem menuItem) {
        trackMenuItem(null, menuItem);
    }

    public static void trackTabHost(String s) {
        AutoTrackLogger.i(TAG, "-------trackTabHost tabName 埋点------" + s);
        // Finds the tab's view by its name through WindowHelper; if no view matches, nothing is
        // tracked.
        View itemView = WindowHelper.getClickView(s);
        if (itemView == null) {
            return;
        }

        if (AopUtil.isViewIgnored(itemView)) {
            return;
        }

        if (InkeAutoTrackUtils.isDoubleClick(itemView)) {
            return;
        }

        track(itemView);
    }

    public static void trackDialogShow(Object object) {
        DialogTracker.trackDialogShow(object);
    }

    public static void trackFragmentResume(Object object) {
        FragmentTracker.trackFragmentResume(object);
    }

    public static void trackFragmentPause(Object object) {
        FragmentTracker.trackFragmentPause(object);
    }

    public static void trackDialogDismiss(Object object) {
        DialogTracker.trackDialogDismiss(object);
    }

    public static void trackSetUserVisibleHint(Object fragment, boolean isVisibleToUser) {
        FragmentTracker.trackSetUserVisibleHint(fragment, isVisibleToUser);
    }

    /**
     * 空实现，不做采集
     */
    public static void trackTabLayoutSelected(Object object, Object o1) {
    }

    /**
     * 通过MenuItem查找对应的View进行采集
     */
    public static void trackMenuItem(Object that, MenuItem menuItem) {
        AutoTrackLogger.i(TAG, "-------trackMenuItem menuItem 埋点------" + menuItem);
        if (menuItem == null) {
            return;
        }

        try {
            // Menu items use isDeBounceTrack on the item itself instead of the view-based
            // double-click test, and they skip the ignore check.
            if (InkeAutoTrackUtils.isDeBounceTrack(menuItem)) {
                return;
            }

            // If the item has no matching view, the click is dropped without logging.
            View mView = WindowHelper.getClickView(menuItem);

            if (mView != null) {
                track(mView);
            }
        } catch (Exception e) {
            // Any exception from the lookup or from tracking is logged and swallowed, so it does
            // not reach the menu callback.
            AutoTrackLogger.printStackTrace(e);
        }
    }

    public static void trackExpandableListViewOnGroupClick(ExpandableListView listView, View itemView, int groupPosition) {
        if (listView == null || itemView == null) {
            return;
        }
        // As in trackListView, the list decides whether the click is ignored and the item view
        // decides whether it is a repeat.
        if (AopUtil.isViewIgnored(listView)) {
            return;
        }

        if (InkeAutoTrackUtils.isDoubleClick(itemView)) {
            return;
        }
        AutoTrackLogger.i(TAG, "-------itemClick埋点------");
        track(itemView);
    }

    public static void trackExpandableListViewOnChildClick(ExpandableListView listView, View itemView, int groupPosition, int childPosition) {
        AutoTrackLogger.i(TAG, "-------itemClick埋点------");
        if (listView == null || itemView == null) {
            return;
        }
        // Child clicks also require the list to have a context before the ignore and repeat checks
        // run.
        if (listView.getContext() == null) {
            return;
        }
        if (AopUtil.isViewIgnored(listView)) {
            return;
        }

        if (InkeAutoTrackUtils.isDoubleClick(itemView)) {
            return;
        }

        track(itemView);
    }

    public static void onFragmentViewCreated(Object fragment, View rootView, Bundle savedInstanceState) {
        FragmentTracker.onFragmentViewCreated(fragment, rootView, savedInstanceState);
    }

}
