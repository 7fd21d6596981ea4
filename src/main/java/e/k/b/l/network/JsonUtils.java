package e.k.b.l.network;

import com.google.gson.JsonSyntaxException;
import com.quavatro.ingkee.logger.IKLog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.Primitives;

import java.lang.reflect.Type;

/**
 * Json 转换工具类
 *
 */
public class JsonUtils {

    /**
     * One shared Gson instance, built with default settings.
     */
    public static Gson gson = new GsonBuilder().create();

    public static <T> T fromJson(String json, Class<T> classOfT) {

        try {
            Object object = gson.fromJson(json, (Type) classOfT);
            // Primitives.wrap maps the class for the cast; malformed JSON returns null after logging.
            return Primitives.wrap(classOfT).cast(object);
        } catch (JsonSyntaxException e) {
            IKLog.e(e, "Flutter: 解析Json出错");
            return null;
        }
    }


}
