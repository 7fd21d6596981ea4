/*
 * Classifies the device's current connection into one of the NetworkType codes and records it for
 * the rest of the SDK. getWorkState and getWorkStateString run the same detection. The active
 * NetworkInfo first separates the Wi-Fi-like group from mobile. For mobile, the APN name and proxy
 * host are read either from NetworkInfo and the system proxy or from the telephony preferred-APN
 * provider, and they pick WAP, net or 2G. Both methods write the result into
 * SdkPhoneInfoConfig.ins().netType and the static net_apn, and the static context must be assigned
 * before either runs. isWifi, is2G and isConnectByMobile read that stored value rather than
 * probing again.
 */
package com.quavatro.meelivevideo.quality.tools.network;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.Uri;
import android.text.TextUtils;

import com.google.common.base.Predicates;
import com.quavatro.meelivevideo.Log;

import ext.kit.base.global.app.config.NetworkFlags;

public class SdkNetwork {
    /**
     * Any mobile proxy host containing this address marks the connection as CMWAP, and this test
     * runs before the APN name is looked at.
     */
    public static final String CMWAP_PROXY = "10.0.0.172";
    /**
     * Preferred-APN row of the telephony content provider; it is queried only when
     * NetworkFlags.enabled is false.
     */
    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    /**
     * Must be set before getWorkState or getWorkStateString; while it is null they return NONE and
     * null without touching the stored type.
     */
    public static Context context;
    public static String tag = "sdk-Network";
    /**
     * Holds the last non-empty label from getNetApn ("wap", "net" or "wifi") and keeps "start"
     * until then; a NONE result leaves the previous label in place.
     */
    public static String net_apn = "start";

    /**
     * Integer codes shared with SdkPhoneInfoConfig.netType; getWorkState only produces NONE, WIFI,
     * CMWAP, CTWAP, TYPE_2G and TYPE_3G, so UNKNOWN and WIRED are never produced here, though
     * getNetApn and getNetworkName accept WIRED.
     */
    public static final class NetworkType {
        public static final int NONE = 1;
        public static final int CMWAP = 2;
        public static final int CTWAP = 3;
        public static final int TYPE_2G = 4;
        public static final int TYPE_3G = 5;
        public static final int WIFI = 6; // 有线网和WIFI
        public static final int UNKNOWN = 0;
        public static final int WIRED = 7;
    }

    public enum NetworkMode {
        NO_AVAILABLE_NETWORK,
        NET_WORK_OK,
    }

    public SdkNetwork() {
    }

    /**
     * 获取系统连接状态
     */
    public static NetworkInfo getSystemNetworkInfo(Context context) {
        // Returns null when no network is active, and callers treat that as NONE.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info;
    }

    /**
     * 网络是否可用
     */
    public static boolean isNetWorkAvailable(Context context) {
        NetworkInfo info = getSystemNetworkInfo(context);
        // True means connectivity is possible on the active network, not that a connection is
        // already established.
        return info != null && info.isAvailable();
    }

