package com.braririo;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.braririo.valladolid";
  public static final String FLAVOR = "valladolidProdGoogle";
  public static final int VERSION_CODE = 711;
  public static final String VERSION_NAME = "4.2.8-build.711";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR_city = "valladolid";
  public static final String FLAVOR_environment = "prod";
  public static final String FLAVOR_mobileServices = "google";
  public static final String URL_CDN = "https://cdn2.travel-media.example/";
  public static final String USER_AGENT = "braririo-android-app/4.2.8-build.711/com.braririo.valladolid";
}
