/*
 * Turns each incoming Firebase Cloud Messaging message into a system notification.
 * onMessageReceived logs the sender and fetches the notification manager. On Android 8 and later
 * it then creates the notification channel. It builds a notification from the "title" and "body"
 * entries of the data payload, and tapping it opens PreselectionGetDataActivity_. Every
 * notification is posted under id 0, so a new message replaces one that is still showing.
 */
package com.elvotia.apper_street.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.apperstreet.pizzalab.R;

import java.util.Random;

public class ApperFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FCM Service";
    private NotificationManager notificationManager;
    /**
     * Channel id shared by setupChannels, which creates the channel, and the builder, which posts
     * to it.
     */
    private String ADMIN_CHANNEL_ID ="default";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "From: " + remoteMessage.getFrom());
        // Data-only messages carry no notification payload
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Notification Message Body: " + remoteMessage.getNotification().getBody());
        }

        // Must be assigned before setupChannels runs, because that method creates the channel only
        // when this field is non-null.
        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            setupChannels();
        }

        int notificationID = new Random().nextInt(60000);

        Intent i = new Intent(this.getApplicationContext(), PreselectionGetDataActivity_.class);
        // The cast keeps only the low 32 bits of the millisecond clock, which makes the request
        // code differ between calls; with FLAG_UPDATE_CURRENT, a matching existing PendingIntent
        // has its extras replaced instead of a second one being made.
        int requestID = (int) System.currentTimeMillis();
        PendingIntent notIntent = PendingIntent.getActivity(this.getApplicationContext(),
                requestID,
                i,
                PendingIntent.FLAG_UPDATE_CURRENT);


        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        // Title and text come from the data map, not the notification payload, so data-only
        // messages still show text; a missing key yields null. The light and sound defaults apply
        // before Android 8, where the channel's settings take over.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this.getApplicationContext())
                        .setSmallIcon(R.drawable.ic_launcher)
                        .setDefaults(Notification.DEFAULT_LIGHTS)
                        .setContentTitle(remoteMessage.getData().get("title"))
                        .setContentText(remoteMessage.getData().get("body"))
                        .setAutoCancel(true).setSound(defaultSoundUri);

        notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);


        notificationBuilder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));

        notificationBuilder.setContentIntent(notIntent);
        // On Android 8 and later a notification must name an existing channel to be shown; this
        // matches the one created in setupChannels.
        notificationBuilder.setChannelId(ADMIN_CHANNEL_ID);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setupChannels() {

        CharSequence adminChannelName = getString(R.string.notifications_admin_channel_name);
        String adminChannelDescription = getString(R.string.notifications_admin_channel_description);

        NotificationChannel adminChannel;
        // Creating a channel whose id already exists leaves its importance and user-changed
        // settings in place, so running this on each message only refreshes name and description.
        adminChannel = new NotificationChannel(ADMIN_CHANNEL_ID, adminChannelName, NotificationManager.IMPORTANCE_DEFAULT);
        adminChannel.setDescription(adminChannelDescription);
        adminChannel.enableLights(true);
        adminChannel.setLightColor(Color.RED);
        // The pattern alternates off and on times in milliseconds: wait 0, vibrate 1000, pause
        // 500, vibrate 1000.
        adminChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
        adminChannel.enableVibration(true);
        // Private visibility shows the notification on a secure lock screen with its content
        // hidden.
        adminChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        if (notificationManager != null) {
            notificationManager.createNotificationChannel(adminChannel);

        }
    }
}
