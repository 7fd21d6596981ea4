/*
 * Collects static helpers used across the connection code. The argument and state families throw
 * IllegalArgumentException or IllegalStateException when a condition is false. nextSeq and
 * clientId draw on the two shared static values, the sequence counter and the per-process client
 * id. The other helpers convert bytes and text as UTF-8, read the monotonic clock and network
 * state, close a channel, parse JSON and test a reply code. None of them hold other state.
 */
package app.protocol.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;

import com.wellara.conn.core.uint.UInt16;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

import app.base.AppContext;
import app.conn.constants.SessionCommands;
import app.protocol.InkePacket;
import app.protocol.log.Log2;
import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;

/**
 * The long connection's small helpers: argument and state checks, bytes and text, sequence
 * numbers, time and network.
 */
public final class Check {

    /**
     * Starts at 0, so the first nextSeq returns 1.
     */
    public static final AtomicInteger seq = new AtomicInteger();
    /** This app instance, told apart from the same user's other clients. */
    public static final String CLIENT = UUID.randomUUID().toString();

    /**
     * checkArgument and check delegate here, so all three throw an IllegalArgumentException with
     * no message.
     */
    public static void argument(boolean condition) {
        if (!condition) {
            throw new IllegalArgumentException();
        }
    }

    public static void checkArgument(boolean condition) {
        argument(condition);
    }

    public static void check(boolean condition) {
        argument(condition);
    }

    public static void argumentWithMessage(boolean condition, String message) {
        if (!condition) {
            throw new IllegalArgumentException(message);
        }
    }

    /**
     * ensure, require and requireFalse route through this, so each throws an IllegalStateException
     * with no message.
     */
    public static void state(boolean condition) {
        if (!condition) {
            throw new IllegalStateException();
        }
    }

    public static void ensure(boolean condition) {
        state(condition);
    }

    public static void require(boolean condition) {
        state(condition);
    }

    public static void require(boolean condition, String message) {
        if (!condition) {
            throw new IllegalStateException(message);
        }
    }

    public static void requireFalse(boolean condition) {
        state(!condition);
    }

    public static <T> void forEach(List<T> items, Consumer<? super T> action) {
        for (T item : items) {
            action.accept(item);
        }
    }

    /** The next packet sequence number, 1 to 65535 and round again. */
    public static UInt16 nextSeq() {
        // Traced: 0 gives 1, 65534 gives 65535, 65535 gives 1, so 0 is never produced;
        // updateAndGet keeps this atomic, though the lambda may rerun under contention.
        return UInt16.of(seq.updateAndGet(n -> n == 0xFFFF ? 1 : n + 1));
    }

    public static String clientId(long uid) {
        // For uid 42 this gives "42_" followed by CLIENT; every call in one process uses the same
        // CLIENT.
        return uid + "_" + CLIENT;
    }

    public static boolean isEmpty(byte[] bytes) {
        return bytes == null || bytes.length == 0;
    }

    /**
     * toText and toBytes both use UTF-8, so text round-trips through them unchanged.
     */
    public static String toText(byte[] bytes) {
        return new String(bytes, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    public static long now() {
        // Elapsed time since boot, including deep sleep, which wall-clock changes do not move.
        return SystemClock.elapsedRealtime();
    }

    /**
     * Reads AppContext.context, so that must be set before this is called.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Gives false when there is no ConnectivityManager or no active network.
        return info != null && info.isConnected();
    }

    /** Closes the channel the future connected, if any. */
    public static void closeChannel(ChannelFuture future, String tag) {
        Channel channel = future.channel();
        // Only an open channel is closed, so closing an already closed one is skipped; close
        // itself completes asynchronously.
        if (channel != null && channel.isOpen()) {
            Log2.debug(tag, "close channel " + channel);
            channel.close();
        }
    }

    /** Hands the parsed object to the consumer; text that is not a JSON object is logged and dropped. */
    public static void parseJson(String text, Consumer<JSONObject> consumer) {
        JSONObject json;
        try {
            json = new JSONObject(text);
        } catch (JSONException e) {
            Log2.error("Check", "not a JSON object: " + text, e);
            return;
        }
        // The consumer runs outside the try, so a JSONException it throws propagates instead of
        // being logged as a parse error.
        consumer.accept(json);
    }

    public static boolean isSuccess(InkePacket packet) {
        // Comparing through the constant means a null rescode gives false.
        return SessionCommands.SUCCESS.equals(packet.rescode);
    }
}
