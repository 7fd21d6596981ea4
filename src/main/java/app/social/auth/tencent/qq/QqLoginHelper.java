package app.social.auth.tencent.qq;

import android.app.Activity;

import com.tencent.tauth.DefaultUiListener;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;

/**
 * QQ login: starts the SDK's login and hands the token, openid and expiry of a successful answer
 * to the callback. Errors and cancels are not answered.
 */
public class QqLoginHelper extends DefaultUiListener {

    public static final String APP_ID = "YOUR_QQ_APP_ID";

    public interface LoginCallback {
        void onLogin(String accessToken, String openId, String expiresIn);
    }

    public final Activity activity;
    public LoginCallback callback;

    public QqLoginHelper(Activity activity) {
        this.activity = activity;
    }

    public void login(LoginCallback callback) {
        // Each login replaces the callback, so only the last caller is answered.
        this.callback = callback;
        // A new SDK instance is made per login. This helper is the listener, so the SDK's answers
        // arrive in onComplete.
        Tencent.createInstance(APP_ID, activity).login(activity, "all", this);
    }

    @Override
    public void onComplete(Object response) {
        JSONObject json = (JSONObject) response;
        // Only an answer with access_token reaches the callback. optString gives an empty string
        // for a missing openid or expiry.
        if (callback != null && json.has("access_token")) {
            callback.onLogin(json.optString("access_token"), json.optString("openid"), json.optString("expires_in"));
        }
    }
}
