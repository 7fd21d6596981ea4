/*
 * Collects small static helpers that each wrap a few calls: string concatenation and StringBuilder
 * or StringBuffer appends, calls to several logging libraries, map puts, JSON serialisation,
 * face-verification result setup and ByteBuffer handling. The methods share no state. Many of them
 * take the caller's builder, change it, and return or log its whole text, including whatever it
 * held before. The helpers at the end only forward to earlier ones with the same arguments.
 */
package support.util;

import android.content.Context;
import android.graphics.Matrix;
import android.opengl.GLUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import cn.jiguang.ao.c_2;
import cn.jpush.android.helper.Logger;

import com.google.android.exoplayer2.Format;
import com.wellara.mediafoundation.MediaFoundationLiveStream;
import com.wellara.mediafoundation.MediaFoundationPlayer;
import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.Log;
import com.quavatro.meelivevideo.utilities.SDKToolkit;
import com.tencent.open.utils.k_2;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.webank.facelight.contants.WbFaceError;
import com.webank.facelight.contants.WbFaceVerifyResult;
import com.webank.facelight.tools.WbCloudFaceVerifySdk;
import com.webank.normal.tools.WLogger;

import java.io.File;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.egl.EGL10;

import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

public class MiscUtils {
    /**
     * String.valueOf turns a null s into "null", so textLengthOffset(null, 2) returns 6 instead of
     * throwing.
     */
    public static int textLengthOffset(String s, int n) {
        return n + String.valueOf(s).length();
    }

    /**
     * Uses int arithmetic, which wraps on overflow, and a null s throws. For example,
     * hashScale("a", 1, 2) gives "a".hashCode() of 97, then (1 + 97) * 2 = 196.
     */
    public static int hashScale(String s, int n, int factor) {
        return factor * (n + s.hashCode());
    }

    /**
     * The int constructor only sets the builder's starting capacity, so value does not appear in
     * the text: formatIntPair(16, "x", 3) returns "x3". A negative value throws.
     */
    public static String formatIntPair(int value, String prefix, int number) {
        return new StringBuilder(value).append(prefix).append(number).toString();
    }

    /**
     * Exact, case-sensitive comparison against the text from CpuInfo.getInfomation().
     */
    public static boolean isCpuModel(String target) {
        return CpuInfo.getInstance().getInfomation().equals(target);
    }

    /**
     * Appends the absolute path of the app's private files directory with no trailing separator.
     */
    public static void appendFilesDir(Context context, StringBuilder builder) {
        builder.append(context.getFilesDir().getAbsolutePath());
    }

    public static boolean fileExists(String path) {
        return new File(path).exists();
    }

    public static void formatIntString(int value, String prefix, int number) {
        new StringBuilder(value).append(prefix).append(number).toString();
    }

    public static void appendFloat(float value, StringBuilder builder, String suffix) {
        builder.append(String.valueOf(value));
        builder.append(suffix);
    }

    public static void logErrorConcat(String first, String second) {
        Log.e(first + second);
    }

    /**
     * The tag is the last parameter here but the first argument to SDKToolkit.INKELOGE.
     */
    public static void logInkeConcat(String first, String second, String tag) {
        SDKToolkit.INKELOGE(tag, first + second);
    }

    public static StringBuilder buildMixedString(String first, int firstInt, String middle, int secondInt, String tail) {
        return new StringBuilder().append(first).append(firstInt).append(middle).append(secondInt).append(tail);
    }

    public static StringBuilder buildTwoStrings(String first, String second) {
        return new StringBuilder().append(first).append(second);
    }

    /**
     * The given value is stored under key, and a new empty HashMap is returned, not the one that
     * was stored.
     */
    public static HashMap putMapAndReset(Map map, String key, HashMap value) {
        map.put(key, value);
        HashMap newMap = new HashMap();
        return newMap;
    }

    /**
     * The values are shifted one slot against the keys: key1 gets value, key2 gets value1, key3
     * gets value2 and key4 gets value3.
     */
    public static void putFourInts(int value, Map map, String key1, int value1, String key2, int value2, String key3, int value3, String key4) {
        map.put(key1, value);
        map.put(key2, value1);
        map.put(key3, value2);
        map.put(key4, value3);
    }

