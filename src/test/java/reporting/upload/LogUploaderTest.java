/*
 * Tests post log batches through LogUploader to a local ApiServer, whose URL is set in a system
 * property, then open each received body to count and read its JSON entries. The upload helper
 * enqueues logs, waits on a latch handed to a_2.a, and takes at most one recorded request. A
 * refused post is expected to be sent again ahead of the next batch's entries. The upload mode is
 * expected to filter entries, and no more than ten may go out in one post, with the oldest left
 * out.
 */
package reporting.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.com.chinatelecom.account.api.Helper;
import cn.com.chinatelecom.account.api.d.a_2;
import cn.com.chinatelecom.account.api.e.c_2;
import standin.server.ApiServer;

/**
 * The account SDK's log upload: batches posted sealed to the log server, kept when refused, and
 * filtered by the upload mode.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUploaderTest {

    private final ApiServer api = new ApiServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        // The server must be running before its base URL is read into the log URL property; every
        // /log post is answered with code 0 unless a failure status is set for it.
        api.start();
        System.setProperty("cn.com.chinatelecom.account.log.url", api.baseUrl() + "/log");
        api.answers.put("/log", "{\"code\":0}");
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        System.clearProperty("cn.com.chinatelecom.account.log.url");
        api.close();
    }

    /**
     * Returns the decoded JSON array of the one posted batch, or null when no request was recorded
     * within the wait, as in OFF mode.
     */
    private JSONArray upload(String... logs) throws Exception {
        LogUploader.enqueueLogs(context, new ArrayList<>(Arrays.asList(logs)));
        CountDownLatch done = new CountDownLatch(1);
        // The wait is capped at ten seconds and its outcome is not checked; a missing post shows
        // up as a null request.
        a_2.a(done::countDown);
        done.await(10, TimeUnit.SECONDS);
        ApiServer.Request request = api.requests.poll();
        if (request == null) {
            return null;
        }
        // The body is URL-decoded, then turned back into bytes by the a.c_2 and Helper calls, and
        // read as UTF-8 JSON.
        String sealed = URLDecoder.decode(request.body, "UTF-8");
        return new JSONArray(new String(Helper.dneulret(cn.com.chinatelecom.account.api.a.c_2.a(sealed)), "UTF-8"));
    }

    @Test
    public void aBatchIsPostedAndARefusedOneIsSentAgainWithTheNext() throws Exception {
        assertEquals(2, upload("{\"rt\":0}", "{\"rt\":3}").length());
        assertEquals("", c_2.a(context));

        // A 500 on /log refuses this batch, and its two entries are expected to reach the server
        // with the next post.
        api.failures.put("/log", 500);
        upload("{\"id\":1}", "{\"id\":2}");
        api.failures.remove("/log");
        // Worked case: ids 1 and 2 are refused, then id 3 is posted, giving three entries with id
        // 1 first, so the kept entries precede the new log.
        JSONArray next = upload("{\"id\":3}");
        assertEquals(3, next.length());
        assertEquals(1, next.getJSONObject(0).getInt("id"));
        assertEquals("", c_2.a(context));
    }

    @Test
    public void theModeFiltersTheBatchAndTenAreSentAtMost() throws Exception {
        // In ERROR mode, of rt 0 and rt 7 only rt 7 is expected to be sent.
        LogUploader.setUploadMode(context, "ERROR");
        JSONArray errors = upload("{\"rt\":0}", "{\"rt\":7}");
        assertEquals(1, errors.length());
        assertEquals(7, errors.getJSONObject(0).getInt("rt"));

        LogUploader.setUploadMode(context, "OFF");
        // OFF posts nothing, so the helper finds no request and returns null.
        assertNull(upload("{\"rt\":7}"));

        LogUploader.setUploadMode(context, "ALL");
        List<String> many = new ArrayList<>();
        // Twelve logs with ids 0 to 11: only ten are sent and the first has id 2, so ids 0 and 1
        // are the ones left out.
        for (int i = 0; i < 12; i++) {
            many.add("{\"id\":" + i + "}");
        }
        JSONArray sent = upload(many.toArray(new String[0]));
        assertEquals(10, sent.length());
        assertEquals(2, sent.getJSONObject(0).getInt("id"));
    }
}
