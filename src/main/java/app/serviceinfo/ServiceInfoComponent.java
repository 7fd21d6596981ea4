/*
 * Ties the service-info refresher to the SDK lifecycle. Setup picks the test or public environment
 * from the channel, then creates a refresher and starts its periodic schedule. Foreground events
 * then trigger an immediate refresh, and background events call release.
 */
package app.serviceinfo;

import android.app.Application;

import app.kit.common.PrivacySwitch;
import app.kit.common.SdkModule;
import app.channel.ChannelManager;

import com.wellara.core.annotation.InkeComponent;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;

@InkeComponent
public class ServiceInfoComponent implements SdkModule
{
    public ServiceInfoRefresher refresher;

    @Override
    public void onForeground()
    {
        // The refresher exists only once privacy is accepted.
        if (refresher != null) {
            refresher.refresh();
        }
    }

    @Override
    public void onBackground()
    {
        if (refresher != null) {
            refresher.release();
        }
    }

    @Override
    public void attach(Application application)
    {
        initRefresher();
    }

    @Override
    public void onCreate(Application application)
    {
        // In onCreate the environment is set before the refresher is created, so the first refresh
        // started from here runs after the environment choice.
        ServiceInfoManager.getInstance().setEnvironment(ChannelManager.isTestServer() ? ServiceInfoManager.Environment.TestEnv : ServiceInfoManager.Environment.PublicEnv, false);
        if (PrivacySwitch.isPrivacyEnabled())
        {
            initRefresher();
        }
    }

    /**
     * Each call replaces the field with a new refresher and starts a new periodic schedule; the
     * earlier schedule is not cancelled here.
     */
    public final void initRefresher()
    {
        refresher = new ServiceInfoRefresher(ServiceInfoManager.getInstance());
        refresher.scheduleRefresh();
    }
}
