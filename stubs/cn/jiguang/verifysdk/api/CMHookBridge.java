/*
 * Stand-in for the JiGuang verification SDK's bridge to the China Mobile login page (closed, not
 * served): the page hands its result to the listener set here.
 */
package cn.jiguang.verifysdk.api;

import cn.jiguang.verifysdk.cmhook.CMActivityListener;

public class CMHookBridge {

    public static volatile CMActivityListener mCMActivityListener;
}
