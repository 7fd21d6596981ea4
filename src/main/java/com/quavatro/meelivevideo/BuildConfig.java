package com.quavatro.meelivevideo;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.quavatro.meelivevideo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 16;
  public static final String VERSION_NAME = "2.0";
  // Fields from build type: release
  public static final String INKE_BUILD_TIME = "202106211818";
  public static final boolean INKE_AUDIO_SDK = false;
  public static final boolean INKE_DYNAMIC_DOWNLOAD_SDK = false;
  public static final boolean INKE_REMOVE_BEAUTY = false;
  // Fields from default config.
  public static final String LIBRARY_PACKAGE_NAME = "com.quavatro.meelivevideo";
}
