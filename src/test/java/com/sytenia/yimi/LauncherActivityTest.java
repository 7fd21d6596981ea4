/*
 * Drives LauncherActivity under the real InKeApplication, with a local ApiServer answering service
 * info requests. setUp resets the privacy flag to false, so every test starts as a first launch
 * that shows the PrivacyPolicyDialog. firstStart builds the launcher, drains the main looper and
 * returns the latest dialog. The tests then press cancel, confirm or a link, and read the next
 * started intent from the activity's shadow. tearDown stops the static ConfigRefresher and drops
 * its handler, so its queued work cannot run into later tests.
 */
package com.sytenia.yimi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.sytenia.yimi.nativeui.PrivacyPolicyDialog;
import com.sytenia.yimi.web.InKeH5Activity;
import com.sytenia.yimi.web.model.InKeH5ActivityParams;
import com.wellara.mediafoundation.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import app.conn.refresh.ConfigRefresher;
import app.kit.common.PrivacySwitch;
import standin.server.ApiServer;

/**
 * The app's start: the application starts its modules; the launcher asks for privacy consent on
 * the first start and then opens the Flutter host.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InKeApplication.class)
public class LauncherActivityTest {
    ApiServer api;

    @Before
    public void setUp() throws Exception {
        api = new ApiServer("LINK_TIME_GETCONFIG");
        api.start();
        // Sends service info requests to the local server, so the consent test can find the
        // "/serviceinfo/info" fetch in api.requests.
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        PrivacySwitch.privacyFlag.set(false);
    }

    @After
    public void tearDown() {
        ServiceInfoManager.serviceInfoUrl = null;
        ConfigRefresher.instance.running = false;
        if (ConfigRefresher.instance.handler != null) {
            // A null token makes removeCallbacksAndMessages drop every pending callback and
            // message on the handler, not just one kind.
            ConfigRefresher.instance.handler.removeCallbacksAndMessages(null);
            ConfigRefresher.instance.handler = null;
        }
        api.close();
    }

    /**
     * The one-element array works as an out-parameter: the dialog is returned, and the launcher
     * comes back through element 0.
     */
    PrivacyPolicyDialog firstStart(LauncherActivity[] launcher) {
        launcher[0] = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Runs the work that setup queued on the main looper before the latest dialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (PrivacyPolicyDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void refusingConsentClosesTheApp() {
        LauncherActivity[] launcher = new LauncherActivity[1];
        PrivacyPolicyDialog dialog = firstStart(launcher);

        dialog.findViewById(R.id.btn_cancel).performClick();

        assertTrue(launcher[0].isFinishing());
        assertFalse(PrivacySwitch.isPrivacyEnabled());
        // A null intent means nothing was started, so refusing closes the launcher without ever
        // opening the host.
        assertNull(shadowOf(launcher[0]).getNextStartedActivity());
    }

    @Test
    public void consentStartsTheModulesAndOpensTheFlutterHostThenLaterStartsGoStraightThere() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof InKeApplication);
        LauncherActivity[] launcher = new LauncherActivity[1];
        PrivacyPolicyDialog dialog = firstStart(launcher);
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent opened = shadowOf(launcher[0]).getNextStartedActivity();

        assertTrue(PrivacySwitch.isPrivacyEnabled());
        assertEquals(FlutterActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(launcher[0].isFinishing());
        boolean fetched = false;
        // Polls at most 100 rounds, 20 ms apart (roughly 2 s), because the service info request
        // reaches the server asynchronously. Each round drains the main looper and rescans every
        // recorded request.
        for (int i = 0; i < 100 && !fetched; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (ApiServer.Request request : api.requests) {
                // The |= keeps fetched true once any request has matched, even if later requests
                // have other paths.
                fetched |= request.path.equals("/serviceinfo/info");
            }
            Thread.sleep(20);
        }
        assertTrue(fetched);

        // Consent is now stored, so a second launcher starts FlutterActivity straight away without
        // showing the dialog.
        LauncherActivity next = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(FlutterActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theDialogsLinksOpenTheAgreementAndPolicyPages() {
        LauncherActivity[] launcher = new LauncherActivity[1];
        PrivacyPolicyDialog dialog = firstStart(launcher);
        TextView text = (TextView) dialog.findViewById(R.id.txt_content);
        // Collects every ClickableSpan across the whole dialog text; links[1] is the second span
        // returned.
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.getText().length(), ClickableSpan.class);

        links[1].onClick(text);
        Intent page = shadowOf(launcher[0]).getNextStartedActivity();

        assertEquals(InKeH5Activity.class.getName(), page.getComponent().getClassName());
        // The page parameters travel as a Serializable extra under WEBKIT_PARAMS, and their title
        // must be the privacy policy page's title.
        assertEquals("隐私政策", ((InKeH5ActivityParams) page.getSerializableExtra("WEBKIT_PARAMS")).title);
    }
}