    /**
     * The bytes from k_2.j(data) are Base64-encoded with the given android.util.Base64 flags and
     * appended to builder. The builder's whole text, including anything it held before, is then
     * appended to buffer.
     */
    public static void appendBase64(String data, int flags, StringBuilder builder, StringBuffer buffer) {
        builder.append(Base64.encodeToString(k_2.j(data), flags));
        buffer.append(builder.toString());
    }

    public static void appendConcat(String first, String second, StringBuffer sb) {
        sb.append(first + second);
    }

    /**
     * Uses the enum's string form, so a null setting logs as "null".
     */
    public static void logLiveStreamSetting(String a, MediaFoundationLiveStream.LiveStreamSettingType b) {
        Log.e(a + b);
    }

    public static void logPlayerSetting(String a, MediaFoundationPlayer.PlayerSettingType b) {
        Log.e(a + b);
    }

    /**
     * postScale on a new identity matrix gives a pure scale about the origin; scaleMatrix(2, 0.5f)
     * doubles x and halves y.
     */
    public static Matrix scaleMatrix(float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postScale(scaleX, scaleY);
        return matrix;
    }

    public static Format.b_2 formatWithValue(int value) {
        Format.b_2 builder = new Format.b_2();
        builder.a(value);
        return builder;
    }

    /**
     * Fills result with the sdk's order number and the sign, then returns a new error holding
     * domain and code. The error is not attached to result here; applyFaceError does that through
     * setError.
     */
    public static WbFaceError buildFaceError(WbCloudFaceVerifySdk sdk, WbFaceVerifyResult result, String sign, String domain, String code) {
        result.setOrderNo(sdk.getOrderNo());
        result.setSign(sign);
        WbFaceError error = new WbFaceError();
        error.setDomain(domain);
        error.setCode(code);
        return error;
    }

    public static WbFaceVerifyResult createVerifyResult(boolean success) {
        WbFaceVerifyResult result = new WbFaceVerifyResult();
        result.setIsSuccess(success);
        return result;
    }

    /**
     * Integer.toHexString gives lowercase two's-complement digits, so 255 appends "ff" and -1
     * appends "ffffffff".
     */
    public static String appendHex(int value, StringBuilder builder) {
        builder.append(Integer.toHexString(value));
        return builder.toString();
    }

    public static String concatWithInt(String first, int value, String last) {
        return first + value + last;
    }

    public static String concatLong(String first, long value) {
        return first + value;
    }

    /**
     * The fragment is joined through its toString, and a null fragment appears as "null".
     */
    public static String concatWithFragment(String first, Fragment fragment, String last) {
        return first + fragment + last;
    }

    public static String concat(String first, String second) {
        return first + second;
    }

    public static String concat3(String first, String second, String third) {
        return first + second + third;
    }

    /**
     * Appends the decimal value and then the char, so on an empty builder appendIntChar(b, 7, ',')
     * returns "7,".
     */
    public static String appendIntChar(StringBuilder builder, int value, char c) {
        builder.append(value);
        builder.append(c);
        return builder.toString();
    }

