package net.bravitec.activity;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "net.bravitec.activity";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_10130642";
  public static final int VERSION_CODE = 639;
  public static final String VERSION_NAME = "2.37.0";
}
