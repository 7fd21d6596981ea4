package com.quavatro.ingkee.tracker.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class SystemInfoUtils {

    public static boolean isVivoRom() {
        return "vivo".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /** Whether vivo's Android 6 ROM would ask for the location permission before giving Wi-Fi details. */
    public static boolean needAskLocationPermissionVivo6(Context context) {
        // True whenever fine location is not granted, on any maker or version; isVivoRom is what
        // checks the maker.
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED;
    }
}
