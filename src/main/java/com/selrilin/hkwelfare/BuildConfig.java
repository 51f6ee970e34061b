package com.selrilin.hkwelfare;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.selrilin.hkwelfare";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "1.30";
}
