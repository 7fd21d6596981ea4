/*
 * Drives login on a connection. sendLogin posts the configured payload as a LOGIN bus message and
 * schedules a timer task. The matching LOGIN response stops the backoff and the timer. On success
 * it stores the returned gid on the connection; on failure it reschedules sendLogin through the
 * backoff. Either way it then reports a LoginResultEvent with the elapsed time. A RELOGIN rescode
 * on a non-LOGIN packet marks the next payload with is_reload. Unlike the other callbacks, which
 * forward to ProtocolNotifier, onStart resets the backoff and the timer, and onChannelInActive
 * does nothing.
 */
package app.login;

import android.os.SystemClock;

import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import app.conn.constants.SessionCommands;
import app.net.conn.Connection;
import app.protocol.ChannelListener;
import app.protocol.InkePacket;
import app.protocol.ProtocolNotifier;
import app.protocol.endpoint.Endpoint;
import app.protocol.util.Check;
import app.protocol.log.Log2;
import app.protocol.timer.Backoff;
import app.protocol.timer.LoginRequest;
import app.protocol.timer.Timer2;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Supplier;

public class LoginHandler implements ChannelListener {
    final public Connection connection;
    final public Backoff backoff = new Backoff(400, 1.5f, 2000);
    final public Timer2 timer = new Timer2(ConnectionManager.getScheduler(), ConnectionManager.getConfig().timerPeriod, TimeUnit.MILLISECONDS);

    //最后一次 sendLogin 时间点
    public volatile long loginStartTime = Check.now();

    //重新登录标记
    public volatile boolean reloadRequired = false;

    //为true时忽略下一次登录响应
    public volatile boolean skipNextLogin = false;

    public LoginHandler(Connection connection) {
        this.connection = connection;
    }

    @Override
    public void onStart() {
        backoff.reset();
        timer.reset();
    }

    @Override
    public void onConnected(Endpoint endpoint, long connectionId) {
        ProtocolNotifier.notifyConnected(this, endpoint, connectionId);
    }

    @Override
    public void onStop() {
        ProtocolNotifier.notifyStop(this);
    }

    @Override
    public void onClose() {
        ProtocolNotifier.notifyClose(this);
    }

    @Override
    public void onChannelInActive() {

    }

    @Override
    public void onConnectFailed(Throwable cause, long connectionId) {
        ProtocolNotifier.notifyConnectFailed(this, cause, connectionId);
    }

    @Override
    public void onConnectSuccess(Endpoint endpoint, long connectionId) {
        ProtocolNotifier.notifyConnectSucceeded(this, endpoint, connectionId);
    }

    public void sendLogin() {
        skipNextLogin = false;
        // handleLoginResponse subtracts this timestamp to get the cost. The field is first set at
        // construction, so a response that arrives before any sendLogin is measured from then.
        loginStartTime = Check.now();

        Supplier<JSONObject> loginBodySupplier = ConnectionManager.getConfig().loginPayload;
        Check.require(loginBodySupplier != null, "没有配置原子信息");
        // The supplier is called on each attempt, so every retry gets a freshly built payload.
        JSONObject payload = loginBodySupplier.get();
        if (reloadRequired) {
            try {
                payload.put("is_reload", true);
            } catch (JSONException e) {
                throw new RuntimeException("impossible", e);
            }
            // Cleared right after use, so only the first login after a RELOGIN carries is_reload.
            reloadRequired = false;
        }

        connection.sendBusMessage(MessageTypes.LOGIN, payload, new Connection.ConnectionCallback() {
            @Override
            public void onFailure(int code, Throwable e) {
                Log2.error("Login", "login send failed", e);
            }

            @Override
            public void onSuccess() {
                Log2.info("Login", "login send success");
            }
        });

        // After the send is queued, the timer task posts a LoginRequest user event through the
        // connection. handleLoginResponse resets this timer when a response arrives.
        timer.schedule(() -> {
            LoginRequest loginRequest = new LoginRequest(1, timer.nextId());
            connection.onUserEvent2(loginRequest);
        });
    }

    @Override
    public void onUserEvent(Object evt) {
        ProtocolNotifier.notifyUserEvent(this, evt);
    }

    @Override
    public void onExceptionCaught(Throwable cause) {
        ProtocolNotifier.notifyException(this, cause);
    }

    @Override
    public void onPacket(InkePacket packet) {

        if (MessageTypes.LOGIN.equals(packet.cmd)) {
            handleLoginResponse(packet);
        } else if (packet.rescode.equals(SessionCommands.RELOGIN)) {
            //重新登录
            reloadRequired = true;
        }
    }

    public final void handleLoginResponse(InkePacket packet) {
        Log2.info("Login", "login response: " + packet);
        // A set skipNextLogin consumes exactly one response. The backoff, the timer, the gid and
        // the result event are all left untouched for it.
        if (skipNextLogin) {
            skipNextLogin = false;
            return;
        }

        backoff.stop();
        timer.reset();

        // The gid path relies on Check.isSuccess, while the reported success flag compares rescode
        // with SUCCESS separately.
        if (Check.isSuccess(packet)) {
            Check.parseJson(packet.text, (JSONObject result) -> {
                String gid = result.optString("gid");
                int ret = result.optInt("retcode");
                Log2.info("Login", "login result, gid: " + gid + ", retCode: " + ret);

                connection.groupId = gid;
            });
        } else {
            Log2.warn("Login", "login failed, reLogin");
            // The retry goes through the backoff, which sendLogin never resets; only onStart does.
            backoff.schedule(ConnectionManager.getScheduler(), this::sendLogin);
        }

        /**
         * 这里把登录相关的时间埋好后，进行埋点上报
         */
        long cost = SystemClock.elapsedRealtime() - loginStartTime;
        connection.onUserEvent2(new LoginResultEvent(SessionCommands.SUCCESS.equals(packet.rescode), packet.rescode, cost));
    }

}
