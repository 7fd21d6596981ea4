/*
 * Covers both ways a push reaches the user. The first test hands a WEB push to handlePush and
 * checks the notification's title and that its task id was recorded. Its tap intent goes to
 * PushTransActivity, which is then launched to check that it starts FlutterActivity with the push
 * as JSON in a new task and finishes itself. The second test logs in user 7 and broadcasts two
 * JPush messages; the one sent by user 7 is dropped and only the other is shown, on the chat
 * channel.
 */
package app.push.notify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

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
import app.login2.UserManager;
import app.push.cache.PushTaskCache;
import cn.jpush.android.api.JPushInterface;
import com.quavatro.ingkee.entity.account.LoginResultModel;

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
        // Channels are created first so the notification has a channel to post on.
        PushNotifier.getInstance().createChannels();

        PushNotifier.getInstance().handlePush(app, push);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("开播啦", shadowOf(shown).getContentTitle().toString());
        // True means the id was already seen, so handlePush recorded it.
        assertTrue(PushTaskCache.recordTaskId("task-9"));
        // getSavedIntent reads the Intent wrapped inside the notification's PendingIntent.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(PushTransActivity.class.getName(), tap.getComponent().getClassName());

        // setup runs the activity through create, start and resume, so its forwarding code has run
        // before the checks.
        PushTransActivity trampoline = Robolectric.buildActivity(PushTransActivity.class, tap).setup().get();
        Intent opened = shadowOf(trampoline).getNextStartedActivity();
        assertEquals(FlutterActivity.class.getName(), opened.getComponent().getClassName());
        // EXTRA_PUSH carries the push as a JSON string whose taskid is the original one.
        assertEquals("task-9", new JSONObject(opened.getStringExtra("EXTRA_PUSH")).getString("taskid"));
        assertTrue((opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(trampoline.isFinishing());
    }

    @Test
    public void jpushMessagesAreShownOnTheChatChannelButOwnMessagesAreDropped() {
        Application app = RuntimeEnvironment.getApplication();
        AppContext.context = app;
        AppContext.application = app;
        PushNotifier.getInstance().createChannels();
        // Logging in as 7 makes the message whose sendid is "7" the user's own.
        UserManager.INSTANCE.login(new LoginResultModel(7, "s7"));
        try {
            for (String message : new String[] {"{\"type\":\"msg\",\"sendid\":\"7\",\"abs\":\"hi\"}",
                    "{\"type\":\"open_live\",\"abs\":\"live now\",\"taskid\":\"t-1\"}"}) {
                app.sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                        .putExtra(JPushInterface.EXTRA_MESSAGE, message));
            }
            // Broadcast receivers run only when the main looper is idled.
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The logout sits in finally so a failure leaves no user logged in for later tests.
            UserManager.INSTANCE.logout();
        }

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // createChannels is expected to have made four channels.
        assertEquals(4, manager.getNotificationChannels().size());
        // Only the open_live message survives; the own message yields no notification.
        assertEquals(1, shadowOf(manager).getAllNotifications().size());
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("channel_chat_msg", shown.getChannelId());
        assertEquals("live now", shadowOf(shown).getContentText().toString());
    }
}
