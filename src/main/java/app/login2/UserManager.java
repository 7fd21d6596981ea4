/*
 * Keeps the single process-wide login state: the current LoginResultModel and the user's
 * UserModel, each held in memory and mirrored to JSON files, with listeners told about login,
 * logout and user-info changes. login and logout fire a prepare callback, then change state and
 * files under the instance lock, then fire a success callback outside it. Reads of uid, session
 * and user go through getLoginResult, which loads from disk on first use. They count as logged in
 * only when isValidLogin accepts that result.
 */
package app.login2;

import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.quavatro.ingkee.common.plugin.model.UserModel;
import com.quavatro.ingkee.entity.account.LoginResultModel;
import com.quavatro.ingkee.logger.IKLog;

import app.channel.ChannelManager;
import app.storage2.StoragePaths;
import support.util.MiscUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * 用户登录状态及用户信息管理
 */
public class UserManager implements LoginAware {

    /**
     * Both static fields refer to the same object.
     */
    public final static UserManager INSTANCE = new UserManager();
    public static final UserManager instance = INSTANCE;

    /**
     * Insertion-ordered set guarded by this; adding the same listener twice keeps one entry, and
     * callbacks reach listeners in registration order.
     */
    public final Set<LoginStateListener> listeners = new LinkedHashSet<>();

    public final UserModelCache userModelCache = new UserModelCache();

    public final LoginResultCache loginResultCache = new LoginResultCache();

    public static UserManager getInstance() {
        return INSTANCE;
    }

    /**
     * 注册监听
     */
    public synchronized void addListener(LoginStateListener listener) {
        if (listener == null) {
            throw new NullPointerException();
        }
        this.listeners.add(listener);
    }

    /**
     * 保存用户信息
     *
     * @param loginResult 登陆信息
     * @return 是否成功
     */
    public boolean login(final LoginResultModel loginResult) {

        // An invalid result is only logged with a stack trace; state, files and listeners are left
        // untouched.
        if (!isValidLogin(loginResult)) {
            final RuntimeException throwable = new RuntimeException("TRACE");
            IKLog.e(throwable, "登陆信息非法 loginResult: %s", loginResult);
            String invalidMessage = "UserManager.login logResult invalid:" + loginResult;
            return false;
        }

        final String session = loginResult.session;

        // When already logged in and a non-empty session arrives, the currently stored result
        // takes that session and is saved first, even though it may be replaced a few steps later.
        if (!TextUtils.isEmpty(session) && isLoggedIn()) {
            final LoginResultModel result = getLoginResult();
            if (result != null) {
                result.session = session;
                this.loginResultCache.save(result);
            }
        }

        dispatch(LOGIN_PREPARE_CALLBACK);

        synchronized (this) {
            // lastUid must be read before the new result is saved, because getUid reads the cached
            // result.
            int lastUid = getUid();

            String lastUidMessage = "UserManager.login lastUid=" + lastUid + " model.uid=" + loginResult.uid;
            // Switching accounts, e.g. lastUid 100 to uid 200, drops user 100's model from memory
            // and deletes its file; a first login (lastUid 0) clears nothing.
            if (lastUid != 0 && loginResult.uid != lastUid) {
                this.userModelCache.clear(lastUid);
            }
            LoginResultCache loginResultCache = this.loginResultCache;
            // Saving is skipped only when this exact object is already cached.
            if (loginResultCache.value == null || loginResultCache.value != loginResult) {
                loginResultCache.save(loginResult);
            }
            // Stores a model holding just the uid and empty strings, which replaces the cached
            // user model and its file and notifies adapters while this lock is still held.
            updateUser(new UserModel(loginResult.uid, "", ""));
            String completeMessage = "UserManager.login set complete, " + this.loginResultCache.get();
        }

        dispatch(LOGIN_SUCCESS_CALLBACK);
        return true;
    }

    /**
     * 获取当前登录的 session，未登录时返回空串
     */
    public String getSession() {
        // Returns an empty string when logged out; when logged in the session is non-empty, since
        // isValidLogin requires it.
        String session = "";
        if (isLoggedIn()) {
            final LoginResultModel result = getLoginResult();
            if (result != null) {
                session = result.session;
            }
        }
        return session;
    }

    /**
     * 获取用户id
     */
    public int getUid() {
        synchronized (this) {
            // 0 means no user; isValidLogin rejects uid 0, so a logged-in uid is never 0.
            if (!isLoggedIn()) {
                return 0;
            }
            int uid = 0;
            final LoginResultModel result = getLoginResult();
            if (result != null) {
                uid = result.uid;
            }
            return uid;
        }
    }

