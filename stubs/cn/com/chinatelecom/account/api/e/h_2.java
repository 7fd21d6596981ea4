/*
 * Stand-in for the China Telecom account SDK's addresses (closed, not served). The log server is
 * the SDK maker's and isn't here: the system property cn.com.chinatelecom.account.log.url names
 * the server that takes the logs.
 */
package cn.com.chinatelecom.account.api.e;

public final class h_2 {

    public static String c() {
        return System.getProperty("cn.com.chinatelecom.account.log.url", "http://localhost/log");
    }
}
