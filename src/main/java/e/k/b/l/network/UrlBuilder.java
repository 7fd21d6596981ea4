/*
 * Builds request URLs by appending query text. appendQuery makes sure the URL has a '?', adds the
 * caller's extra query string without doubling separators, and for http or https URLs appends
 * fixed ast and app_name parameters. buildUrl then adds each map entry as &key=value.
 */
package e.k.b.l.network;

import android.text.TextUtils;

import com.google.common.base.Predicates;

import java.util.Map;

public class UrlBuilder {

    /**
     * 构建URL。自动增加外网地址后面的参数，依赖于{@link AtomModule}设置的参数
     *
     * @param url    原始的URL
     * @param params 待追加的参数
     * @param addition 增加的参数
     * @return 构建的url
     */
    public static String buildUrl(String url, Map<String, ?> params, String addition) {
        StringBuilder baseUrlBuilder = appendQuery(url,addition);
        // append params
        if (params != null) {
            for (String key : params.keySet()) {
                Object value = params.get(key);
                // Entries are appended unencoded, and a null value becomes "null". Each entry
                // starts with '&' even right after '?', so "a.com" with {x=1} gives "a.com?&x=1".
                baseUrlBuilder.append("&").append(key).append("=").append(value);
            }
        }

        return baseUrlBuilder.toString();
    }


    public static StringBuilder appendQuery(String url, String addition) {
        StringBuilder baseUrlBuilder = new StringBuilder(url);

        if (!url.contains("?")) {
            baseUrlBuilder.append("?");
        }

        if (!TextUtils.isEmpty(addition)) {
            if (addition.startsWith("&")) {
                addition = addition.substring(1, addition.length());
            }
            int lastSpearator = baseUrlBuilder.length();
            String last1Char = baseUrlBuilder.substring(lastSpearator - 1, lastSpearator);
            if (TextUtils.equals(last1Char, "?")) {

                baseUrlBuilder.append(addition);
            } else {

                baseUrlBuilder.append("&").append(addition);
            }
        }
        //appName加入到url中
        if (Predicates.isEmpty(url) || (!(url.toLowerCase().startsWith("https")) && !(url.toLowerCase().startsWith("http"))))
            return baseUrlBuilder;
        baseUrlBuilder.append("&ast=1");
        baseUrlBuilder.append("&app_name=").append("qianxi");

        return baseUrlBuilder;
    }
}
