package app.login2;

/**
 * 用户登录状态监听
 */
public interface LoginStateListener {
    /**
     * 注销前回调
     */
    void onPrepareLogout();

    /**
     * 注销成功回调
     */
    void onLogoutSuccess();

    /**
     * 登陆成功
     */
    void onLoginSuccess();
}
