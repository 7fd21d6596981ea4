/*
 * Builds, for each tracking record, an ordered map of device, network and configuration fields
 * from a single shared instance. init must run first with a Context, because the telephony,
 * connectivity and Wi-Fi lookups all go through mContext. Some of those methods dereference it
 * without a null check. getAtomMap reads aid, ua and osversion from fields set by init. Its other
 * values come fresh from TrackerConfig and system services on every call. Network classification
 * flows from getNetType through getNetworkName. For the generic mobile case it consults
 * getNetWorkType and mobileNetworkType to tell 4G from 3G.
 */
package com.quavatro.ingkee.tracker;

import app.kit.common.device.util.HashUtils;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.quavatro.ingkee.tracker.utils.AndroidVersion;
import com.quavatro.ingkee.tracker.utils.SystemInfoUtils;
import com.quavatro.ingkee.tracker.utils.TrackerLogger;

import java.util.LinkedHashMap;

public class TrackerAtomManager {
    public static final TrackerAtomManager sInstance = new TrackerAtomManager();
    public String aid = "";
    public String cv = "";
    public String lc = "";
    public String uid = "";
    public String source_info = "";
    public String ua = "";
    public String devi = "";
    public String imsi = "";
    public String imei = "";
    public String icc = "";
    public String conn = "";
    public String osversion = "";
    public String mtid = "";
    public String mtxid = "";
    public String cc = "";
    public String smid = "";
    public String oaid = "";
    public String logid = "";
    public String ndid = "";
    public Context mContext;
    /**
     * Sequence number stamped on each map; it is incremented inside the synchronized getAtomMap,
     * so each call gets a distinct value starting at 0, and it wraps negative after
     * Integer.MAX_VALUE.
     */
    public volatile int seq = 0;

