package com.zalrobex.llgsdk.util.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.zalrobex.llgsdk.Globals;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.parsing.Json;

import java.util.LinkedHashMap;

/**
 * Facts about the device this runs on: its kind and screen, its location service, its sensors
 * and its network. The methods without a context use Globals.llgActivitycontext.
 */
public class ThisDevice {

    /**
     * The settings prompt last shown here; other screens may keep their dialog here too, so it
     * can be dismissed from one place.
     */
    public static AlertDialog mDialog;

    /**
     * Explains the last hasConnectivity answer when it was false; null while connected.
     */
    private String message;

    /**
     * A tablet has a smallest screen width of 600 dp or more.
     */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public static boolean isMobile(Context context) {
        return !isTablet(context);
    }

    /**
     * A phone whose shorter screen side has fewer than 720 pixels.
     */
    public static boolean isLoResPhone(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return isMobile(context) && Math.min(metrics.widthPixels, metrics.heightPixels) < 720;
    }

    public static boolean isGPSEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    /**
     * Asks whether to open the location settings; Settings opens them, Cancel closes the prompt.
     */
    public static void askUserToOpenGPSSettings(final Context context) {
        askUserToOpenGPSSettings(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == DialogInterface.BUTTON_POSITIVE) {
                    context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                }
            }
        });
    }

    /**
     * The same prompt, with both buttons handed to the given listener.
     */
    public static void askUserToOpenGPSSettings(Context context, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(context.getString(R.string.msg_location_service_not_active));
        builder.setPositiveButton(context.getString(R.string.lbl_Settings), listener);
        builder.setNegativeButton(context.getString(R.string.lbl_cancel), listener);
        mDialog = builder.create();
        mDialog.show();
    }

    /**
     * Asks whether to open the wireless settings; Settings opens them, Cancel closes the prompt.
     */
    public static void askUserToWirelessSettings(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getString(R.string.msg_no_connection));
        builder.setMessage(context.getString(R.string.msg_internet_connectivity));
        builder.setPositiveButton(context.getString(R.string.lbl_Settings), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                context.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
            }
        });
        builder.setNegativeButton(context.getString(R.string.lbl_cancel), null);
        mDialog = builder.create();
        mDialog.show();
    }

    public static boolean hasMagnetometer(Context context) {
        SensorManager sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        return sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD) != null;
    }

    /**
     * The theme's action bar height, or 0 when the theme does not give one.
     */
    public static int actionBarHeightInPixels() {
        Context context = Globals.llgActivitycontext;
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, typedValue, true)) {
            return TypedValue.complexToDimensionPixelSize(typedValue.data, context.getResources().getDisplayMetrics());
        }
        return 0;
    }

    /**
     * The system's status bar height, or 0 when the system does not give one.
     */
    public static int statusBarHeightInPixels(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    public static int screenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT;
    }

    /**
     * The screen height left above the soft keyboard, taking the keyboard to cover 40% of the
     * screen height in portrait and 60% in landscape.
     */
    public static int estimateAvailableHeightWhenKeyboardUp(Activity activity) {
        int height = screenHeight(activity);
        boolean portrait = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
        return (int) (height * (portrait ? 0.6 : 0.4));
    }

    /**
     * The largest of the four screen areas left, right, above and below the given frame, each
     * running the full screen width or height.
     */
    public static Rect largestNonOverlappingRect(Rect frame, Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        Rect[] candidates = {
                new Rect(0, 0, Math.max(frame.left, 0), height),
                new Rect(Math.min(frame.right, width), 0, width, height),
                new Rect(0, 0, width, Math.max(frame.top, 0)),
                new Rect(0, Math.min(frame.bottom, height), width, height)};
        Rect largest = candidates[0];
        for (Rect candidate : candidates) {
            if (candidate.width() * candidate.height() > largest.width() * largest.height()) {
                largest = candidate;
            }
        }
        return largest;
    }

    /**
     * Maker, model and Android version, e.g. "Google Pixel 4 - Android 11".
     */
    public static String deviceDetailsString() {
        return Build.MANUFACTURER + " " + Build.MODEL + " - Android " + Build.VERSION.RELEASE;
    }

    /**
     * The device description handed to SpatialData.initialize, as JSON.
     */
    public static String getDeviceInfo() {
        LinkedHashMap<String, Object> info = new LinkedHashMap<>();
        info.put("manufacturer", Build.MANUFACTURER);
        info.put("model", Build.MODEL);
        info.put("device", Build.DEVICE);
        info.put("os", "Android");
        info.put("osVersion", Build.VERSION.RELEASE);
        info.put("apiLevel", Build.VERSION.SDK_INT);
        return Json.linkedHashMapToJson(info);
    }

    public boolean hasConnectivity() {
        Context context = Globals.llgActivitycontext;
        boolean online = ConnectivityChangeReceiver.isOnline(context);
        message = online ? null : context.getString(R.string.msg_internet_connectivity);
        return online;
    }

    public String getMessage() {
        return message;
    }
}
