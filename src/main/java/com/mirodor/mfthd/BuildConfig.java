package com.mirodor.mfthd;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mirodor.mfthd";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "offical";
  public static final int VERSION_CODE = 20805001;
  public static final String VERSION_NAME = "2.8.5";
}
