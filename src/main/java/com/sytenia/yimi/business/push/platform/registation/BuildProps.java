package com.sytenia.yimi.business.push.platform.registation;

import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * System build properties, and the device's ROM as push registration reports it.
 */
public class BuildProps {

    /** The ROM found on first use; null until then. */
    public static RomInfo romInfo;

    /** The device's ROM: brand, model, ROM name and version, and anything else known of it. */
    public static class RomInfo {
        public final String brand;
        public final String model;
        public final String name;
        public final String version;
        public final String extra;

        public RomInfo(String brand, String model, String name, String version, String extra) {
            this.brand = brand;
            this.model = model;
            this.name = name;
            this.version = version;
            this.extra = extra;
        }
    }

    /** The property's value, or "" when the key is empty, unset or unreadable. */
    public static String getProp(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            // SystemProperties is a hidden platform class, so it is reached by reflection; any
            // failure on the way returns "" instead of throwing.
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            // The "" default makes an unset property read as empty, so callers never get null from
            // here.
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