    /**
     * 获取用户信息
     */
    public UserModel getUser() {
        synchronized (this) {
            if (!isLoggedIn()) {
                return null;
            }

            int uid = getUid();

            // 用户模型缓存
            UserModelCache userModelCache = this.userModelCache;
            // Reloads from the uid's file when nothing is cached or the cached model belongs to
            // another uid; read errors are ignored and the current value is returned.
            if (userModelCache.value == null || userModelCache.value.id != uid) {
                try {
                    userModelCache.value = Predicates.readJson(userModelCache.getCachePath(uid), UserModel.class);
                } catch (Exception ignore) {
                }
            }
            return userModelCache.value;
        }
    }

    /**
     * 是否处于登录状态（登录信息有效）
     */
    @Deprecated
    public boolean isLoggedIn() {
        synchronized (this) {
            // Logged in means the cached or disk-loaded result is non-null, has a non-zero uid and
            // a non-empty session.
            return isValidLogin(getLoginResult());
        }
    }


    /**
     * 登出操作，清空用户信息
     */
    public void logout() {
        // Logging out while logged out fires no callbacks.
        if (!isLoggedIn()) {
            return;
        }

        dispatch(LOGOUT_PREPARE_CALLBACK);

        synchronized (this) {
            // 清除用户数据
            int uid = getUid();
            UserModelCache userModelCache = this.userModelCache;
            userModelCache.clear(uid);

            // 清除登陆结果缓存
            LoginResultCache loginResultCache = this.loginResultCache;
            // Nulling the memory copy and deleting all three login files keeps get() from
            // reloading an old result on the next read.
            loginResultCache.value = null;

            // 清除所有持久化信息
            Predicates.deleteFile(loginResultCache.getVisitorCachePath());
            Predicates.deleteFile(loginResultCache.getUserCachePath());
            Predicates.deleteFile(Predicates.loginResultPath());
        }

        dispatch(LOGOUT_SUCCESS_CALLBACK);
    }

    /**
     * 分发登陆事件通知
     */
    public final void dispatch(rx.functions.Action1<LoginStateListener> action) {
        final List<LoginStateListener> arrayList;
        synchronized (this) {
            // Listeners are copied under the lock and called outside it, so a callback can add
            // listeners without disturbing this pass.
            arrayList = new ArrayList<>(this.listeners);
        }
        for (final LoginStateListener listener : arrayList) {
            action.call(listener);
        }
    }

    /**
     * 更新用户信息
     *
     * @param model 用户信息模型
     * @return 是否成功
     */
    public final boolean updateUser(UserModel model) {
        if (!isLoggedIn()) {
            IKLog.w("非登陆状态，不能更新用户信息， model: %s", model);
            return false;
        }

        // Returns false for a null model, id 0, a logged-out state or an id different from the
        // current uid; otherwise the model replaces the cached one and is written to the uid's
        // file.
        if (model != null && model.id != 0) {
            // Adapters hear of the change before the uid check, so they are notified even when the
            // update is then refused.
            notifyUserChanged(model, getUser());

            synchronized (this) {
                int uid = getUid();
                if (model.id != uid) {
                    IKLog.e("要更新的UserModel: %s 和 LoginResult: %s  id 不匹配", model, getLoginResult());
                    return false;
                }
                UserModelCache userModelCache = this.userModelCache;
                userModelCache.value = model;
                Predicates.writeJson(userModelCache.getCachePath(uid), model);
                return true;
            }
        }
        return false;
    }

    /**
     * 清除当前用户信息缓存并通知监听者
     */
    public final boolean refreshUser() {
        // Tells adapters the user went from oldUser to null, then drops the model from memory and
        // deletes its file; returns true in every case.
        final UserModel oldUser = getUser();
        notifyUserChanged(null, oldUser);
        synchronized (this) {
            if (oldUser != null) {
                this.userModelCache.clear(oldUser.id);
            }
        }
        return true;
    }

    /**
     * 获取登陆信息
     */
    public LoginResultModel getLoginResult() {
        synchronized (this) {
            LoginResultCache cache = loginResultCache;
            return cache.get();
        }
    }

    /**
     * 用户模型信息通知
     */
    public final void notifyUserChanged(UserModel newModel, UserModel oldModel) {
        final List<LoginStateListener> arrayList;
        synchronized (this) {
            arrayList = new ArrayList<>(this.listeners);
        }
        for (final LoginStateListener listener : arrayList) {
            // Only LoginStateAdapter listeners receive this, with the arguments reordered to the
            // adapter's (old, new) form.
            if (listener instanceof LoginStateAdapter) {
                ((LoginStateAdapter) listener).onUserInfoChanged(oldModel, newModel);
            }
        }
    }


