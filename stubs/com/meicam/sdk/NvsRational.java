/*
 * Stand-in for the Meishe video SDK (closed, not served). Its licence can't be checked here, so
 * NvsStreamingContext.init never succeeds and nothing past it runs; this type only has the members
 * the app calls, answering empty values.
 */
package com.meicam.sdk;

public class NvsRational {
    public int num;
    public int den;

    public NvsRational(int num, int den) {
        this.num = num;
        this.den = den;
    }
}
