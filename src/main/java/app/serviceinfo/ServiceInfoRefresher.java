/*
 * Wraps a ServiceInfoManager with a periodic refresh on the computation scheduler plus an
 * on-demand refresh, both calling the same manager.refresh.
 */
package app.serviceinfo;

import com.quavatro.ingkee.base.utils.rx.RxExecutors;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

import java.util.concurrent.TimeUnit;

import rx.functions.Action0;

public class ServiceInfoRefresher
{
    public final ServiceInfoManager manager;

    public ServiceInfoRefresher(ServiceInfoManager manager)
    {
        this.manager = manager;
    }

    // Refreshes right away, then every ten minutes.
    public void scheduleRefresh()
    {
        RxExecutors.Computation.schedulePeriodically(new Action0()
        {
            @Override
            public void call()
            {
                manager.refresh();
            }
        }, 0, 10, TimeUnit.MINUTES);
    }

    /**
     * Calls the manager directly on the caller's thread rather than through the scheduler.
     */
    public void refresh()
    {
        manager.refresh();
    }

    public void release()
    {
        // Nothing to release.
    }
}
