/*
 * Exposes the SDK version as constants, name 1.1.2 and code 112, plus a release date; getters
 * return the first two.
 */
package com.garrezo.minisdk;

@Keep
public final class BuildVersion {

    public static final String VERSION_NAME = "1.1.2";

    public static final int VERSION_CODE = 112;

    public static final String RELEASE_DATE = "2019-08-29";

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static int getVersionCode() {
        return VERSION_CODE;
    }
}
