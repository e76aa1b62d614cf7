/*
 * Keeps HERE positioning running as an Android foreground service, driven by the intent action. A
 * start action posts a notification, makes the service foreground and starts GPS, network and
 * indoor positioning. A stop action undoes these steps and stops the service. The notification
 * helper is built in onCreate, which Android runs before any start command reaches onStartCommand.
 */
package com.zalrobex.llgsdk.heremaps.controller;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.here.android.mpa.common.PositioningManager;
import com.zalrobex.llgsdk.heremaps.model.NotificationService;
import com.zalrobex.llgsdk.util.util.Trace;

public class LlgHerePositioningManager extends Service {

    private static String TAG = "LlgHerePositioningManager.class";
    private static String CHANNEL_TYPE = "default";
    private NotificationService mNotificationService;
    public static String START_ACTION = "startForegroundService";
    public static String STOP_ACTION = "stopForegroundService";
    /**
     * Shared by startForeground and removeNotification so that the stop action removes the same
     * notification.
     */
    public static int FOREGROUND_SERVICE_ID = 101;

    private void initNotificationService(Context context) {
        mNotificationService = new NotificationService(context);
        // Only one notification channel is used by this service
        mNotificationService.createNotificationManager(CHANNEL_TYPE, "Location service channel", "Channel for Location service");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initNotificationService(this.getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service is driven only through start
        // intents.
        return null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Actions other than the two shown do nothing. START_NOT_STICKY keeps the system from
        // recreating the service after it is killed unless start requests are pending.
        if (intent.getAction().equals(START_ACTION)) {
            Trace.d(TAG, "startForegroundService");
            final Notification notification = mNotificationService.displayNotification(CHANNEL_TYPE, "Geolocation", "Location service in progress...");
            startForeground(FOREGROUND_SERVICE_ID, notification);
            PositioningManager pManager = PositioningManager.getInstance();
            pManager.start(PositioningManager.LocationMethod.GPS_NETWORK_INDOOR);
        } else if (intent.getAction().equals(STOP_ACTION)) {
            Trace.d(TAG, "stopForegroundService");
            stopForeground(true);
            PositioningManager pManager = PositioningManager.getInstance();
            pManager.stop();
            mNotificationService.removeNotification(FOREGROUND_SERVICE_ID);
            stopSelf();
        }
        return START_NOT_STICKY;
    }


}
