/*
 * start builds a fresh offered key, arms the timeout and writes the sealed key. onPacket then
 * turns a matching reply into success, a key refresh that calls start again, or a failure. fail,
 * the timer and a failed write all end the same way: the key is cleared, a failed HandshakeEvent
 * is posted and the connection reconnects. offered, key and timeout are shared between these
 * threads and are changed under this object's lock. encrypt and decrypt work only after a
 * successful reply, because until then key is null.
 */
package app.net.conn.protocol.handler.handshake;

import android.util.Base64;

import com.wellara.conn.core.crypto.RsaKey;
import com.wellara.conn.core.uint.UInt16;

import java.security.SecureRandom;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import app.conn.ConnectionManager;
import app.conn.crypto.CipherKey;
import app.conn.crypto.KeyExchangeCodec;
import app.conn.crypto.Rc4Cipher;
import app.net.conn.Connection;
import app.net.conn.protocol.handler.ChannelListenerAdapter;
import app.protocol.InkePacket;
import app.protocol.log.Log2;
import app.protocol.util.Check;

/**
 * Agrees on the connection's RC4 session key. The client makes a random key, seals it with the
 * server's RSA public key and sends {"public_id":id,"key":base64} in a plain handshake packet. A
 * reply with code 0 accepts the key; a reply carrying {"public_id","public_key"} hands over a newer
 * public key, which is stored and used for a fresh handshake. No reply within the handshake timeout,
 * or any other reply, fails the handshake and the connection reconnects.
 */
public class Handshaker extends ChannelListenerAdapter {

    /**
     * Sixty-two letters and digits; start picks sixteen of them at random to form each offered
     * key.
     */
    private static final String KEY_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    public final Connection connection;
    public final UInt16 cmd;
    /** The accepted session key; null until the handshake succeeds. */
    public volatile CipherKey key;
    /**
     * The key sent in the latest handshake; it becomes key only when a success reply arrives, and
     * each start replaces it.
     */
    private CipherKey offered;
    /**
     * The pending no-reply timer, changed only while holding this object's lock.
     */
    private ScheduledFuture<?> timeout;

    public Handshaker(Connection connection, UInt16 cmd) {
        this.connection = connection;
        this.cmd = cmd;
    }

    public synchronized void start() {
        cancelTimeout();
        // Clearing the old key first makes encrypt and decrypt throw until this handshake's reply
        // is accepted.
        key = null;
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            text.append(KEY_CHARS.charAt(RANDOM.nextInt(KEY_CHARS.length())));
        }
        offered = new CipherKey(text.toString());
        KeyExchangeCodec codec = ConnectionManager.getRsaManager();
        // The public key is read before sealing so the public_id sent names the key the codec
        // uses.
        RsaKey publicKey = codec.getKey();
        byte[] sealed = codec.encrypt(offered.key.getBytes());
        if (sealed == null) {
            // fail runs while the lock is held, which the reentrant lock allows; it cancels
            // nothing new and triggers a reconnect.
            fail("the session key could not be sealed");
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("public_id", publicKey.publicId);
            body.put("key", Base64.encodeToString(sealed, Base64.NO_WRAP));
        } catch (JSONException e) {
            throw new RuntimeException("impossible", e);
        }
        InkePacket packet = connection.newMessage(cmd);
        packet.body = Check.toBytes(body.toString());
        // The timer is armed before the write, so a write that never reports back still ends in
        // fail, and a write failure's fail cancels this timer.
        timeout = ConnectionManager.getScheduler().schedule(() -> fail("no handshake reply"),
                ConnectionManager.getConfig().handshakeTimeoutMillis, TimeUnit.MILLISECONDS);
        connection.writeMessage(packet, new Connection.ConnectionCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailure(int errorCode, Throwable cause) {
                fail("handshake not sent: " + errorCode);
            }
        });
    }

    @Override
    public void onPacket(InkePacket packet) {
        // Replies to other commands are not handshake replies and leave the timer running.
        if (!cmd.equals(packet.cmd)) {
            return;
        }
        synchronized (this) {
            // Any matching reply, good or bad, cancels the no-reply timer before it is classified.
            cancelTimeout();
            if (Check.isSuccess(packet)) {
                key = offered;
            }
        }
        // key is volatile and is read outside the lock; a non-null value here means the reply just
        // promoted offered.
        if (key != null) {
            connection.onUserEvent2(new HandshakeEvent(true));
        } else if (isKeyReply(packet.body)) {
            // The new public key must be stored before start runs, because start seals the next
            // offered key with the codec's current key.
            ConnectionManager.getRsaManager().setKey(RsaKey.fromJson(Check.toText(packet.body)));
            Log2.info("Handshaker", "server sent a new public key, handshake again");
            start();
        } else {
            fail("handshake refused: " + packet.rescode);
        }
    }

    /**
     * The lock covers only the timer and key; the event and the reconnect run outside it so
     * listeners can call back in without holding it.
     */
    public void fail(String reason) {
        synchronized (this) {
            cancelTimeout();
            key = null;
        }
        Log2.warn("Handshaker", reason);
        connection.onUserEvent2(new HandshakeEvent(false));
        connection.reconnect(reason);
    }

    private void cancelTimeout() {
        if (timeout != null) {
            timeout.cancel(false);
            timeout = null;
        }
    }

    /**
     * Only a JSON object carrying both public_id and public_key counts; empty or non-JSON bodies
     * give false.
     */
    private static boolean isKeyReply(byte[] body) {
        if (Check.isEmpty(body)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject(Check.toText(body));
            return json.has("public_id") && json.has("public_key");
        } catch (JSONException e) {
            return false;
        }
    }

    @Override
    public synchronized void onChannelInActive() {
        cancelTimeout();
        key = null;
    }

    @Override
    public void onStop() {
        onChannelInActive();
    }

    /**
     * RC4 is symmetric, so encrypt and decrypt make the same call with the session key.
     */
    public byte[] encrypt(byte[] plain) {
        return Rc4Cipher.rc4Process(plain, sessionKey());
    }

    public byte[] decrypt(byte[] sealed) {
        return Rc4Cipher.rc4Process(sealed, sessionKey());
    }

    private String sessionKey() {
        // key is read once, so a concurrent fail that nulls it cannot strike between the check and
        // the use.
        CipherKey current = key;
        if (current == null) {
            throw new IllegalStateException("no session key yet");
        }
        return current.key;
    }
}
