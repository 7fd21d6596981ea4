package com.quavatro.ingkee.autotrack.monitor.api;

import com.quavatro.ingkee.autotrack.monitor.model.BehaviorModel;
import com.quavatro.ingkee.autotrack.monitor.model.ClickModel;
import com.quavatro.ingkee.autotrack.monitor.model.PageModel;

/**
 * Watches what the user does: pages opened and closed, clicks, and the app going to the
 * background and back.
 */
public interface BehaviorMonitor {

    /**
     * The implementation calls every listener without a null check, so none may be null.
     */
    void startMonitor(BehaviorListener behaviorListener, PageOpenListener pageOpenListener,
                      PageCloseListener pageCloseListener, ClickEventListener clickEventListener,
                      AppBackgroundListener appBackgroundListener);

    /** The page in front, or null. */
    PageModel getPageInfo();

    interface BehaviorListener {
        void onBehaviorChange(BehaviorModel behaviorModel);
    }

    interface PageOpenListener {
        /**
         * refer is the page closed before this one. It is null for the first page.
         */
        void onPageOpenEvent(PageModel page, PageModel refer);
    }

    interface PageCloseListener {
        void onPageCloseEvent(PageModel page);
    }

    interface ClickEventListener {
        /**
         * depth is the size of XPathFinder.collectViews for the clicked view.
         */
        void onClickEvent(ClickModel click, int depth);
    }

    interface AppBackgroundListener {
        /**
         * True when the last activity stops, false when the first one starts.
         */
        void onAppBackground(boolean background);
    }
}
