/*
 * Picks the base of the config URL: the fixed public host, or debugHost joined to the same path
 * when useDebugHosts is true.
 */
package cn.jiguang.verifysdk.config;

import cn.jiguang.verifysdk.log.Logger2;

public class ApiUrls {

    public static boolean useDebugHosts = false;
    public static String debugHost = null;

    public static void disableDebugHosts(String host) {
        useDebugHosts = false;
        Logger2.info("ApiUrls", "will not use debug hosts");
    }

    public static String getConfigUrl() {
        if (useDebugHosts) {
            return debugHost + "/config/ver/v4/android";
        } else {
            return "https://sdk.verification.jiguang.cn/config/ver/v4/android";
        }
    }

}
