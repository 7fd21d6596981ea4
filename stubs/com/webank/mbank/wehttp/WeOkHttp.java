/*
 * Stand-in for WeBank's HTTP library (closed, not served), handed on to OkHttp: its config sets the
 * client's timeouts (seconds), its log level and logger, and the base URL of relative paths.
 */
package com.webank.mbank.wehttp;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WeOkHttp {

    private final Config config = new Config();

    public Config config() {
        return config;
    }

    public class Config {
        public final OkHttpClient.Builder client = new OkHttpClient.Builder();
        public String baseUrl = "";

        public Config timeout(long connect, long read, long write) {
            client.connectTimeout(connect, TimeUnit.SECONDS).readTimeout(read, TimeUnit.SECONDS)
                    .writeTimeout(write, TimeUnit.SECONDS);
            return this;
        }

        /** Logs each request line (and its body size with BODY) to the logger. */
        public Config log(WeLog.Level level, WeLog.Logger logger) {
            if (level != WeLog.Level.NONE) {
                client.addInterceptor(chain -> {
                    Request request = chain.request();
                    logger.log("--> " + request.method() + " " + request.url()
                            + (level == WeLog.Level.BODY && request.body() != null ? " (" + request.body().contentLength() + "-byte body)" : ""));
                    return chain.proceed(request);
                });
            }
            return this;
        }

        public Config baseUrl(String baseUrl) {
            this.baseUrl = baseUrl;
            return this;
        }
    }
}
