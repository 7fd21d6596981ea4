package app.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.sytenia.yimi.FlutterActivity;
import com.sytenia.yimi.business.push.base.passthrough.PushModel;
import com.sytenia.yimi.business.push.base.passthrough.PushTransActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import app.push.cache.PushTaskCache;

/**
 * A push is shown as a notification; tapping it opens the Flutter host with the push.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PushNotifierTest {

    @Test
    public void aPushIsShownAndItsTapOpensTheFlutterHostWithIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.application = app;
        PushModel push = new PushModel();
        push.taskid = "task-9";
        push.type = PushModel.WEB;
        push.title = "开播啦";
        push.abs = "主播开播了";
        push.link = "https://h5.example/room?id=9";
        PushNotifier.getInstance().createChannels();

        PushNotifier.getInstance().handlePush(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("开播啦", shadowOf(shown).getContentTitle().toString());
        assertTrue(PushTaskCache.recordTaskId("task-9"));
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushTransActivity.class.getName(), tap.getComponent().getClassName());

        PushTransActivity trampoline = Robolectric.buildActivity(PushTransActivity.class, tap).setup().get();
        Intent opened = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("task-9", new JSONObject(opened.getStringExtra("EXTRA_PUSH")).getString("taskid"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(trampoline.isFinishing());
    }
}
