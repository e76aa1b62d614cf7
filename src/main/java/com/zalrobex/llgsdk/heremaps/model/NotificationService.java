/*
 * Wraps Android notification handling for the SDK: one call registers a channel, another builds a
 * notification that opens ApplicationActivity, and a third cancels a posted notification by id.
 * createNotificationManager stores the manager only on API 26 and later. On older versions the
 * field stays null, so removeNotification fetches the system manager itself.
 */
package com.zalrobex.llgsdk.heremaps.model;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.zalrobex.llgsdk.LlgConstants;
import com.zalrobex.llgsdk.R;
import com.zalrobex.llgsdk.application.ApplicationActivity;

public class NotificationService {

    private Context mContext;
    /**
     * Set only by createNotificationManager on API 26+; null until then and always null on older
     * devices.
     */
    private NotificationManager mNotificationManager;

    public NotificationService(Context context) {
        mContext = context;
    }

    public void createNotificationManager(String channel_id, String id, String description) {
        // NotificationChannel exists only from Android O (API 26); older versions need no channel.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        NotificationChannel mChannel = new NotificationChannel(
                channel_id,
                id,
                NotificationManager.IMPORTANCE_DEFAULT
        );

        // Configure the notification channel.
        mChannel.setDescription(description);
        // Registering a channel id that already exists updates its name and description instead of
        // adding a second channel.
        mNotificationManager.createNotificationChannel(mChannel);
    }

    /**
     * Only builds the notification; posting it is left to the caller. Tapping it brings the app
     * to the front.
     */
    public Notification displayNotification(String channel_id, String title, String description) {
        Intent i = new Intent(mContext, ApplicationActivity.class);

        i.setAction(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);

        int colorPrimary = mContext.getResources().getColor(R.color.colorPrimary);

        // On API 26+, channel_id should name a channel already created through
        // createNotificationManager, or Android drops the notification when it is posted. Request
        // code 0 gives every notification built here the same PendingIntent.
        return new NotificationCompat.Builder(mContext, channel_id)
                .setContentTitle(title)
                .setColor(colorPrimary)
                .setContentText(description)
                .setContentIntent(PendingIntent.getActivity(mContext, 0, i, PendingIntent.FLAG_IMMUTABLE))
                .setSmallIcon(LlgConstants.appNotificationIconID())
                .setLocalOnly(true)
                .build();

    }

    /**
     * Uses the manager set by createNotificationManager when present, otherwise the system
     * notification manager.
     */
    public void removeNotification(int id) {
        NotificationManager manager = mNotificationManager != null ? mNotificationManager
                : (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }
}
