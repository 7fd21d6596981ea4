/*
 * Checks that switching the privacy consent flag on is reported by PrivacySwitch and persisted to
 * the prefs item "ym.privacy".
 */
package app.kit.common;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.base.prefs.PrefsStore;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PrivacySwitchTest {

    @Test
    public void consentPersistsForLaterReads() {
        AppContext.context = RuntimeEnvironment.getApplication();
        // A fresh Robolectric application starts with consent off, which is why this assertion
        // holds before the flag is set.
        assertFalse(PrivacySwitch.isPrivacyEnabled());

        PrivacySwitch.privacyFlag.setValue(true);

        assertTrue(PrivacySwitch.isPrivacyEnabled());
        assertTrue(PrefsStore.getItem("ym.privacy", false).getValue());
    }
}
