/*
 * Drives CmLoginHook's two entry points with a TokenListener that records each answer as the code,
 * a space and the JSON text. It then feeds a login-page result through CMHookBridge's static
 * mCMActivityListener. In each test the first recorded answer comes from the hook call and the
 * second from the page result, so the assertions read them by index 0 and 1.
 */
package cn.jiguang.verifysdk.cmhook;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import cn.jiguang.verifysdk.api.CMHookBridge;
import com.cmic.sso.sdk.a_2;
import com.cmic.sso.sdk.auth.TokenListener;
import com.cmic.sso.sdk.h.p_2;

/**
 * The China Mobile login hook: the SDK's own answer, then the login page's result through the
 * bridge, reach the caller's listener.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CmLoginHookTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final List<String> answers = new ArrayList<>();
    /**
     * With a one-digit code such as 5, the JSON starts at index 2, which is what substring(2) and
     * substring(0, 1) rely on.
     */
    private final TokenListener listener = (code, json) -> answers.add(code + " " + json);

    /**
     * Builds the page result the tests feed to the bridge: request code 5 and a masked number, in
     * a Bundle handed to a_2's constructor.
     */
    private static a_2 pageResult() {
        Bundle values = new Bundle();
        values.putInt("SDKRequestCode", 5);
        values.putString("securityphone", "138****0000");
        return new a_2(values);
    }

    @Test
    public void preLoginAnswersTheGatewayAndThenThePagesNumber() throws Exception {
        CmLoginHook.preLogin(context, "key", "secret", listener);
        CMHookBridge.mCMActivityListener.onResult(pageResult());

        // The hook's own answer is code 3 with a fixed JSON body, and it arrives before the page
        // result is fed in.
        assertEquals("3 {\"resultCode\":\"200022\",\"desc\":\"operator gateway unreachable\"}", answers.get(0));
        // The second answer carries the page's code 5 in its first character, and the page's
        // masked number is copied into the JSON.
        JSONObject fromPage = new JSONObject(answers.get(1).substring(2));
        assertEquals("5", answers.get(1).substring(0, 1));
        assertEquals("103000", fromPage.getString("resultCode"));
        assertEquals("138****0000", fromPage.getString("securityphone"));
    }

    @Test
    public void loginAuthAnswersTheStoredNumber() throws Exception {
        // p_2.values is a static map, so the seeded number is cleared after the call to keep it
        // from reaching other tests.
        p_2.values.put("securityphone", "139****1111");
        CmLoginHook.loginAuth(context, "key", "secret", listener);
        CMHookBridge.mCMActivityListener.onResult(pageResult());
        p_2.values.clear();

        JSONObject fromPage = new JSONObject(answers.get(1).substring(2));
        // Here the JSON reports the seeded number under secPhone rather than the page's number,
        // and getSdkResult is expected to hold the request code 5 from pageResult.
        assertEquals("139****1111", fromPage.getString("secPhone"));
        assertEquals(5, CmLoginHook.getSdkResult().a("SDKRequestCode", -1));
    }
}