    /**
     * 登陆信息是否正常
     *
     * @param model 登陆信息
     * @return 是否正确
     */
    public boolean isValidLogin(LoginResultModel model) {
        // Example: uid 0 or an empty session makes a result invalid even when it is non-null.
        return model != null && model.uid != 0 && !TextUtils.isEmpty(model.session);
    }

    /**
     * 登陆信息缓存
     */
    public static class LoginResultCache {

        /**
         * Volatile memory copy; null means get() will try the files again.
         */
        public volatile LoginResultModel value;

        public LoginResultModel get() {
            // Tries the main login-result file, then the user cache file, then the visitor file,
            // keeping the first non-null result; an exception ends the search and keeps whatever
            // was read so far.
            if (value == null) {
                try {
                    value = Predicates.readJson(Predicates.loginResultPath(), LoginResultModel.class);
                    if (value == null) {
                        value = Predicates.readJson(getUserCachePath(), LoginResultModel.class);
                    }
                    if (value == null) {
                        value = Predicates.readJson(getVisitorCachePath(), LoginResultModel.class);
                    }

                } catch (Exception ignore) {
                }
            }
            return value;

        }

        public void save(LoginResultModel resultModel) {
            if (resultModel == null) {
                return;
            }
            this.value = resultModel;
            // Visitor results go to the visitor file and the main file is deleted, so a later cold
            // get() falls through to the user and visitor files; other results overwrite the main
            // file only.
            if (resultModel.isVisitor) {
                Predicates.writeJson(getVisitorCachePath(), resultModel);
                Predicates.deleteFile(Predicates.loginResultPath());
            } else {
                Predicates.writeJson(Predicates.loginResultPath(), resultModel);
            }
        }

        /**
         * 登陆用户缓存路径
         */
        public final String getUserCachePath() {
            final String app;
            // The folder under the external root depends on whether ChannelManager reports a test
            // server.
            if (!ChannelManager.isTestServer()) {
                app = "Ingkee";
            } else {
                app = "IngkeeTest";
            }
            return MiscUtils.appendTwoStrings(new StringBuilder().append(StoragePaths.getExternalRootPath()).append(File.separator).append(app).append(File.separator).append("user"), File.separator, "loginresult.cache");
        }

        /**
         * 游客记录
         */
        public final String getVisitorCachePath() {
            return MiscUtils.appendTwoStrings(new StringBuilder().append(StoragePaths.userPath), File.separator, "loginresult-visitor.cache");
        }
    }

    /**
     * 用户信息缓存
     */
    public static class UserModelCache {
        public volatile UserModel value;

        public void clear(int uid) {
            // Memory is always cleared; uid 0 has no file, so deletion is skipped.
            this.value = null;
            if (uid == 0) {
                return;
            }
            Predicates.deleteFile(getCachePath(uid));
        }

        public final String getCachePath(int uid) {
            // No separator sits between the uid and the suffix: uid 123 gives
            // userPath/123usermodel.cache.
            return StoragePaths.userPath + File.separator + uid + "usermodel.cache";
        }

    }

    public static final rx.functions.Action1<LoginStateListener> LOGIN_PREPARE_CALLBACK = new rx.functions.Action1<LoginStateListener>() {
        @Override
        public void call(LoginStateListener loginStateListener) {
            // onPrepareLogin exists only on LoginStateAdapter, so plain listeners skip the
            // prepare-login event.
            if (loginStateListener instanceof LoginStateAdapter) {
                ((LoginStateAdapter) loginStateListener).onPrepareLogin();
            }
        }
    };

    /**
     * The other three callbacks call every registered listener.
     */
    public static final rx.functions.Action1<LoginStateListener> LOGIN_SUCCESS_CALLBACK = new rx.functions.Action1<LoginStateListener>() {
        @Override
        public void call(LoginStateListener loginStateListener) {
            loginStateListener.onLoginSuccess();
        }
    };

    public static final rx.functions.Action1<LoginStateListener> LOGOUT_PREPARE_CALLBACK = new rx.functions.Action1<LoginStateListener>() {
        @Override
        public void call(LoginStateListener loginStateListener) {
            loginStateListener.onPrepareLogout();
        }
    };

    public static final rx.functions.Action1<LoginStateListener> LOGOUT_SUCCESS_CALLBACK = new rx.functions.Action1<LoginStateListener>() {
        @Override
        public void call(LoginStateListener loginStateListener) {
            loginStateListener.onLogoutSuccess();
        }
    };

}
