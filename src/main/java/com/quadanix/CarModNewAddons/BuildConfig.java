package com.quadanix.CarModNewAddons;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.quadanix.CarModNewAddons";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "v.1.0.48";
  public static final int VERSION_CODE = 1048;
}
