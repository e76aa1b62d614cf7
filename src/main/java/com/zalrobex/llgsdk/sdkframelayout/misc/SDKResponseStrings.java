/*
 * Holds the fixed English message texts the SDK hands back, grouped by the splash screen, login,
 * layer download and storage option stages. Each is a public static field, so code reads them by
 * name without an instance.
 */
package com.zalrobex.llgsdk.sdkframelayout.misc;

import androidx.annotation.NonNull;

public class SDKResponseStrings {

    //SplashScreen Fragment strings
    @NonNull
    public static String splashScreenFragment_packageNameMissing = "Package name is missing";
    @NonNull
    public static String splashScreenFragment_please_send_package_name = "Please send packageName";
    /**
     * Ends with a space so the name of the missing permission can be appended directly.
     */
    @NonNull
    public static String splashScreenFragment_permission_not_granted = "Required permission not granted for ";
    @NonNull
    public static String splashScreenFragment_basicPackageValidation = "Proceed Further";
    /**
     * Starts with a period so it can follow another message directly.
     */
    @NonNull
    public static String splashScreenFragment_go_to_settings_screen = ".Please go to settings and turn on";

    // Login Fragment strings
    @NonNull
    public static String loginFragment_credentials_success = "Success : Is valid credentials";

    //LayersDownload Fragment strings
    @NonNull
    public static String layersDownloadFragment_network_error = "Network Error\nPlease check your internet connection.";

    //Storage option Fragment strings
    @NonNull
    public static String storageOptionFragment_storage_option_success = "Set Storage successfully";
    @NonNull
    public static String storageOptionFragment_storage_option_default = "Set Storage location default to Internal";
}
