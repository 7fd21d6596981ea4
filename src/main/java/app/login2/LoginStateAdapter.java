/*
 * Base class for login listeners that only logs each callback, so subclasses override just the
 * events they need. onPrepareLogin and onUserInfoChanged exist only here, and UserManager calls
 * them only on instances of this class.
 */
package app.login2;

import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.logger.IKLog;

/**
 * 适配LoginStateListener，各回调默认只打印日志
 */
public abstract class LoginStateAdapter implements LoginStateListener {

    public void onPrepareLogin() {
        IKLog.d("准备登陆");
    }

    @Override
    public void onPrepareLogout() {
        IKLog.d("准备登出");
    }

    @Override
    public void onLogoutSuccess() {
        IKLog.d("登出成功了");
    }

    @Override
    public void onLoginSuccess() {
        IKLog.d("登陆成功了");
    }

    public void onUserInfoChanged(UserModel oldModel, UserModel newModel) {
        IKLog.d("用户登陆信息更新了，old: %s, new: %s", oldModel, newModel);
    }
}
