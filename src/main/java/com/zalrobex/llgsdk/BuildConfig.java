package com.zalrobex.llgsdk;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalrobex.latlongo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "latlongo";
  public static final int VERSION_CODE = 219;
  public static final String VERSION_NAME = "6.1.1";
  public static final String APP_CONFIG_FILE = "latlongo_configuration.json";
}
