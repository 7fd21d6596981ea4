/*
 * Parses a report file of "key = value" lines into a LogInfo and rebuilds its text sections. parse
 * reads the file as UTF-8 line by line, matches each line against key prefixes and stores the text
 * after " = " in the matching inherited field; "cpu-rate" and "stack" start blocks that span
 * several lines. After reading, it fills headerText, timeText, cpuText and stackText from those
 * fields, and LogInfo.toString joins them.
 */
package app.log.parse;

import app.log.report.LogInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class LogFileReader extends LogInfo {
    /**
     * The file this report was parsed from.
     */
    public File file;
    public String text;

    /**
     * Never returns null and does not rethrow. Any failure stops the loop, closes the reader and
     * keeps the fields read so far; this includes a matched key without " = ", where split(...)[1]
     * throws, and a number that does not parse.
     */
    public static LogFileReader parse(File file) {
        LogFileReader logFileReader = new LogFileReader();
        logFileReader.file = file;
        BufferedReader bufferedReader = null;
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
            String readLine = bufferedReader.readLine();
            while (readLine != null) {
                // Only the text between the first and second " = " is kept: "model = A = B" yields
                // "A".
                String str = " = ";
                // Prefixes are tested in order and the first match wins, so "time-start" and
                // "time-end" must be checked before "time", which also matches them; any key that
                // begins with "qua" lands in quality.
                if (readLine.startsWith("qua")) {
                    logFileReader.quality = readLine.split(str)[1];
                } else if (readLine.startsWith("model")) {
                    logFileReader.model = readLine.split(str)[1];
                } else if (readLine.startsWith("api-level")) {
                    logFileReader.apiLevel = readLine.split(str)[1];
                } else if (readLine.startsWith("imei")) {
                    logFileReader.imei = readLine.split(str)[1];
                } else if (readLine.startsWith("cpu-core")) {
                    logFileReader.cpuCore = Integer.valueOf(readLine.split(str)[1]).intValue();
                } else if (readLine.startsWith("uid")) {
                    logFileReader.uid = readLine.split(str)[1];
                } else if (readLine.startsWith("time-start")) {
                    logFileReader.timeStart = readLine.split(str)[1];
                } else if (readLine.startsWith("time-end")) {
                    logFileReader.timeEnd = readLine.split(str)[1];
                } else if (readLine.startsWith("time")) {
                    logFileReader.time = Long.valueOf(readLine.split(str)[1]).longValue();
                } else if (readLine.startsWith("thread-time")) {
                    logFileReader.threadTime = Long.valueOf(readLine.split(str)[1]).longValue();
                } else if (readLine.startsWith("process")) {
                    logFileReader.process = readLine.split(str)[1];
                } else if (readLine.startsWith("versionName")) {
                    logFileReader.versionName = readLine.split(str)[1];
                } else if (readLine.startsWith("versionCode")) {
                    logFileReader.versionCode = Integer.valueOf(readLine.split(str)[1]).intValue();
                } else if (readLine.startsWith("network")) {
                    logFileReader.network = readLine.split(str)[1];
                } else if (readLine.startsWith("totalMemory")) {
                    logFileReader.totalMemory = readLine.split(str)[1];
                } else if (readLine.startsWith("freeMemory")) {
                    logFileReader.freeMemory = readLine.split(str)[1];
                } else if (readLine.startsWith("cpu-busy")) {
                    logFileReader.cpuBusy = Boolean.valueOf(readLine.split(str)[1]).booleanValue();
                } else if (readLine.startsWith("cpu-rate")) {
                    String[] split = readLine.split(str);
                    // With nothing after " = ", split drops the trailing empty part, the block is
                    // skipped and cpuRate stays null. Example: "cpu-rate = x", "y", "" gives
                    // "x\r\ny\r\n", and the ending empty line is consumed.
                    if (split.length > 1) {
                        // The rate block continues until the next empty line.
                        StringBuilder stringBuilder = new StringBuilder(split[1]);
                        stringBuilder.append("\r\n");
                        String readLine2 = bufferedReader.readLine();
                        while (readLine2 != null && !readLine2.equals("")) {
                            stringBuilder.append(readLine2);
                            stringBuilder.append("\r\n");
                            readLine2 = bufferedReader.readLine();
                        }
                        logFileReader.cpuRate = stringBuilder.toString();
                    }
                } else if (readLine.startsWith("stack")) {
                    // Stack entries are separated by empty lines and run to the end of the file.
                    StringBuilder stringBuilder2 = new StringBuilder(readLine.split(str)[1]);
                    // This block reads to the end of the file, so no key after "stack" is parsed;
                    // the outer readLine then returns null and ends the loop.
                    String readLine3 = bufferedReader.readLine();
                    while (readLine3 != null) {
                        if (!readLine3.equals("")) {
                            stringBuilder2.append(readLine3);
                            stringBuilder2.append("\r\n");
                        } else if (stringBuilder2.length() > 0) {
                            logFileReader.stackLines.add(stringBuilder2.toString());
                            stringBuilder2 = new StringBuilder();
                        }
                        readLine3 = bufferedReader.readLine();
                    }
                }
                readLine = bufferedReader.readLine();
            }
            bufferedReader.close();
        } catch (Throwable th) {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (Exception unused2) {
                }
            }
        }
        // The sections are built even after a failed read; unset fields print their defaults, such
        // as "null" for quality or -1 for cpuCore.
        logFileReader.headerText.append("qua = ").append(logFileReader.quality).append("\r\n");
        logFileReader.headerText.append("versionName = ").append(logFileReader.versionName).append("\r\n");
        logFileReader.headerText.append("versionCode = ").append(logFileReader.versionCode).append("\r\n");
        logFileReader.headerText.append("imei = ").append(logFileReader.imei).append("\r\n");
        logFileReader.headerText.append("uid = ").append(logFileReader.uid).append("\r\n");
        logFileReader.headerText.append("network = ").append(logFileReader.network).append("\r\n");
        logFileReader.headerText.append("model = ").append(logFileReader.model).append("\r\n");
        logFileReader.headerText.append("api-level = ").append(logFileReader.apiLevel).append("\r\n");
        logFileReader.headerText.append("cpu-core = ").append(logFileReader.cpuCore).append("\r\n");
        logFileReader.headerText.append("process = ").append(logFileReader.process).append("\r\n");
        logFileReader.headerText.append("freeMemory = ").append(logFileReader.freeMemory).append("\r\n");
        logFileReader.headerText.append("totalMemory = ").append(logFileReader.totalMemory).append("\r\n");
        logFileReader.timeText.append("time = ").append(logFileReader.time).append("\r\n");
        logFileReader.timeText.append("thread-time = ").append(logFileReader.threadTime).append("\r\n");
        logFileReader.timeText.append("time-start = ").append(logFileReader.timeStart).append("\r\n");
        logFileReader.timeText.append("time-end = ").append(logFileReader.timeEnd).append("\r\n");
        logFileReader.cpuText.append("cpu-busy = ").append(logFileReader.cpuBusy).append("\r\n");
        logFileReader.cpuText.append("cpu-rate = ").append(logFileReader.cpuRate).append("\r\n");
        ArrayList arrayList = logFileReader.stackLines;
        // When no stack entry was collected, stackText stays empty and toString ends with the cpu
        // section.
        if (arrayList != null && !arrayList.isEmpty()) {
            StringBuilder stringBuilder3 = new StringBuilder();
            for (String str2 : logFileReader.stackLines) {
                stringBuilder3.append(str2);
                stringBuilder3.append("\r\n");
            }
            logFileReader.stackText.append("stack = ").append(stringBuilder3.toString()).append("\r\n");
        }
        return logFileReader;
    }
}
