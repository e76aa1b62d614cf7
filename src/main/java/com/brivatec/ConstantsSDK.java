/*
 * Exposes fixed SDK metadata (two package name strings, a version name and code, and a
 * production-release flag) through static getters over private compile-time constants.
 */
package com.brivatec;

public final class ConstantsSDK {

    private static final String PACKAGE_MWORKORDER = "mworkorder";
    private static final String PACKAGE_LLGSDKDEMO = "llgsdkdemo";
    private static final String SDK_VERSION_NAME = "6.1.1";
    private static final int SDK_VERSION_CODE = 1;
    /**
     * Fixed at compile time and no setter exists, so isProductionRelease always returns true.
     */
    private static final boolean isProductionRelease = true;

    public static boolean isProductionRelease() {
        return isProductionRelease;
    }


    public static String getPackageMworkorder() {
        return PACKAGE_MWORKORDER;
    }

    public static String getPackageLlgSdkDemo() {
        return PACKAGE_LLGSDKDEMO;
    }

    public static String getSdkVersionName() {
        return SDK_VERSION_NAME;
    }

    public static int getSdkVersionCode() {
        return SDK_VERSION_CODE;
    }

}
