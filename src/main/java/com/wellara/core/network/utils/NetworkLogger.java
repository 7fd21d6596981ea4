/*
 * Offers one method per log level, each with an empty body, so calls produce no output.
 */
package com.wellara.core.network.utils;

public class NetworkLogger {

    public static void w(String content) {
    }

    public static void v(String content) {
    }

    public static void e(String content) {
    }

    public static void d(String content) {
    }

    public static void i(String content) {
    }

}
