/*
 * Checks that two toasts posted back to back collapse into a single shown toast. That toast
 * carries the later text and a short duration, and its text sits in a custom layout.
 */
package app.kit.common;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;
import android.widget.Toast;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import app.base.AppContext;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ToastUtilTest {

    @Test
    public void postedToastsWithin200MsShowOnlyTheLastText() {
        AppContext.context = RuntimeEnvironment.getApplication();

        ToastUtil.postToast("first");
        ToastUtil.postToast("second");
        // Advancing the main looper by 250 ms passes the 200 ms window named in the test, so the
        // pending post runs.
        ShadowLooper.idleMainLooper(250, java.util.concurrent.TimeUnit.MILLISECONDS);

        assertEquals(1, ShadowToast.shownToastCount());
        Toast toast = ShadowToast.getLatestToast();
        // The text is read from the custom view's toast_text label.
        assertEquals("second", ((TextView) toast.getView().findViewById(com.ralteren.qianxi.R.id.toast_text)).getText().toString());
        assertEquals(Toast.LENGTH_SHORT, toast.getDuration());
    }
}
