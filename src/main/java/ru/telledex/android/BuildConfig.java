package ru.telledex.android;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "ru.telledex.android.tdm";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tdm";
  public static final int VERSION_CODE = 53010;
  public static final String VERSION_NAME = "5.3.0.10";
}
