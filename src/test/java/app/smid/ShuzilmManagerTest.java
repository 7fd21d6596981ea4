/*
 * init is run with an empty device id and a blank channel, and the test waits up to 100 × 50 ms =
 * 5 s for the id to appear. The id must be non-empty and start with "D". It must also be the same
 * in preferences under PHONE_SMID, in the AtomManager model and as returned by getSmid.
 */
package app.smid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.channel.ChannelInfo;
import app.prefs.PreferenceStore;
import com.quavatro.ingkee.atom.AtomManager;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ShuzilmManagerTest {

    @Test
    public void initGetsTheDeviceIdStoresItAndHandsItToTheAtomParams() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        // Cleared so that the wait below notices a newly set value rather than one left by an
        // earlier test.
        ShuzilmManager.smid = "";
        // The start-up fallback for an APK without a channel entry.
        ChannelInfo.instance = new ChannelInfo("", "", "");

        ShuzilmManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Polls because the id may be filled in after init returns.
        for (int i = 0; i < 100 && ShuzilmManager.smid.isEmpty(); i++) {
            Thread.sleep(50);
        }

        String smid = ShuzilmManager.smid;
        assertFalse(smid.isEmpty());
        assertTrue(smid.startsWith("D"));
        assertEquals(smid, PreferenceStore.getInstance().getPreferences().getString("PHONE_SMID", ""));
        assertEquals(smid, AtomManager.instance.getModel().getSmid());
        assertEquals(smid, ShuzilmManager.getInstance().getSmid());
    }
}
