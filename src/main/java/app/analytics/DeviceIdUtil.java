/*
 * Collects device identifiers and hashes strings for analytics. getMacAddress tries the Wi-Fi
 * manager, then the wlan0 address read through a shell cat, then the eth0 address file, moving on
 * only when isValidMacAddress rejects the current result. The result is kept in the static
 * macAddress field and returned.
 */
package app.analytics;

import android.content.Context;
import android.net.wifi.WifiManager;

import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceIdUtil {
    public static String imei = "";
    public static String macAddress = "";
    public static String androidId = "";
    public static String serialNumber = "";

    /**
     * Null is tested before toUpperCase, so null input returns false instead of throwing; the
     * fifteen-zero string and "null" in any case also count as invalid.
     */
    public static boolean isValidImei(String str) {
        return (str == null || "".equals(str) || "000000000000000".equals(str) || "NULL".equals(str.toUpperCase())) ? false : true;
    }

    public static String getMacAddress(Context context) {
        macAddress = "";
        try {
            // Any failure here, such as a missing Wi-Fi service, is swallowed, and the validity
            // check below then sends control to the wlan0 fallback.
            macAddress = ((WifiManager) context.getSystemService("wifi")).getConnectionInfo().getMacAddress();
        } catch (Exception ignored) {
        }
        if (!isValidMacAddress(macAddress)) {
            // Fall back to the wlan0 address exposed by the kernel
            macAddress = "";
            try {
                LineNumberReader lineNumberReader = new LineNumberReader(new InputStreamReader(Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address").getInputStream()));
                String line = "";
                while (line != null && (line = lineNumberReader.readLine()) == null) {
                }
                macAddress = line.trim();
            } catch (Exception ignored) {
            }
            if (!isValidMacAddress(macAddress)) {
                // Last resort: the eth0 address
                macAddress = "";
                try {
                    FileReader fileReader = new FileReader("/sys/class/net/eth0/address");
                    StringBuilder sb = new StringBuilder();
                    char[] buffer = new char[4096];
                    while (true) {
                        int read = fileReader.read(buffer);
                        if (read < 0) {
                            break;
                        }
                        sb.append(buffer, 0, read);
                    }
                    String content = sb.toString();
                    fileReader.close();
                    // Keeps the first 17 characters, the length of a six-octet colon-separated
                    // address, dropping the trailing newline; shorter content makes substring
                    // throw, and the catch leaves the result empty.
                    macAddress = content.toUpperCase().substring(0, 17);
                } catch (Exception ignored) {
                }
            }
        }
        return macAddress;
    }

    public static boolean isValidMacAddress(String str) {
        return (str == null || "".equals(str) || "FF:FF:FF:FF:FF:FF".equals(str.toUpperCase()) || "02:00:00:00:00:00".equals(str) || "00:00:00:00:00:00".equals(str) || "NULL".equals(str.toUpperCase())) ? false : true;
    }

    /**
     * str must not be null: getBytes on null throws NullPointerException, which is not among the
     * caught exceptions.
     */
    public static String md5(String str) {
        try {
            MessageDigest instance = MessageDigest.getInstance("MD5");
            instance.update(str.getBytes("UTF-8"));
            byte[] digest = instance.digest();
            StringBuffer stringBuffer = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // Pads single-digit bytes to two characters, e.g. 0x0A becomes 0a while 0xFF stays
                // ff, so a 16-byte digest always yields 32 hex characters.
                if (Integer.toHexString(digest[i] & 255).length() == 1) {
                    stringBuffer.append("0").append(Integer.toHexString(digest[i] & 255));
                } else {
                    stringBuffer.append(Integer.toHexString(digest[i] & 255));
                }
            }
            return stringBuffer.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException ignored) {
            return "";
        }
    }
}