    private String genIccid() {
        String iccid = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // A null from the platform call is returned as is and ends up in the map, whereas a
            // thrown exception yields an empty string.
            iccid = telephonyManager.getSimSerialNumber();

        } catch (Exception e) {
            TrackerLogger.e("getSimSerialNumber failed");
        }
        return iccid;
    }

    private String genImei() {
        String imei = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Failures such as a missing permission are logged and give an empty string;
            // getAtomMap reverses and hex-encodes the result.
            imei = telephonyManager.getDeviceId();

        } catch (Exception e) {
            TrackerLogger.e("getDeviceId failed");
        }
        return imei;
    }

    private String genImsi() {
        String imsi = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
            imsi = telephonyManager.getSubscriberId();

        } catch (Exception e) {
            TrackerLogger.e("getSubscriberId failed");
        }
        return imsi;
    }

    public static TrackerAtomManager getInstance() {
        return sInstance;
    }

    private int getNetType() {
        // NONE stays the result when there is no active network or no APN can be read, which
        // getNetworkName turns into an empty name.
        int netType = TrackerConstants.NONE;
        try {
            ConnectivityManager connMgr = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo workInfo = connMgr.getActiveNetworkInfo();
            if (workInfo != null) {
                workInfo.getSubtypeName();
                // Any of these non-cellular transports counts as WIFI, and the APN checks below
                // are skipped.
                if (workInfo.getType() == ConnectivityManager.TYPE_WIFI ||
                        workInfo.getType() == ConnectivityManager.TYPE_WIMAX ||
                        workInfo.getType() == ConnectivityManager.TYPE_BLUETOOTH ||
                        workInfo.getType() == ConnectivityManager.TYPE_ETHERNET ||
                        workInfo.getType() == ConnectivityManager.TYPE_DUMMY) {
                    netType = TrackerConstants.WIFI;
                }
            }
            if (netType != TrackerConstants.WIFI && workInfo != null) {
                String apn = null;
                String proxyHost = "";
                // 获取当前接入点
                if (AndroidVersion.AT_LEASET_17) {
                    apn = workInfo.getExtraInfo();
                    proxyHost = android.net.Proxy.getDefaultHost();
                }

                if (apn != null) {
                    // The proxy check comes before the APN name checks, so a matching proxy gives
                    // CMWAP whatever the APN is called.
                    if (!TextUtils.isEmpty(proxyHost) && proxyHost.trim().contains("10.0.0.172")) {
                        // 10.0.0.172 cmwap ip
                        netType = TrackerConstants.CMWAP;
                    } else if ("cmnet".equalsIgnoreCase(apn) ||
                            "3gnet".equalsIgnoreCase(apn) ||
                            "uninet".equalsIgnoreCase(apn) ||
                            "#777".equalsIgnoreCase(apn) ||
                            "ctnet".equalsIgnoreCase(apn) ||
                            "internet".equalsIgnoreCase(apn) ||
                            "wap.tim.it".equalsIgnoreCase(apn)) {
                        netType = TrackerConstants.TYPE_3G;
                    } else if ("ctwap".equalsIgnoreCase(apn)) {
                        netType = TrackerConstants.CTWAP;
                    } else if ("cmwap".equalsIgnoreCase(apn)
                            || "3gwap".equalsIgnoreCase(apn)
                            || "uniwap".equalsIgnoreCase(apn)
                            || (apn.toLowerCase().indexOf("wap") != -1)) {
                        netType = TrackerConstants.CMWAP;
                    }
                    else {
                        netType = TrackerConstants.TYPE_3G;
                    }
                }

                String subTypeName = workInfo.getSubtypeName();
                // Only the generic TYPE_3G result is refined by subtype. Example: APN cmnet with
                // subtype EDGE becomes TYPE_2G and is named GPRS, and CDMA without EVDO also drops
                // to TYPE_2G.
                if (netType == TrackerConstants.TYPE_3G) {
                    if (subTypeName != null && subTypeName.toLowerCase().indexOf("cdma") != -1) {
                        // 电信
                        if (subTypeName.toLowerCase().indexOf("evdo") != -1)
                            netType = TrackerConstants.TYPE_3G;
                        else
                            netType = TrackerConstants.TYPE_2G;
                    } else if (subTypeName != null && (subTypeName.toLowerCase().indexOf("gprs") != -1 || subTypeName.toLowerCase().indexOf("edge") != -1)) {
                        // gprs或edge网络
                        netType = TrackerConstants.TYPE_2G;
                    }
                }
            }
        } catch (Throwable e) {
            // On any failure the type found so far is returned.
            e.printStackTrace();
        }
        return netType;
    }

    private String getNetworkName(int netType) {
        String ret;
        switch (netType) {
            case TrackerConstants.WIFI:
            case TrackerConstants.WIRED:
                ret = "wifi";
                break;
            case TrackerConstants.CMWAP:
                ret = "Cmwap";
                break;
            case TrackerConstants.CTWAP:
                ret = "ctwap";
                break;
            case TrackerConstants.TYPE_3G:
                // TYPE_3G becomes 4G only when getNetWorkType says so, e.g. APN internet on an LTE
                // mobile network with no proxy; a WAP proxy makes it 3G.
                if ("4G".equalsIgnoreCase(getNetWorkType()))
                    ret = "4G";
                else
                    ret = "3G";
                break;
            case TrackerConstants.TYPE_2G:
                ret = "GPRS";
                break;
            default:
                // NONE, UNKNOWN and any other code produce an empty name.
                ret = "";
                break;
        }
        return ret;
    }

    private String getWifiMtid() {
        // Each of the two getters does its own Wi-Fi lookup, so one map costs two getWifiState
        // calls.
        String[] wifiState = getWifiState();
        if (wifiState != null && wifiState.length >= 2) {
            return wifiState[0];
        }
        return "";
    }

    private String getWifiMtxid() {
        String[] wifiState = getWifiState();
        if (wifiState != null && wifiState.length >= 2) {
            return wifiState[1];
        }
        return "";
    }

    private String[] getWifiState() {
        String[] wifiState = new String[2];
        wifiState[0] = "";
        wifiState[1] = "";
        if (mContext == null) {
            return wifiState;
        }
        if (SystemInfoUtils.isVivoRom()) {
            // On this ROM at API 22 or 23, Wi-Fi details are withheld when the location permission
            // check says it is still needed or the check throws.
            if ((Build.VERSION.SDK_INT == 23 || Build.VERSION.SDK_INT == 22)) {
                try {
                    if (SystemInfoUtils.needAskLocationPermissionVivo6(mContext)) {
                        return wifiState;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    return wifiState;
                }
            }
        }
        String ssid = "";
        String bssid = "";
        try {
            WifiManager wifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo connectionInfo = wifiManager.getConnectionInfo();
            if (connectionInfo == null) {
                return new String[]{"", ""};
            }
            ssid = connectionInfo.getSSID();
            bssid = connectionInfo.getBSSID();
            // The SSID is sent only as its MD5 hex, and the BSSID has its colons stripped, e.g.
            // aa:bb:cc:dd:ee:ff becomes aabbccddeeff; an empty value, or a BSSID without colons,
            // becomes an empty string.
            return new String[]{!TextUtils.isEmpty(ssid) ? HashUtils.md5Hex(ssid.getBytes()) : "",
                    !TextUtils.isEmpty(bssid) && bssid.contains(":") ? bssid.replaceAll(":", "") : ""};

        } catch (Throwable e) {
            return wifiState;
        }
    }

    private String mobileNetworkType() {
        TelephonyManager tm = (TelephonyManager) mContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "TM==null";
        }
        // Maps radio technology codes to a generation label; UNKNOWN stays UNKNOWN, and any code
        // not listed, such as a newer technology, is reported as 4G.
        switch (tm.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "2G";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3G";
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "UNKNOWN";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4G";
            default:
                return "4G";
        }
    }

    private String reverse(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        // Used with toHexString to derive msid and meid: 123 becomes 321, whose default-charset
        // bytes are then hex-encoded.
        return new StringBuilder(str).reverse().toString();

    }

    private String toHexString(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return HashUtils.toHex(str.getBytes());
    }

    @SuppressWarnings("deprecation")
    public synchronized LinkedHashMap<String, String> getAtomMap() {
        LinkedHashMap<String, String> atomMap = new LinkedHashMap<>();
        TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();
        // A missing config still produces the same keys with empty values, so the map always has
        // the same key set before extras are merged. The evid key takes its value from getDevi.
        if (trackerConfig != null) {
            atomMap.put("cv", trackerConfig.getCv());
            atomMap.put("lc", trackerConfig.getLc());
            atomMap.put("uid", trackerConfig.getUid());
            atomMap.put("cc", trackerConfig.getCC());
            atomMap.put("evid", trackerConfig.getDevi());
            atomMap.put("smid", trackerConfig.getSmid());
            atomMap.put("oaid", trackerConfig.getOaid());
            atomMap.put("ndid", trackerConfig.getNdid());
        } else {
            atomMap.put("cv", "");
            atomMap.put("lc", "");
            atomMap.put("uid", "");
            atomMap.put("cc", "");
            atomMap.put("evid", "");
            atomMap.put("smid", "");
            atomMap.put("oaid", "");
            atomMap.put("ndid", "");
        }
        atomMap.put("source_info", trackerConfig != null ? trackerConfig.getSourceInfo() : "");
        atomMap.put("logid", trackerConfig != null ? trackerConfig.getLogId() : "");
        atomMap.put("aid", aid);
        atomMap.put("ua", ua);
        atomMap.put("msid", toHexString(reverse(genImsi())));
        atomMap.put("meid", toHexString(reverse(genImei())));
        atomMap.put("icc", genIccid());
        atomMap.put("conn", getNetWorkName());
        atomMap.put("osversion", osversion);
        atomMap.put("mtid", getWifiMtid());
        atomMap.put("mtxid", getWifiMtxid());
        // Post-increment: the first map carries seq 0 and the next carries 1.
        atomMap.put("seq", String.valueOf(seq++));


        if (trackerConfig != null && trackerConfig.getExtras() != null) {

            // Extras go in last, so a key already present is overwritten but keeps its original
            // position in the LinkedHashMap. The lock only helps if the code that changes extras
            // also holds this map's monitor.
            synchronized (trackerConfig.getExtras()) {
                atomMap.putAll(trackerConfig.getExtras());
            }
        }
        return atomMap;
    }

    public String getCv() {
        return cv;
    }

    /**
     * Recomputed on each call, so it reflects the network at that moment rather than the conn
     * value captured in init.
     */
    public String getNetWorkName() {
        int netType = getNetType();
        return getNetworkName(netType);
    }

    public String getNetWorkType() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return "ConnectivityManager not found";
        }
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // A disconnected or absent network gives UNKNOWN, and a connected type other than WIFI or
        // MOBILE gives null.
        if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
            String typeName = activeNetworkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return "WIFI";
            }
            if (typeName.equalsIgnoreCase("MOBILE")) {
                String proxyHost = android.net.Proxy.getDefaultHost();
                // Any default proxy host makes a mobile connection WAP, and mobileNetworkType is
                // not consulted.
                return TextUtils.isEmpty(proxyHost) ? mobileNetworkType() : "WAP";
            }
            return null;
        }
        return "UNKNOWN";
    }

    public String getUid() {
        return uid;
    }

    @SuppressWarnings({"deprecation", "HardwareIds"})
    public void init(Context context) {
        TrackerLogger.i("TrackerAtomManager init");
        mContext = context;
        // aid is read once here and reused by every getAtomMap call.
        aid = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        TrackerConfig trackerConfig = Trackers.getInstance().getTrackerConfig();


        if (trackerConfig != null) {
            cv = trackerConfig.getCv();
            lc = trackerConfig.getLc();
            uid = trackerConfig.getUid();
            smid = trackerConfig.getSmid();
            devi = trackerConfig.getDevi();

            oaid = trackerConfig.getOaid();
            ndid = trackerConfig.getNdid();
        } else {
            cv = "";
            lc = "";
            uid = "";
            smid = "";
            devi = "";
            oaid = "";
            ndid = "";
        }
        source_info = trackerConfig != null ? trackerConfig.getSourceInfo() : "";
        // Manufacturer and model are joined with spaces removed, e.g. Google and Pixel 5 give
        // GooglePixel5.
        ua = (Build.MANUFACTURER + Build.MODEL).replace(" ", "");
        imsi = genImsi();
        imei = genImei();
        icc = genIccid();
        conn = getNetWorkName();
        // For example, SDK_INT 30 gives android_30.
        osversion = "android_" + Integer.toString(Build.VERSION.SDK_INT);
        mtid = getWifiMtid();
        mtxid = getWifiMtxid();

    }
}
