/*
 * Builds and shows modal alert dialogs from one reused AlertDialog.Builder: callers set the title
 * and message first, then call one display method, which attaches a positive button, creates the
 * dialog and shows it. The created dialog is kept in mAlertDialog so each button listener can
 * dismiss it. Because the builder is shared, the title, message and non-cancelable setting carry
 * over to every later dialog from the same instance.
 */
package com.zalrobex.llgsdk.alertdialog;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.zalrobex.latlongo.plugin.model.config.LayersItem;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.heremaps.controller.LlgHereMapUtils;

public class AlertDialogDisplay {

    /**
     * Shared by every display method, and each call replaces only the positive button, so earlier
     * settings remain.
     */
    private AlertDialog.Builder mBuilder;
    /**
     * Holds the most recently created dialog; listeners dismiss through this field rather than
     * through their dialog argument.
     */
    private AlertDialog mAlertDialog;
    /**
     * Cast to Activity in displaySettingScreen, so callers of that method must pass an Activity
     * here.
     */
    private Context mContext;
    private Activity mActivity;

    public AlertDialogDisplay(Activity activity, Context context) {
        mContext = context;
        mActivity = activity;
        mBuilder = new AlertDialog.Builder(activity);
    }

    /**
     * On OK, dismisses the dialog and then asks hereMapUtils to show baseLayer.
     */
    public void displayHEREBaseLayerOfflineAlert(final LayersItem baseLayer, final LlgHereMapUtils hereMapUtils) {
        mBuilder.setPositiveButton(mActivity.getString(R.string.lbl_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                hereMapUtils.displayHEREBaseLayer(baseLayer);
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    // Closes the app and opens its system settings page
    public void displaySettingScreen() {
        // Finishes every activity of the app's task, then opens the details page for a fixed
        // package; NEW_TASK with CLEAR_TASK starts that page in a fresh task, not on top of the
        // finished ones.
        mBuilder.setPositiveButton("Settings", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
                ((Activity) mContext).finishAffinity();
                ((Activity) mContext).finish();
                ActivityCompat.finishAffinity(mActivity);
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", "com.zalrobex.latlongo", null);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.setData(uri);
                mContext.startActivity(intent);
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    public void exitScreen() {
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Terminates the process at once; the dialog is not dismissed first.
                System.exit(0);
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    public void restartApplication() {
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ((ActivityManager)mActivity.getSystemService(Context.ACTIVITY_SERVICE)).clearApplicationUserData();
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    public void setMessage(String message) {
        mBuilder.setMessage(message);
    }

    public void setTitle(String title) {
        // Also makes the dialog non-cancelable, so back presses and outside touches do not close
        // it; the button is the only way out.
        mBuilder.setCancelable(false).setTitle(title);
    }

    public void show() {
        // Plain notice whose OK button only dismisses.
        mBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mAlertDialog.dismiss();
            }
        });
        mAlertDialog = mBuilder.create();
        mAlertDialog.show();
    }

    /**
     * Public text constants for callers to pass to setTitle and setMessage.
     */
    public static String PERMISSION = "Allow App to access storage of your device. Without this permission app will not work ";

    public static String INCORRECT_LICENSE_KEY = "HERE license expired/invalid";
    public static String INCORRECT_LICENSE_KEY_MESSAGE = "Please contact Example Support. And restart the app to continue.";
    public static String INITIALISE_MAP = "Some thing went wrong restart your app";
}
