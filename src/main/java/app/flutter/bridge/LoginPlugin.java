/*
 * Serves login calls from Flutter, with each method name mapped in the constructor to a handler
 * that takes the MethodCall and its Result. QQ and WeChat logins open third-party flows that
 * answer later. The QQ helper is kept in qqLogin so onActivityResult can pass the returned intent
 * to the Tencent SDK. The WeChat account is kept so the next attempt can release it. updateSession
 * and logout keep UserManager and AtomManager's ids in step with the Flutter side, and the install
 * checks ask the PackageManager by package name.
 */
package app.flutter.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralteren.qianxi.thirdpart.weixin.WXAccount;
import com.quavatro.ingkee.atom.AtomManager;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.logger.IKLog;
import com.tencent.tauth.Tencent;

import app.social.auth.tencent.qq.QqLoginHelper;

import app.login2.UserManager;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.util.HashMap;
import java.util.Map;

public class LoginPlugin extends BasePlugin {

    /**
     * Replaced on every QQ login and never cleared here, so onActivityResult forwards to the most
     * recent helper.
     */
    public QqLoginHelper qqLogin;
    /**
     * Released before a new WeChat login replaces it, so only one account object is live at a
     * time.
     */
    public WXAccount wxAccount;

    /** Carries the call's Result to the WeChat login answer. */
    public static class LoginCallbackAdapter implements WXAccount.AuthCallback {
        public final BasePlugin basePlugin;
        public final MethodChannel.Result result;

        public LoginCallbackAdapter(BasePlugin basePlugin, MethodChannel.Result result) {
            this.basePlugin = basePlugin;
            this.result = result;
        }
    }

    /**
     * Keys are the method names Flutter invokes. The 'login' entry only acknowledges the call with
     * an empty string.
     */
    public LoginPlugin(String channelName) {
        super(channelName);
        methodHandlers.put("loginByWechat", this::loginByWechat);
        methodHandlers.put("loginByQQ", this::loginByQQ);
        methodHandlers.put("updateSession", this::updateSession);
        methodHandlers.put("installedQQ", this::checkQQInstalled);
        methodHandlers.put("installedWeixin", this::checkWeixinInstalled);
        methodHandlers.put("logout", this::logout);
        methodHandlers.put("login", this::acknowledgeLogin);
    }

    public final void checkQQInstalled(MethodCall call, MethodChannel.Result result) {
        Map resultMap = new HashMap();
        // Answers a map {installed: bool}. It is also false when there is no activity to query the
        // PackageManager from.
        resultMap.put("installed", isAppInstalled("com.tencent.mobileqq"));
        result.success(resultMap);
    }

    public final void checkWeixinInstalled(MethodCall call, MethodChannel.Result result) {
        Map resultMap = new HashMap();
        resultMap.put("installed", isAppInstalled("com.tencent.mm"));
        result.success(resultMap);
    }

    public final void acknowledgeLogin(MethodCall call, MethodChannel.Result result) {
        result.success("");
    }

    /**
     * A fresh helper is created each time and kept in qqLogin so the activity result can find it.
     * The answer carries token and openId; expiresIn is not passed on.
     */
    public final void loginByQQ(MethodCall call, MethodChannel.Result result) {
        if (getActivity() != null) {
            qqLogin = new QqLoginHelper(getActivity());
            qqLogin.login(new QqLoginHelper.LoginCallback() {
                @Override
                public void onLogin(String accessToken, String openId, String expiresIn) {
                    Map resultMap = new HashMap();
                    resultMap.put("token", accessToken);
                    resultMap.put("openId", openId);
                    // Any exception thrown while answering the Result is swallowed, so nothing is
                    // thrown back into the QQ helper's callback.
                    try {
                        result.success(resultMap);
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    /**
     * Fails with code "error" when the WeChat app is missing. Otherwise the adapter carries this
     * call's Result, so the later auth answer reaches this call.
     */
    public final void loginByWechat(MethodCall call, MethodChannel.Result result) {
        if (getActivity() != null) {
            if (wxAccount != null) {
                // Releases the account left over from the previous attempt before creating a new
                // one.
                wxAccount.release();
            }
            wxAccount = new WXAccount(getActivity());
            if (!wxAccount.isWxAppInstalled()) {
                result.error("error", "wechat is not installed", null);
                return;
            }
            wxAccount.login(new LoginCallbackAdapter(this, result));
        }
    }

    /**
     * refreshUser runs first, then the AtomManager ids are reset to uid "0" with an empty session,
     * and only after that is UserManager logged out.
     */
    public final void logout(MethodCall call, MethodChannel.Result result) {
        UserManager.INSTANCE.refreshUser();
        AtomManager.AtomParams params = AtomManager.instance.newParams();
        params.setIds("0", "");
        AtomManager.instance.applyParams(params);
        UserManager.INSTANCE.logout();
        result.success("");
    }

    /**
     * Expects map arguments holding an int uid and a String session. Only the uid is written to
     * the log.
     */
    public final void updateSession(MethodCall call, MethodChannel.Result result) {
        if (call != null && call.arguments != null) {
            int uid = call.argument("uid");
            String session = call.argument("session");
            IKLog.i("LoginPlugin", "updateSession uid=" + uid);
            // The same uid and session go both to UserManager and to AtomManager. AtomManager gets
            // the uid as a decimal string, so 1234 becomes "1234".
            UserManager.INSTANCE.login(new LoginResultModel(uid, session));
            AtomManager.AtomParams params = AtomManager.instance.newParams();
            params.setIds(String.valueOf(uid), session);
            AtomManager.instance.applyParams(params);
            result.success("");
        } else {
            result.error("updateSession", "arguments is null", null);
        }
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 11101 is claimed, and only while a QQ helper exists. Returning true
        // marks the result as handled.
        if (qqLogin != null && requestCode == 11101) {
            Tencent.onActivityResultData(requestCode, resultCode, data, qqLogin);
            return true;
        }
        return false;
    }

    /**
     * True when getPackageInfo finds the package. A missing activity or NameNotFoundException
     * gives false.
     */
    public final boolean isAppInstalled(String packageName) {
        Context context = getActivity();
        if (context == null) {
            return false;
        }
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null) {
                return false;
            } else {
                return true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
