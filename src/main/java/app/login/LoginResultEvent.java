/*
 * Immutable result of one login response, built by LoginHandler. It holds the rescode, whether
 * that rescode equals SUCCESS, and the cost, and toString renders all three fields.
 */
package app.login;

import com.wellara.conn.core.uint.UInt16;

import support.util.MiscUtils;

/** 登录结果事件
 *
 */
public class LoginResultEvent {
    public final boolean success;
    public final UInt16 resCode;
    /**
     * SystemClock.elapsedRealtime() at response time minus the last login start time.
     */
    public final long cost;

    public LoginResultEvent(boolean success, UInt16 resCode, long cost) {
        this.success = success;
        this.resCode = resCode;
        this.cost = cost;
    }

    @Override
    public String toString() {
        return MiscUtils.newBuilder("LoginResultEvent{")
                .append("success=")
                .append(success)
                .append(", resCode=")
                .append(resCode)
                .append(", cost=")
                .append(cost)
                .append('}')
                .toString();
    }
}
