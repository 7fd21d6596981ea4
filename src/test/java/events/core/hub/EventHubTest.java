/*
 * Checks that an event posted from a worker thread reaches onEventMainThread only when the main
 * looper runs, and on that looper's thread. It also checks that posts made after unregister are
 * not delivered. Because the subscriber takes a CharSequence, a String event reaching it shows
 * delivery by supertype.
 */
package events.core.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventHubTest {

    /**
     * Records each event and the thread it arrived on. The test reads both lists only after idling
     * the main looper on its own thread.
     */
    public static class Subscriber {
        public final List<Object> received = new ArrayList<>();
        public final List<Thread> threads = new ArrayList<>();

        public void onEventMainThread(CharSequence event) {
            received.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversOnTheMainLooperToSupertypeSubscribersUntilUnregistered() throws Exception {
        Subscriber subscriber = new Subscriber();
        EventHub.getDefault().register(subscriber, false, 0);

        Thread poster = new Thread(() -> EventHub.getDefault().post("from worker"));
        poster.start();
        poster.join();
        // The poster has finished, yet nothing has arrived: delivery waits in the main looper's
        // queue rather than running on the posting thread.
        assertTrue(subscriber.received.isEmpty());
        ShadowLooper.idleMainLooper();
        assertEquals(1, subscriber.received.size());
        assertSame(Looper.getMainLooper().getThread(), subscriber.threads.get(0));

        EventHub.getDefault().unregister(subscriber);
        EventHub.getDefault().post("after unregister");
        ShadowLooper.idleMainLooper();
        // The size stays 1, so the post made after unregister was never delivered.
        assertEquals(1, subscriber.received.size());
    }
}
