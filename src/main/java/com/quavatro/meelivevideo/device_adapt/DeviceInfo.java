/*
 * Static helpers that describe the device for request strings. Some return a ready key=value query
 * piece (dev_model, req_dev_model, req_ua, req_gpu_arch, cpu_info). Others return a bare encoded
 * value (getCpu, getUAStr) or an unencoded Build field (getSystemVersion, getDeviceBrand). Callers
 * add any key and the '&' separators themselves.
 */
package com.quavatro.meelivevideo.device_adapt;

import android.os.Build;

import com.quavatro.meelivevideo.CpuInfo;
import com.quavatro.meelivevideo.utilities.SDKToolkit;

import java.net.URLEncoder;

public class DeviceInfo {
    public DeviceInfo() {
    }

    public static String getDevModel() {

        String content = "";
        content = content + "dev_model=";
        content = content + toURLEncoded(Build.MODEL);
        return content;
    }

    /**
     * Takes the hardware name from CpuInfo.getHardware rather than Build.HARDWARE, and getCpuInfo
     * prefixes it with cpu_info=.
     */
    public static String getCpu() {
        return toURLEncoded(CpuInfo.getInstance().getHardware()).toString();
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getGPUArch() {
        String content = "";
        content = content + "req_gpu_arch=";
        content = content + toURLEncoded(SDKToolkit.getHardwareString());
        return content;
    }

    /**
     * Manufacturer and model are trimmed, joined with no separator and then encoded, so "Maker "
     * and "Phone 2" give "MakerPhone+2".
     */
    public static String getUAStr() {
        return toURLEncoded(Build.MANUFACTURER.trim()+Build.MODEL.trim());
    }

    public static String getUA() {

        String content = "";
        content = content + "req_ua=";
        content = content + toURLEncoded(Build.MANUFACTURER.trim()+Build.MODEL.trim());
        return content;
    }

    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    public static String getReqDevModel() {

        String content = "";
        content = content + "req_dev_model=";
        content = content + toURLEncoded(Build.MODEL);
        return content;
    }

    public static String getCpuInfo() {

        String content = "";
        content = content + "cpu_info=";
        content = content + getCpu();
        return content;
    }

    /**
     * Yields "" for null or empty input. On any encoding failure it prints the stack trace and
     * also yields "".
     */
    public static String toURLEncoded(String paramString) {
        if(paramString != null && !paramString.equals("")) {
            try {
                String str = new String(paramString.getBytes(), "UTF-8");
                paramString = str;
                str = URLEncoder.encode(paramString, "UTF-8");
                return str;
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        } else {
            return "";
        }
    }
}
