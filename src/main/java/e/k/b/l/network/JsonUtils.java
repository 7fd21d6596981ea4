package e.k.b.l.network;

import com.google.gson.JsonSyntaxException;
import com.quavatro.ingkee.logger.IKLog;

import e.g.c.Gson;
import e.g.c.GsonBuilder;
import e.g.c.a0.Primitives;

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
            // Primitives.a maps the class for the cast; malformed JSON returns null after logging.
            return Primitives.a(classOfT).cast(object);
        } catch (JsonSyntaxException e) {
            IKLog.e(e, "Flutter: 解析Json出错");
            return null;
        }
    }


}
