/*
 * Holds the permission names, request codes and status codes that PermissionManager passes to
 * Android and returns to its callers.
 */
package com.zalrobex.llgsdk.permissions;

/**
 * Permission Class only contains constants: permission names, request codes and permission statuses
 */
public class Permission {
    public static final String CAMERA = android.Manifest.permission.CAMERA;
    public static final String ACCESS_FINE_LOCATION = android.Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String RECORD_AUDIO = android.Manifest.permission.RECORD_AUDIO;
    /**
     * Each request code is distinct, so a permission result callback can tell which request it
     * answers.
     */
    public static final int PERMISSION_AUDIO_REQUEST_CODE = 103;
    public static final int PERMISSION_LOCATION_REQUEST_CODE = 102;
    public static final int PERMISSION_CAMERA_REQUEST_CODE = 101;
    public static final int PERMISSION_GRANTED = 0;
    public static final int PERMISSION_DENIED = 1;
    public static final int PERMISSION_ALREADY_GRANTED = 2;
    /**
     * checkPermission returns only this, PERMISSION_ALREADY_GRANTED or PERMISSION_NOTREQUIRE.
     */
    public static final int PERMISSION_REQUESTSENT = -1;
    public static final int PERMISSION_NOTREQUIRE = 3;
}
