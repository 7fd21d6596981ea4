/*
 * Stand-in for the stream SDK's link result (native, not in the checkout).
 */
package com.network_optimization;

public class InkeLinkInfo {
    public String pingDebugInfo = "";
    /** 0: no better link than the one the URL names. */
    public int optimalLevel;
    public String optimalIp;
    public int optimalPort;
}
