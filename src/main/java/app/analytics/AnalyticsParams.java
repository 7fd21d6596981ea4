/*
 * Holds the device, app and user attributes attached to analytics events as process-wide static
 * strings. Each field is public and also has a plain getter and setter, so direct access and the
 * accessors read and write the same storage. Nothing here validates, copies or synchronizes
 * values; the last write from any thread wins.
 */
package app.analytics;

/**
 * Has only static members, so it works as a namespace, and being abstract it cannot be
 * instantiated.
 */
public abstract class AnalyticsParams {
    public static String appBundleId;
    public static String appId;
    public static String appVersion;
    public static String currentTimeZone;
    /**
     * deviceId and imei are the only fields given initial values; every other field is null until
     * its setter or a direct assignment runs, and earlier reads get null.
     */
    public static String deviceId = "";
    public static String ecifNo;
    /**
     * This fifteen-zero default is one of the values DeviceIdUtil.isValidImei rejects, so an unset
     * IMEI reads as invalid there.
     */
    public static String imei = "000000000000000";
    public static String metricsCarrier;
    public static String metricsDensity;
    public static String metricsDevice;
    public static String metricsLocale;
    public static String metricsOs;
    public static String metricsOsVersion;
    public static String metricsResolution;
    public static String openId;
    public static String subAppId;
    public static String unionId;
    public static String waName;
    public static String waVersion;
    /**
     * wbaDeviceId is separate storage from deviceId; setting one does not change the other.
     */
    public static String wbaDeviceId;

    /**
     * Getters return the current static value as is, including null, with no fallback or
     * defaulting.
     */
    public static String getAppBundleId() {
        return appBundleId;
    }

    public static String getAppId() {
        return appId;
    }

    public static String getAppVersion() {
        return appVersion;
    }

    public static String getCurrentTimeZone() {
        return currentTimeZone;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static String getEcifNo() {
        return ecifNo;
    }

    public static String getImei() {
        return imei;
    }

    public static String getMetricsCarrier() {
        return metricsCarrier;
    }

    public static String getMetricsDensity() {
        return metricsDensity;
    }

    public static String getMetricsDevice() {
        return metricsDevice;
    }

    public static String getMetricsLocale() {
        return metricsLocale;
    }

    public static String getMetricsOs() {
        return metricsOs;
    }

    public static String getMetricsOsVersion() {
        return metricsOsVersion;
    }

    public static String getMetricsResolution() {
        return metricsResolution;
    }

    public static String getOpenId() {
        return openId;
    }

    public static String getSubAppId() {
        return subAppId;
    }

    public static String getUnionId() {
        return unionId;
    }

    public static String getWaName() {
        return waName;
    }

    public static String getWaVersion() {
        return waVersion;
    }

    public static String getWbaDeviceId() {
        return wbaDeviceId;
    }

    /**
     * Setters store the argument unchanged; passing null clears a field, including deviceId and
     * imei, whose initial values are then lost.
     */
    public static void setAppBundleId(String str) {
        appBundleId = str;
    }

    public static void setAppId(String str) {
        appId = str;
    }

    public static void setAppVersion(String str) {
        appVersion = str;
    }

    public static void setCurrentTimeZone(String str) {
        currentTimeZone = str;
    }

    public static void setDeviceId(String str) {
        deviceId = str;
    }

    public static void setEcifNo(String str) {
        ecifNo = str;
    }

    public static void setImei(String str) {
        imei = str;
    }

    public static void setMetricsCarrier(String str) {
        metricsCarrier = str;
    }

    public static void setMetricsDensity(String str) {
        metricsDensity = str;
    }

    public static void setMetricsDevice(String str) {
        metricsDevice = str;
    }

    public static void setMetricsLocale(String str) {
        metricsLocale = str;
    }

    public static void setMetricsOs(String str) {
        metricsOs = str;
    }

    public static void setMetricsOsVersion(String str) {
        metricsOsVersion = str;
    }

    public static void setMetricsResolution(String str) {
        metricsResolution = str;
    }

    public static void setOpenId(String str) {
        openId = str;
    }

    public static void setSubAppId(String str) {
        subAppId = str;
    }

    public static void setUnionId(String str) {
        unionId = str;
    }

    public static void setWaName(String str) {
        waName = str;
    }

    public static void setWaVersion(String str) {
        waVersion = str;
    }

    public static void setWbaDeviceId(String str) {
        wbaDeviceId = str;
    }
}
