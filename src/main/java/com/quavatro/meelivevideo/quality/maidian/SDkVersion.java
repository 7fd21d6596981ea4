package com.quavatro.meelivevideo.quality.maidian;

public class SDkVersion {

    /** The media SDK's version, reported with its records. */
    public static String sdk_cv = "1.0.0";
}
