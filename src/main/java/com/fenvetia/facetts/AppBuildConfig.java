package com.fenvetia.facetts;

/** Stands in for the generated BuildConfig that FacettsApplication hands to ACRA. */
public final class AppBuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.facetts.messaging";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "0.10.149.187";
}
