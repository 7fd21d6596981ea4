/*
 * Stand-in for serenegiant's permission helper (a library no registry serves).
 */
package com.serenegiant.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

public class PermissionCheck {

    public static boolean hasCamera(Context context) {
        return context != null
                && context.checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}