    public static String appendIntString(StringBuilder builder, int value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendLongString(StringBuilder builder, long value, String suffix) {
        builder.append(value);
        builder.append(suffix);
        return builder.toString();
    }

    public static String appendAndBuild(StringBuilder builder, String text, char first, char second) {
        builder.append(text);
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    public static String appendTwoStrings(StringBuilder builder, String first, String second) {
        builder.append(first);
        builder.append(second);
        return builder.toString();
    }

    /**
     * key and value go into map, but source is what gets serialised; the output holds the new pair
     * only when both arguments are the same map.
     */
    public static String putAndSerialize(HashMap map, String key, String value, HashMap source) {
        map.put(key, value);
        return new JSONObject(source).toString();
    }

    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String suffix) {
        builder.append(parser.getPositionDescription());
        builder.append(suffix);
        return builder.toString();
    }

    /**
     * capacity only sizes the builder at the start and never appears in the text.
     */
    public static StringBuilder sizedBuilderWithLong(int capacity, String first, long value, String last) {
        return new StringBuilder(capacity).append(first).append(value).append(last);
    }

    /**
     * The stack trace is printed first, and then a new builder starting with text is returned.
     */
    public static StringBuilder startMessage(Exception e, String text) {
        e.printStackTrace();
        return new StringBuilder().append(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder().append(text);
    }

    public static StringBuilder builderWithLong(String first, long value, String last) {
        return new StringBuilder().append(first).append(value).append(last);
    }

    public static StringBuilder buildFiveStrings(String first, String second, String third, String fourth, String fifth) {
        return new StringBuilder().append(first).append(second).append(third).append(fourth).append(fifth);
    }

    /**
     * order() changes the byte order of the given ByteBuffer itself. The returned float view
     * starts at its current position and holds remaining / 4 floats; for example, 16 remaining
     * bytes give 4 floats.
     */
    public static FloatBuffer asNativeFloatBuffer(ByteBuffer buffer) {
        return buffer.order(ByteOrder.nativeOrder()).asFloatBuffer();
    }

    /**
     * The error is delivered to the listener right away, on the calling thread.
     */
    public static void notifyUiError(int code, String message, String detail, IUiListener listener) {
        listener.onError(new UiError(code, message, detail));
    }

    /**
     * desc and reason are set on error, but result receives resultError, which may be a different
     * object.
     */
    public static void applyFaceError(WbFaceError error, String desc, String reason, WbFaceVerifyResult result, WbFaceError resultError) {
        error.setDesc(desc);
        error.setReason(reason);
        result.setError(resultError);
    }

    public static void appendMessageAndPrint(Exception e, StringBuilder builder) {
        builder.append(e.getMessage());
        builder.toString();
        e.printStackTrace();
    }

    /**
     * A null exception message is appended as the text "null".
     */
    public static void logExceptionMessage(Exception e, StringBuilder builder, String tag) {
        builder.append(e.getMessage());
        cn.jiguang.ah.a_2.d(tag, builder.toString());
    }

    public static void jiguangLogThrowable(String text, Throwable t, String tag) {
        c_2.g(tag, text + t);
    }

    public static void appendThreeToBuffer(StringBuffer buffer, String first, String second, String third) {
        buffer.append(first);
        buffer.append(second);
        buffer.append(third);
    }

    public static void appendAndLogInt(StringBuilder builder, int value) {
        builder.append(value);
        Log.e(builder.toString());
    }

    /**
     * The map receives the builder's full text, not just the appended number.
     */
    public static void appendLongAndPut(StringBuilder builder, long value, Map map, String key) {
        builder.append(value);
        map.put(key, builder.toString());
    }

    public static void appendAndLog(StringBuilder builder, String text) {
        builder.append(text);
        Log.e(builder.toString());
    }

    public static void appendMixedChars(StringBuilder builder, String first, char c, String last) {
        builder.append(first);
        builder.append(c);
        builder.append(last);
    }

    public static void appendStringLongString(StringBuilder builder, String first, long value, String last) {
        builder.append(first);
        builder.append(value);
        builder.append(last);
    }

    public static void appendFourStrings(StringBuilder builder, String first, String second, String third, String fourth) {
        builder.append(first);
        builder.append(second);
        builder.append(third);
        builder.append(fourth);
    }

    public static void appendStringAndPut(StringBuilder builder, String text, Map map, String key) {
        builder.append(text);
        map.put(key, builder.toString());
    }

    /**
     * Appends "true" or "false" and logs the builder's whole text under tag.
     */
    public static void appendBoolean(StringBuilder builder, boolean value, String tag) {
        builder.append(value);
        SDKToolkit.INKELOGE(tag, builder.toString());
    }

    public static void logThrowableMessage(Throwable t, StringBuilder builder, String tag) {
        builder.append(t.getMessage());
        cn.jiguang.ah.a_2.d(tag, builder.toString());
    }

    /**
     * Moves the position forward by count without reading, and throws IllegalArgumentException if
     * that would pass the limit or go below zero. Calling through Buffer binds the call to
     * Buffer.position(int), which exists on every runtime, instead of the ByteBuffer override
     * added in Java 9.
     */
    public static void skipBytes(ByteBuffer buffer, int count) {
        ((Buffer) buffer).position(buffer.position() + count);
    }

    public static void appendEglError(EGL10 egl, StringBuilder builder) {
        builder.append(GLUtils.getEGLErrorString(egl.eglGetError()));
        builder.toString();
    }

    public static StringBuilder buildStringIntString(String first, int value, String last) {
        return new StringBuilder().append(first).append(value).append(last);
    }

    public static StringBuilder builderOfThree(String first, String second, String third) {
        return new StringBuilder().append(first).append(second).append(third);
    }

    public static void discardConcatInt(String text, int value) {
        String joined = text + value;
    }

    public static void jpushWarnThrowable(String text, Throwable t, String tag) {
        Logger.w(tag, text + t);
    }

    public static void appendIntAndInkeLog(StringBuilder builder, int value, String tag) {
        builder.append(value);
        SDKToolkit.INKELOGE(tag, builder.toString());
    }

    public static void appendAndDebugLog(StringBuilder builder, String text, String tag) {
        builder.append(text);
        WLogger.d(tag, builder.toString());
    }

    public static void jiguangLogThrowableMessage(Throwable t, StringBuilder builder, String tag) {
        builder.append(t.getMessage());
        c_2.g(tag, builder.toString());
    }

    /**
     * Unlike the int constructor in formatIntPair, this constructor copies text into the builder,
     * so concatIntViaBuilder("a", 5) returns "a5"; a null text throws.
     */
    public static String concatIntViaBuilder(String text, int value) {
        return new StringBuilder(text).append(value).toString();
    }

    public static void logIntMessage(String text, int value, String tag) {
        SDKToolkit.INKELOGE(tag, text + value);
    }

    public static void discardConcat(String first, String second) {
        String joined = first + second;
    }

    public static void jpushDebugConcat(String first, String second, String tag) {
        Logger.d(tag, first + second);
    }

    public static void jpushWarnThrowableMessage(Throwable t, StringBuilder builder, String tag) {
        builder.append(t.getMessage());
        Logger.w(tag, builder.toString());
    }

    public static String concatInt(String text, int value) {
        return text + value;
    }

    public static void logDebugInt(String text, int value, String tag) {
        WLogger.d(tag, text + value);
    }

    public static void jpushWwThrowableMessage(Throwable t, StringBuilder builder, String tag) {
        builder.append(t.getMessage());
        Logger.ww(tag, builder.toString());
    }

    public static void logDebugTriple(String first, String second, String tag) {
        WLogger.d(tag, first + second);
    }

    /**
     * From here on, each helper only forwards to one defined above, so any change in behaviour
     * belongs in that target method.
     */
    public static StringBuilder builder(String text) {
        return newBuilder(text);
    }

    public static StringBuilder builderOf(String first, String second) {
        return buildTwoStrings(first, second);
    }

    /**
     * Prints the stack trace as a side effect before returning the new builder.
     */
    public static StringBuilder logExceptionAndAppend(Exception e, String text) {
        return startMessage(e, text);
    }

    public static String appendStringChars(StringBuilder builder, String text, char first, char second) {
        return appendAndBuild(builder, text, first, second);
    }

    public static void appendParts(StringBuilder builder, String first, char c, String last) {
        appendMixedChars(builder, first, c, last);
    }

    public static String appendIntAndBuild(StringBuilder builder, int value, char c) {
        return appendIntChar(builder, value, c);
    }

    public static String join(StringBuilder builder, String first, String second) {
        return appendTwoStrings(builder, first, second);
    }

    public static void appendIntAndLog(StringBuilder builder, int value) {
        appendAndLogInt(builder, value);
    }

    public static void logAppendedBoolean(StringBuilder builder, boolean value, String tag) {
        appendBoolean(builder, value, tag);
    }
}
