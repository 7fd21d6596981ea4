package com.sytenia.yimi.business.push.platform.registation;

/**
 * What push registration tells the server about each push channel.
 */
public class RegisterManager {

    /** One push channel: its type (2 is JPush) and the token it gave this device. */
    public static class Meta {
        public final int type;
        public final String token;

        public Meta(int type, String token) {
            this.type = type;
            this.token = token;
        }
    }
}
