package com.wellara.core.network.utils;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;

/**
 * The TLS context of the app's HTTP client: the platform's default trust.
 */
public class SSLFactory {

    /**
     * Built once when the class loads; a failure there surfaces as an error initializing this
     * class.
     */
    public static final SSLContext sslContext = create();

    public static SSLContext create() {
        try {
            SSLContext context = SSLContext.getInstance("TLS");
            // Null managers and random take the platform defaults: default keys, the default trust
            // store and the default SecureRandom.
            context.init(null, null, null);
            return context;
        } catch (NoSuchAlgorithmException | KeyManagementException e) {
            throw new IllegalStateException(e);
        }
    }
}
