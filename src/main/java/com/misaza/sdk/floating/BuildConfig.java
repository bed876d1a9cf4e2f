package com.misaza.sdk.floating;

public final class BuildConfig {
    public static final String PACKAGE_NAME = "com.misaza.sdk.floating";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
}
