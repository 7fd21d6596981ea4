/*
 * Answers the server's identity check. A VALIDATE_REQUEST packet carries key, runcode and time in
 * its text. These are wrapped in Credentials and signed by the signer function from
 * ConnectionManager's config. The reply goes back as a VALIDATE_RESPONSE bus message holding the
 * user's uid and the sign. A VALIDATE_RESPONSE from the server is only logged, and every other
 * callback just forwards to ProtocolNotifier with this handler as source.
 */
package app.identity;

import app.conn.ConnectionManager;
import app.conn.constants.MessageTypes;
import app.net.conn.Connection;
import app.protocol.ChannelListener;
import app.protocol.InkePacket;
import app.protocol.ProtocolNotifier;
import app.protocol.endpoint.Endpoint;
import app.protocol.util.Check;
import app.protocol.log.Log2;

import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.function.Function;

public class IdentityValidateHandler implements ChannelListener {

    final public Connection connection;


    public IdentityValidateHandler(Connection connection) {
        this.connection = connection;

    }


    public final void responseValidate(InkePacket packet) {
        try {
            // The parse callback can only hand its result out through a holder. compareAndSet
            // keeps the first Credentials if the callback runs more than once, and the holder
            // stays null if it never runs.
            AtomicReference<Credentials> cred = new AtomicReference<>(null);
            Check.parseJson(packet.text, json -> {
                // optString and optLong return defaults instead of failing, so a challenge with
                // missing fields is still signed.
                String key = json.optString("key");
                String runcode = json.optString("runcode");
                long time = json.optLong("time");

                cred.compareAndSet(null, new Credentials(key, runcode, time));
            });
            Credentials credentials = cred.get();
            Check.require(credentials != null, "解析crypto失败");

            JSONObject json = buildValidateBody(credentials);
            // The delivery outcome is only logged; a failed send is not retried here.
            connection.sendBusMessage(MessageTypes.VALIDATE_RESPONSE, json, new Connection.ConnectionCallback() {
                @Override
                public void onFailure(int code, Throwable e) {
                    Log2.error("Validate", "身份验证回执消息发送失败:" + code, e);
                }

                @Override
                public void onSuccess() {
                    Log2.info("Validate", "身份验证回执消息发送成功");
                }
            });
        } catch (Exception e) {
            // Any exception from parsing, the credential check, signing or building the body is
            // logged here. In that case no reply is sent, because sendBusMessage is reached only
            // after all of those steps.
            Log2.error("Validate", "responseValidate", e);
        }
    }

    public final JSONObject buildValidateBody(Credentials credentials) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("uid", connection.userProfile.uid);

        // The signer is read from the global config on every call, so a signer configured after
        // construction is still used.
        Function<Credentials, String> signer = ConnectionManager.getConfig().signer;
        Check.require(signer != null, "没有配置身份校验sign");

        String sign = signer.apply(credentials);
        json.put("sign", sign);

        return json;
    }


    @Override
    public void onStart() {
        ProtocolNotifier.notifyStart(this);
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
        ProtocolNotifier.notifyInactive(this);
    }

    @Override
    public void onConnectFailed(Throwable cause, long connectionId) {
        ProtocolNotifier.notifyConnectFailed(this, cause, connectionId);
    }

    @Override
    public void onConnectSuccess(Endpoint endpoint, long connectionId) {
        ProtocolNotifier.notifyConnectSucceeded(this, endpoint, connectionId);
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
        if (MessageTypes.VALIDATE_REQUEST.equals(packet.cmd)) {
            Log2.info("Validate", "服务端发起身份验证");
            responseValidate(packet);
        } else if (MessageTypes.VALIDATE_RESPONSE.equals(packet.cmd)) {
            Log2.info("Validate", "接收到服务器身份验证结果: " + packet);
        }
    }

}
