package com.zalrobex.llgsdk.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.annotation.RequiresApi;

/**
 * Manager Class to check and request runtime permissions
 */
public class PermissionManager {

    /**
     * check if permission is granted or not, otherwise request the permission given by {@code msg}
     * @param msg
     * @param context
     * @return
     */
    public int checkPermission(Context context, Activity activity, String msg,int requestCode) {
        // Below API 23 permissions are granted at install, so nothing is requested.
        // PERMISSION_REQUESTSENT means a dialog was started; the answer arrives later in the
        // activity's onRequestPermissionsResult with requestCode.
        int permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            permission = requestPermission(context, activity, msg,requestCode);
            if (permission == Permission.PERMISSION_ALREADY_GRANTED)
                return permission;
        } else {
            // Android API 22 or lower
            return Permission.PERMISSION_NOTREQUIRE;
        }
        return Permission.PERMISSION_REQUESTSENT;
    }

    /**
     * Request the permission if it is not granted yet
     *
     * @param msg
     * @param context
     * @return
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public int requestPermission(Context context, Activity activity,String msg,int requestCode) {
        int permission = 0;
        permission = context.checkSelfPermission(msg);
        String PERMISSIONS[] = {msg};
        // requestPermissions is asynchronous, so returning PERMISSION_REQUESTSENT says nothing
        // about whether the user will grant it.
        if (permission != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(PERMISSIONS, requestCode);
        } else {
            return Permission.PERMISSION_ALREADY_GRANTED;
        }
        return Permission.PERMISSION_REQUESTSENT;
    }

}
