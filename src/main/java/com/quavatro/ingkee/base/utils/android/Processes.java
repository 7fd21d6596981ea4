/*
 * Finds the running process's name, asking the platform from API 28 on and reading
 * /proc/self/cmdline below it.
 */
package com.quavatro.ingkee.base.utils.android;

import android.app.Application;
import android.os.Build;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Processes {

    /** This process's name, such as the package name or "package:pushservice". */
    public static String getProcessName() {
        if (Build.VERSION.SDK_INT >= 28) {
            return Application.getProcessName();
        }
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] bytes = new byte[256];
            // read returns -1 at end of file; clamping to 0 gives an empty name.
            int length = Math.max(in.read(bytes), 0);
            int end = 0;
            // cmdline holds NUL-separated arguments, so the name ends at the first NUL; names
            // longer than 256 bytes are cut.
            while (end < length && bytes[end] != 0) {
                end++;
            }
            return new String(bytes, 0, end, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
