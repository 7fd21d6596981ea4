/*
 * Stand-in for WeBank's HTTP library logging (closed, not served): how much of each exchange is
 * logged, and where the lines go.
 */
package com.webank.mbank.wehttp;

public class WeLog {

    public enum Level {
        NONE, HEADERS, BODY
    }

    public interface Logger {
        void log(String message);
    }
}
