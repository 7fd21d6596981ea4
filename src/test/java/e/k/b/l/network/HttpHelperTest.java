/*
 * Checks HttpHelper and IKNetworkManager against a local HTTP server. setUp points the
 * service-info lookup at that server, resets and refreshes the environment, then waits until the
 * PUSH_REGISTER key resolves to the server's base URL. tearDown clears the lookup URL and stops
 * the server. OkHttp answers on its own threads, so results pass through blocking queues that each
 * test polls with a 5 s timeout.
 */
package e.k.b.l.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.base.AppContext;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.serviceinfo.ServiceInfoManager;
import com.wellara.core.network.IKNetworkManager;
import com.wellara.core.network.model.BaseModel;
import com.wellara.core.network.model.BaseRequest;
import com.wellara.core.network.model.BaseResponse;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import standin.server.ApiServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HttpHelperTest {

    private ApiServer api;
    /**
     * Filled from OkHttp's callback threads. A failure adds its IOException; a response adds its
     * status code, a space and the body text, e.g. "200 {...}".
     */
    private final BlockingQueue<Object> answers = new LinkedBlockingQueue<>();
    private final Callback callback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            answers.add(e);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            answers.add(response.code() + " " + response.body().string());
        }
    };

    @Before
    public void setUp() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        api = new ApiServer("PUSH_REGISTER");
        api.start();
        ServiceInfoManager.serviceInfoUrl = api.serviceInfoUrl();
        ServiceInfoManager.INSTANCE.env = null;
        ServiceInfoManager.INSTANCE.setEnvironment(ServiceInfoManager.Environment.PublicEnv, false);
        ServiceInfoManager.INSTANCE.refresh();
        // refresh completes asynchronously. The loop waits up to 100 × 50 ms = 5 s for the key to
        // map to this server, then continues either way, leaving a later assertion to fail if it
        // never did.
        for (int i = 0; i < 100 && !ServiceInfoManager.INSTANCE.getServerUrl("PUSH_REGISTER").startsWith(api.baseUrl()); i++) {
            Thread.sleep(50);
        }
        // Drops the service-info requests made during refresh, so the first request a test takes
        // is its own call.
        api.requests.clear();
    }

    @After
    public void tearDown() {
        // Cleared because the server it points at is closed on the next line.
        ServiceInfoManager.serviceInfoUrl = null;
        api.close();
    }

    @Test
    public void postByKeySendsTheAtomParamsAndTheJsonBodyToTheKeysUrl() throws Exception {
        AtomManager.AtomParams params = AtomManager.instance.newParams();
        params.setIds("42", "s1");
        // The ids applied here must show up below as the uid and sid query parameters.
        params.apply();

        HttpHelper.post("PUSH_REGISTER", null, null, Collections.singletonMap("token", "t"), callback);

        // If no answer comes within 5 s, poll returns null and the startsWith call throws, which
        // fails the test.
        assertTrue(((String) answers.poll(5, TimeUnit.SECONDS)).startsWith("200 "));
        ApiServer.Request request = api.requests.take();
        assertEquals("/PUSH_REGISTER", request.path);
        assertTrue(request.query, request.query.contains("uid=42") && request.query.contains("sid=s1"));
        // The fixed parameters must come last in the query, in exactly this order.
        assertTrue(request.query.endsWith("&ast=1&app_name=qianxi"));
        assertEquals("t", new JSONObject(request.body).getString("token"));
    }

    @Test
    public void errorsReachTheCallback() throws Exception {
        // A key with no URL mapped must still end in onFailure with an IOException, delivered
        // within the 5 s poll.
        HttpHelper.get2("NO_SUCH_KEY", null, null, null, callback);
        assertTrue(answers.poll(5, TimeUnit.SECONDS) instanceof IOException);

        // Makes the server answer 500 on that path. An HTTP error status still arrives through
        // onResponse, as a "500 ..." string, not through onFailure.
        api.failures.put("/PUSH_REGISTER", 500);
        HttpHelper.get2("PUSH_REGISTER", null, null, null, callback);
        assertTrue(((String) answers.poll(5, TimeUnit.SECONDS)).startsWith("500 "));
    }

    @Test
    public void networkManagerParsesTheEnvelopeAndReportsAnUnbuildableRequest() throws Exception {
        BlockingQueue<Object> results = new LinkedBlockingQueue<>();
        IKNetworkManager.NetworkCallback<BaseModel> networkCallback = new IKNetworkManager.NetworkCallback<BaseModel>() {
            @Override
            public void onSuccess(BaseModel body) {
                results.add(body);
            }

            @Override
            public void onFailure(int code) {
                results.add(code);
            }
        };
        BaseRequest request = new BaseRequest();
        request.reqUrl = api.baseUrl() + "/track";
        request.reqType = IKNetworkManager.REQ_TYPE.POST;
        request.reqBody = Collections.singletonMap("event", "x");
        IKNetworkManager.getInstance().postAsyncHttp(request, new BaseResponse<>(BaseModel.class), networkCallback);
        // The server's reply envelope must parse into a BaseModel that reports success.
        assertTrue(((BaseModel) results.poll(5, TimeUnit.SECONDS)).isSuccess());

        // The request object is reused with an empty URL, which cannot be sent. The manager must
        // report this by calling onFailure with HTTP_EXCEPTION.
        request.reqUrl = "";
        IKNetworkManager.getInstance().postAsyncHttp(request, new BaseResponse<>(BaseModel.class), networkCallback);
        assertEquals(IKNetworkManager.HTTP_EXCEPTION, results.poll(5, TimeUnit.SECONDS));
    }
}
