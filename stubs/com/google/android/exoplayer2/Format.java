/*
 * Stand-in for ExoPlayer's Format (the app names its builder under the obfuscated name b_2; that
 * build of the player is not served): only the builder's one called setter.
 */
package com.google.android.exoplayer2;

public class Format {

    public static class b_2 {
        public int value;

        public b_2 a(int value) {
            this.value = value;
            return this;
        }
    }
}
