/*
 * Turns activity lifecycle callbacks and hooked clicks into page, click and foreground events for
 * the listeners given to startMonitor. A resume creates the current PageModel and a fresh
 * BehaviorModel and publishes it through BehaviorInfoManager; the matching pause stamps its times,
 * closes it and keeps it as the referrer for the next resume. Clicks are stamped with the current
 * page and added to the published BehaviorModel. startMonitor must run before any callback,
 * because the callbacks call the listeners without null checks.
 */
package com.quavatro.ingkee.autotrack.monitor.impl;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;

import com.quavatro.ingkee.autotrack.AutoTrackManager;
import com.quavatro.ingkee.autotrack.monitor.api.BehaviorMonitor;
import com.quavatro.ingkee.autotrack.monitor.biz.BehaviorInfoManager;
import com.quavatro.ingkee.autotrack.monitor.biz.TrackIntegrator;
import com.quavatro.ingkee.autotrack.monitor.biz.XPathFinder;
import com.quavatro.ingkee.autotrack.monitor.model.BehaviorModel;
import com.quavatro.ingkee.autotrack.monitor.model.ClickModel;
import com.quavatro.ingkee.autotrack.monitor.model.PageModel;

/**
 * Follows the activities: a resumed activity opens a page (its class name), a paused one closes
 * it, and the first start or last stop of any activity brings the app to the foreground or the
 * background. Clicks come from the click hooks through TrackIntegrator.
 */
public class NewBehaviorMonitorImpl implements BehaviorMonitor, Application.ActivityLifecycleCallbacks,
        TrackIntegrator.ClickInterceptor {

    private BehaviorListener behaviorListener;
    private PageOpenListener pageOpenListener;
    private PageCloseListener pageCloseListener;
    private ClickEventListener clickEventListener;
    private AppBackgroundListener appBackgroundListener;
    /**
     * Activities started and not yet stopped; the change from 0 to 1 or from 1 to 0 is what marks
     * foreground and background.
     */
    private int startedActivities;
    private PageModel page;
    private PageModel lastPage;

    @Override
    public void startMonitor(BehaviorListener behaviorListener, PageOpenListener pageOpenListener,
                             PageCloseListener pageCloseListener, ClickEventListener clickEventListener,
                             AppBackgroundListener appBackgroundListener) {
        this.behaviorListener = behaviorListener;
        this.pageOpenListener = pageOpenListener;
        this.pageCloseListener = pageCloseListener;
        this.clickEventListener = clickEventListener;
        this.appBackgroundListener = appBackgroundListener;
        ((Application) AutoTrackManager.getInstance().getContext()).registerActivityLifecycleCallbacks(this);
        TrackIntegrator.getInstance().getClickInterceptorManager().interceptors.add(this);
    }

    @Override
    public synchronized PageModel getPageInfo() {
        return page;
    }

    @Override
    public synchronized void onActivityResumed(Activity activity) {
        // The page is replaced even if the previous one was not paused.
        page = new PageModel();
        page.pageName = activity.getClass().getName();
        page.startTime = System.currentTimeMillis();
        BehaviorModel behavior = new BehaviorModel();
        // refer is the name of the last closed page, null for the first page.
        behavior.refer = lastPage == null ? null : lastPage.pageName;
        behavior.pageModel = page;
        behavior.clickModels = new ArrayList<>();
        BehaviorInfoManager.getInstance().setCurBehaviorModel(behavior);
        pageOpenListener.onPageOpenEvent(page, lastPage);
        behaviorListener.onBehaviorChange(behavior);
    }

    @Override
    public synchronized void onActivityPaused(Activity activity) {
        if (page == null) {
            return;
        }
        page.endTime = System.currentTimeMillis();
        // Example: start 10000 and end 12500 give a stay of 2500 ms.
        page.stayTime = page.endTime - page.startTime;
        pageCloseListener.onPageCloseEvent(page);
        // Kept so the next resume can name it as the referrer.
        lastPage = page;
        page = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Post-increment: only the first start, from 0, reports foreground. Example: A starts (1),
        // B starts (2), A stops (1), B stops (0) and background is reported.
        if (startedActivities++ == 0) {
            appBackgroundListener.onAppBackground(false);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedActivities == 0) {
            appBackgroundListener.onAppBackground(true);
        }
    }

    @Override
    public void onClick(View view) {
        ClickModel click = new ClickModel();
        // Only the read of page is locked; the view-path work below runs outside the lock.
        synchronized (this) {
            click.pageName = page == null ? null : page.pageName;
        }
        click.simplePath = XPathFinder.getXpath(view);
        click.fullPath = XPathFinder.getXpathFull(view);
        click.clickTime = System.currentTimeMillis();
        BehaviorModel behavior = BehaviorInfoManager.getInstance().getCurBehaviorModel();
        // Clicks before any resume have no BehaviorModel to join, but are still reported.
        if (behavior != null && behavior.clickModels != null) {
            behavior.clickModels.add(click);
        }
        // The size of the view list XPathFinder.collectViews returns is passed as the depth.
        clickEventListener.onClickEvent(click, XPathFinder.collectViews(view).size());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
