/*
 * Holds the fields of one parsed log report plus four text sections that toString joins. Its
 * static initializer runs once: while CpuInfo.cpuCount is 0, it stores the number of entries under
 * /sys/devices/system/cpu/ that CpuDirFilter accepts, and falls back to 1 if that fails.
 */
package app.log.report;

import android.os.Build;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class LogInfo {
    public String quality;
    public String model;
    public String uid;
    public String process;
    public int versionCode;
    public String network;
    public String freeMemory;
    public String totalMemory;
    public long time;
    public long threadTime;
    public String timeStart;
    public String timeEnd;
    public boolean cpuBusy;
    public String cpuRate;
    public String apiLevel;
    public String imei;
    public int cpuCore;
    public String versionName;
    public ArrayList<String> stackLines;
    public StringBuilder headerText;
    public StringBuilder cpuText;
    public StringBuilder timeText;
    public StringBuilder stackText;

    static {
        new SimpleDateFormat("MM-dd HH:mm:ss.SSS", Locale.US);
        if (CpuInfo.cpuCount == 0) {
            try {
                // listFiles returns null when the directory cannot be read, and the
                // NullPointerException from .length is caught, setting the count to 1.
                CpuInfo.cpuCount = new File("/sys/devices/system/cpu/").listFiles(new CpuDirFilter()).length;
            } catch (Exception unused) {
                CpuInfo.cpuCount = 1;
            }
        }
        String model = Build.MODEL;
        int i = Build.VERSION.SDK_INT;
        String str = Build.VERSION.RELEASE;
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(i);
        stringBuilder.append(" ");
        stringBuilder.append(str);
        String stringBuilder2 = stringBuilder.toString();
    }

    /**
     * String fields not set here stay null and numbers stay 0, except cpuCore, which starts at -1.
     */
    public LogInfo() {
        this.apiLevel = "";
        this.imei = "";
        this.cpuCore = -1;
        this.versionName = "";
        this.stackLines = new ArrayList();
        this.headerText = new StringBuilder();
        this.cpuText = new StringBuilder();
        this.timeText = new StringBuilder();
        this.stackText = new StringBuilder();
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("");
        stringBuilder.append(this.headerText);
        stringBuilder.append(this.timeText);
        stringBuilder.append(this.cpuText);
        stringBuilder.append(this.stackText);
        return stringBuilder.toString();
    }
}
