package com.fentevex.photo.video.status.maker;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.fentevex.photo.video.status.maker";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "user";
    public static final int VERSION_CODE = 30;
    public static final String VERSION_NAME = "1.0.20";
    public static final String BASE_URL_TYPE = "prod";
    public static final boolean IS_TEST_AD = false;
    public static final boolean IS_CREATOR_BUILD = false;
    public static final boolean IS_HERMES_ENABLED = true;
    public static final boolean IS_NEW_ARCHITECTURE_ENABLED = false;
    public static final boolean IS_LOG_ENABLE = false;
}
