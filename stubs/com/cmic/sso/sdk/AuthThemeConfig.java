/*
 * Stand-in for the China Mobile login SDK's login page theme (closed, not served); the page isn't
 * here, so the theme has no settings.
 */
package com.cmic.sso.sdk;

public class AuthThemeConfig {

    public static class Builder {

        public AuthThemeConfig build() {
            return new AuthThemeConfig();
        }
    }
}
