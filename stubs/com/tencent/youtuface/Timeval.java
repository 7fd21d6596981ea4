/*
 * Stand-in for Tencent Youtu's time value (native engine, not served): seconds and microseconds.
 */
package com.tencent.youtuface;

public class Timeval {
    public final long sec;
    public final int usec;

    public Timeval(long sec, int usec) {
        this.sec = sec;
        this.usec = usec;
    }
}