    /**
     * 获取网络类型
     */
    public static int getWorkState() {
        // A Throwable inside the try is caught below, and the method then returns whatever value
        // worknetType had reached, NONE if nothing was classified yet.
        int worknetType = NetworkType.NONE;
        if (context == null) {
            return NetworkType.NONE;
        }
        try {
            NetworkInfo info = getSystemNetworkInfo(context);
            String netTypeStr = null;
            if (info == null) {
                worknetType = NetworkType.NONE;
            } else {
                netTypeStr = info.getSubtypeName();
                // Wi-Fi, WiMAX, Ethernet, Bluetooth and dummy links all count as WIFI and skip the
                // APN inspection; any other type, mobile included, starts as NONE and is refined
                // by the APN below.
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_WIMAX ||
                        info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                        info.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                        info.getType() == ConnectivityManager.TYPE_DUMMY) {
                    worknetType = NetworkType.WIFI;
                } else {
                    worknetType = NetworkType.NONE;
                }
            }
            if (worknetType != NetworkType.WIFI) {
                if (info != null) {
                    String apn = null;
                    String proxy = null;
                    // With the flag set, the APN comes from the NetworkInfo extra info and the
                    // proxy from the system default host, so the provider is never queried.
                    if (NetworkFlags.enabled) {
                        apn = info.getExtraInfo();
                        proxy = Proxy.getDefaultHost();
                    } else {
                        Cursor cr = null;
                        try {
                            cr = context.getContentResolver().query(
                                    PREFERRED_APN_URI, new String[]{
                                            "_id", "apn", "type", "proxy"}, null,
                                    null, null);

                            // A null cursor or a refused query throws here or on the line above,
                            // and the catch turns that into TYPE_3G with an empty proxy.
                            cr.moveToFirst();
                            int count = cr.getCount();
                            // With two SIMs flagged or several preferred rows, it falls back to
                            // NetworkInfo and the system proxy; isDoubleSimcard is still false
                            // during the first run from SdkPhoneInfoConfig.init, which sets it
                            // only afterward.
                            if (SdkPhoneInfoConfig.ins().isDoubleSimcard || count > 1) {
                                apn = info.getExtraInfo();
                                proxy = Proxy.getDefaultHost();
                            } else if (count == 0) {
                                // With no preferred APN, apn stays null, so the name matching
                                // below is skipped and only the 2G downgrade can change this
                                // TYPE_3G.
                                proxy = "";
                                worknetType = NetworkType.TYPE_3G;
                            } else {
                                if (!cr.isAfterLast()) {
                                    // Indexes follow the projection order: 1 is apn and 3 is
                                    // proxy.
                                    apn = cr.getString(1);
                                    proxy = cr.getString(3);
                                } else {
                                    // Requeries with every column to use the user field as the APN
                                    // name; a failure here only leaves apn null.
                                    Cursor userCursor = context.getContentResolver().query(
                                            PREFERRED_APN_URI, null, null, null,
                                            null);
                                    try {
                                        userCursor.moveToFirst();
                                        apn = userCursor.getString(userCursor
                                                .getColumnIndex("user"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        Predicates.closeQuietly(userCursor);
                                    }
                                    proxy = "";
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            proxy = "";
                            worknetType = NetworkType.TYPE_3G;
                        } finally {
                            Predicates.closeQuietly(cr);
                        }
                    }
                    Log.d(tag, "net apn:" + apn);
                    Log.d(tag, "net proxy:" + proxy);

                    // A null apn leaves worknetType as set above, for example NONE on the
                    // NetworkInfo path when the extra info is null.
                    if (apn != null) {
                        if (!TextUtils.isEmpty(proxy) && proxy.trim().contains(CMWAP_PROXY)) {
                            worknetType = NetworkType.CMWAP;
                            Log.d(tag, "手机网络有代理地址" + " " + CMWAP_PROXY);
                        } else if ("cmnet".equalsIgnoreCase(apn)
                                || "3gnet".equalsIgnoreCase(apn)
                                || "uninet".equalsIgnoreCase(apn)
                                || "#777".equalsIgnoreCase(apn)
                                || "ctnet".equalsIgnoreCase(apn)
                                || "internet".equalsIgnoreCase(apn)
                                || "wap.tim.it".equalsIgnoreCase(apn)) {
                            // Known direct-internet APN names are compared case-insensitively, so
                            // "CMNET" or "Internet" map to TYPE_3G.
                            worknetType = NetworkType.TYPE_3G;
                        } else if ("ctwap".equalsIgnoreCase(apn)) {
                            worknetType = NetworkType.CTWAP;
                        } else if ("cmwap".equalsIgnoreCase(apn)
                                || "3gwap".equalsIgnoreCase(apn)
                                || "uniwap".equalsIgnoreCase(apn)
                                || apn.toLowerCase().indexOf("wap") != -1) {
                            // Any name containing "wap" lands here once ctwap has been ruled out,
                            // e.g. "UniWAP" lowercases to "uniwap"; every other name falls through
                            // to TYPE_3G.
                            worknetType = NetworkType.CMWAP;
                        } else {
                            worknetType = NetworkType.TYPE_3G;
                        }
                    }

                    netTypeStr = info.getSubtypeName();
                    Log.d(tag, "net mNetTypeStr:" + netTypeStr);
                    // Only TYPE_3G is downgraded by subtype: "CDMA - 1xRTT" contains cdma without
                    // evdo and becomes TYPE_2G, and names with "GPRS" or "EDGE" also become
                    // TYPE_2G, while WAP results keep their type whatever the subtype.
                    if (netTypeStr != null
                            && worknetType == NetworkType.TYPE_3G) {
                        // CDMA without EVDO counts as 2G
                        if (netTypeStr.toLowerCase().indexOf("cdma") != -1) {
                            if (netTypeStr.toLowerCase().indexOf("evdo") == -1) {
                                worknetType = NetworkType.TYPE_2G;
                            }
                        } else if (netTypeStr.toLowerCase().indexOf("gprs") != -1
                                || netTypeStr.toLowerCase().indexOf("edge") != -1) {
                            worknetType = NetworkType.TYPE_2G;
                        }
                    }
                } else {
                    worknetType = NetworkType.NONE;
                }

            }
            if (worknetType == NetworkType.NONE && info != null) {
                info.isConnected();
            }

            // Publishes the result to the shared singleton read by isWifi, is2G and
            // isConnectByMobile.
            if (worknetType != SdkPhoneInfoConfig.ins().netType) {
                SdkPhoneInfoConfig.ins().netType = worknetType;

            }

            String sAPN = SdkNetwork.getNetApn(worknetType);
            Log.d(tag, "net apn1:" + sAPN);
            if ("wap".equals(sAPN)) {
            } else if ("net".equals(sAPN)) {
            }
            // NONE and UNKNOWN map to an empty label, which leaves net_apn unchanged.
            if (!"".equals(sAPN)) {
                net_apn = sAPN;
                Log.d(tag, "use FreeFlowOpen network set net_apn>>" + sAPN);
            }


            Log.d(tag, "net net_apn2:" + net_apn);


        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        Log.d(tag, "net type:" + worknetType);
        return worknetType;
    }

    /**
     * 获取当前使用的网络工作模式
     */
    public static String getWorkStateString() {
        // Runs the same detection as getWorkState but returns a label: "wifi" for the Wi-Fi-like
        // group, "4g" for every mobile classification, including ones later downgraded to TYPE_2G,
        // and "none" otherwise; it updates netType and net_apn the same way.
        String worknetType = "none";
        if (context == null) {
            // Returns null, not "none", when context is unset.
            return null;
        }
        int result = NetworkType.NONE;
        try {
            NetworkInfo info = getSystemNetworkInfo(context);
            String netTypeStr = null;
            if (info != null) {
                netTypeStr = info.getSubtypeName();
                if (info.getType() == ConnectivityManager.TYPE_WIFI ||
                        info.getType() == ConnectivityManager.TYPE_WIMAX ||
                        info.getType() == ConnectivityManager.TYPE_ETHERNET ||
                        info.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                        info.getType() == ConnectivityManager.TYPE_DUMMY) {
                    worknetType = "wifi";
                    result = NetworkType.WIFI;
                } else {
                    worknetType = "none";
                    result = NetworkType.NONE;
                }
            } else {
                worknetType = "none";
                result = NetworkType.NONE;
            }
            if (result != NetworkType.WIFI) {

                if (info != null) {
                    // When apn stays null on the NetworkInfo path, both the label "none" and
                    // result NONE survive this block.
                    String apn = null;
                    String proxy = null;
                    if (NetworkFlags.enabled) {
                        apn = info.getExtraInfo();
                        proxy = Proxy.getDefaultHost();
                    } else {
                        Cursor cr = null;
                        try {
                            cr = context.getContentResolver().query(
                                    PREFERRED_APN_URI, new String[]{
                                            "_id", "apn", "type", "proxy"}, null,
                                    null, null);

                            cr.moveToFirst();
                            int count = cr.getCount();
                            if (SdkPhoneInfoConfig.ins().isDoubleSimcard || count > 1) {
                                apn = info.getExtraInfo();
                                proxy = Proxy.getDefaultHost();
                            } else if (count == 0) {
                                // The label is set alongside result in every mobile branch, so it
                                // reads "4g" whenever result is a mobile type.
                                worknetType = "4g";
                                proxy = "";
                                result = NetworkType.TYPE_3G;
                            } else {
                                if (!cr.isAfterLast()) {
                                    apn = cr.getString(1);
                                    proxy = cr.getString(3);
                                } else {
                                    Cursor userCursor = context.getContentResolver().query(
                                            PREFERRED_APN_URI, null, null, null,
                                            null);
                                    try {
                                        userCursor.moveToFirst();
                                        apn = userCursor.getString(userCursor
                                                .getColumnIndex("user"));
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                    } finally {
                                        Predicates.closeQuietly(userCursor);
                                    }
                                    proxy = "";
                                }
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            proxy = "";
                            worknetType = "4g";
                            result = NetworkType.TYPE_3G;
                        } finally {
                            Predicates.closeQuietly(cr);
                        }
                    }
                    Log.d(tag, "net apn:" + apn);
                    Log.d(tag, "net proxy:" + proxy);

                    if (apn != null) {
                        if (!TextUtils.isEmpty(proxy) && proxy.trim().contains(CMWAP_PROXY)) {
                            result = NetworkType.CMWAP;
                            Log.d(tag, "手机网络有代理地址" + " " + CMWAP_PROXY);
                            worknetType = "4g";
                        } else if ("cmnet".equalsIgnoreCase(apn)
                                || "3gnet".equalsIgnoreCase(apn)
                                || "uninet".equalsIgnoreCase(apn)
                                || "#777".equalsIgnoreCase(apn)
                                || "ctnet".equalsIgnoreCase(apn)
                                || "internet".equalsIgnoreCase(apn)
                                || "wap.tim.it".equalsIgnoreCase(apn)) {
                            worknetType = "4g";
                            result = NetworkType.TYPE_3G;
                        } else if ("ctwap".equalsIgnoreCase(apn)) {
                            worknetType = "4g";
                            result = NetworkType.CTWAP;
                        } else if ("cmwap".equalsIgnoreCase(apn)
                                || "3gwap".equalsIgnoreCase(apn)
                                || "uniwap".equalsIgnoreCase(apn)
                                || apn.toLowerCase().indexOf("wap") != -1) {
                            worknetType = "4g";
                            result = NetworkType.CMWAP;
                        } else {
                            worknetType = "4g";
                            result = NetworkType.TYPE_3G;
                        }
                    }

                    netTypeStr = info.getSubtypeName();
                    Log.d(tag, "net mNetTypeStr:" + netTypeStr);
                    if (netTypeStr != null
                            && result == NetworkType.TYPE_3G) {
                        // CDMA without EVDO counts as 2G
                        if (netTypeStr.toLowerCase().indexOf("cdma") != -1) {
                            if (netTypeStr.toLowerCase().indexOf("evdo") == -1) {
                                result = NetworkType.TYPE_2G;
                            }
                        } else if (netTypeStr.toLowerCase().indexOf("gprs") != -1
                                || netTypeStr.toLowerCase().indexOf("edge") != -1) {
                            result = NetworkType.TYPE_2G;
                        }
                    }
                } else {
                    worknetType = "none";
                    result = NetworkType.NONE;
                }

            }
            if (result == NetworkType.NONE && info != null) {
                info.isConnected();
            }

            // Uses the same publishing step as getWorkState, so calling either method refreshes
            // the stored type.
            if (result != SdkPhoneInfoConfig.ins().netType) {
                SdkPhoneInfoConfig.ins().netType = result;

            }

            String sAPN = SdkNetwork.getNetApn(result);
            Log.d(tag, "net apn1:" + sAPN);
            if ("wap".equals(sAPN)) {
            } else if ("net".equals(sAPN)) {
            }
            if (!"".equals(sAPN)) {
                net_apn = sAPN;
                Log.d(tag, "use FreeFlowOpen network set net_apn>>" + sAPN);
            }


            Log.d(tag, "net net_apn2:" + net_apn);


        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        Log.d(tag, "net type:" + result);
        // After a Throwable, this returns whichever label was last assigned before it.
        return worknetType;
    }

    /**
     * 是否连接到WiFi
     */
    public static boolean isWifi() {
        // Reads the cached code from the last detection; before any detection it reports true,
        // because netType defaults to WIFI.
        int type = SdkPhoneInfoConfig.ins().netType;
        return type == NetworkType.WIFI;
    }

    public static boolean is2G() {
        int type = SdkPhoneInfoConfig.ins().netType;
        return type == NetworkType.TYPE_2G;
    }

    public static boolean isConnectByMobile() {
        int type = SdkPhoneInfoConfig.ins().netType;
        // Every code other than NONE and WIFI counts as mobile, including UNKNOWN and WIRED.
        return (type != NetworkType.NONE && type != NetworkType.WIFI);
    }

    /**
     * Both detection methods use this mapping to set net_apn: WAP variants give "wap", 2G and 3G
     * give "net", WIFI and WIRED give "wifi", and anything else gives "".
     */
    public static String getNetApn(int networkType) {
        String sAPN = "";
        switch (networkType) {
            case NetworkType.CMWAP:
            case NetworkType.CTWAP:
                sAPN = "wap";
                break;
            case NetworkType.TYPE_3G:
            case NetworkType.TYPE_2G:
                sAPN = "net";
                break;
            case NetworkType.WIFI:
            case NetworkType.WIRED:
                sAPN = "wifi";
                break;

            default:
                sAPN = "";
                break;
        }
        return sAPN;
    }

    /**
     * Checks the given code directly, unlike the no-argument version, which reads the stored
     * netType.
     */
    public static boolean is2G(int type) {
        return (type == NetworkType.TYPE_2G);
    }

    public static boolean isWifi(int type) {
        return (type == NetworkType.WIFI);
    }


    /**
     * Display name for a code: TYPE_3G is reported as "4G" and TYPE_2G as "GPRS", while NONE and
     * UNKNOWN give "".
     */
    public static String getNetworkName(int networkType) {
        String userName = "";
        switch (networkType) {
            case NetworkType.CMWAP:
                userName = "Cmwap";
                break;
            case NetworkType.TYPE_2G:
                userName = "GPRS";
                break;
            case NetworkType.WIFI:
            case NetworkType.WIRED:
                userName = "wifi";
                break;
            case NetworkType.CTWAP:
                userName = "ctwap";
                break;
            case NetworkType.TYPE_3G:
                userName = "4G";
                break;
            default:
                userName = "";
                break;
        }
        return userName;
    }
}
