/*
 * Handles an incoming push message, whose payload arrives as the intent's extras bundle, and
 * presents it in one of two ways depending on whether the injected app reports being in the
 * background. In the background it posts a system notification that may open
 * PreselectionGetDataActivity_ through a built back stack. In the foreground it shows a
 * single-choice dialog on the app's current activity. Both paths read the same title and body
 * keys. openApp matters only for notifications and reloadDataModel only for dialogs, where it
 * makes the dialog wait for api.getData to answer.
 */
package com.elvotia.apper_street.services.android;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.NotificationCompat;

import com.apperstreet.pizzalab.R;
import com.elvotia.apper_street.activities.PreselectionGetDataActivity_;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice;
import com.elvotia.apper_street.dialogs.DialogFragmentSingleChoice_;
import com.elvotia.apper_street.services.api.ActionApi;
import com.elvotia.apper_street.services.api.Api;
import com.elvotia.apper_street.utilities.ApperApp;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EService;

@EService
public class ApperGcmListenerService extends IntentService {

    /*------------- Constants -------------*/

    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";
    /**
     * Flag values are read as strings and count as set only when they equal "true", ignoring case.
     */
    private static final String RELOAD_DATA_MODEL = "reloadDataModel";
    private static final String OPEN_APP = "openApp";

    /*------------- Injected services -------------*/

    @App
    protected ApperApp app;
    @Bean
    protected Api api;

    /*--------------------------------------------------*/

    public ApperGcmListenerService() {
        // The name is handed to IntentService, which uses it for the worker thread that runs
        // onHandleIntent.
        super("ApperGcmListenerService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle data = intent.getExtras();
        if (app.isAppOnBackground()) {
            showNotificationOnBackground(data);
        } else {
            showAlertOnForeground(data);
        }
    }

    private void showNotificationOnBackground(Bundle data) {
        String title = data.getString(TITLE);
        String message = data.getString(BODY);
        // A missing openApp defaults to "true", so notifications open the app unless told
        // otherwise: "FALSE" gives false, "True" gives true, and "yes" gives false.
        boolean openApp = data.getString(OPEN_APP, "true").equalsIgnoreCase("true");

        Drawable icon = getResources().getDrawable(R.mipmap.ic_launcher);
        icon.setColorFilter(Color.RED, PorterDuff.Mode.MULTIPLY);

        Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);

        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setColor(getResources().getColor(R.color.apper_blue))
                        .setLargeIcon(largeIcon)
                        .setSmallIcon(R.drawable.apperpush)
                        .setAutoCancel(true);

        if (openApp) {
            PendingIntent contentIntent = getPendingIntentForNotification();
            notificationBuilder.setContentIntent(contentIntent);
        }

        NotificationManager notificationManager =
                (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        // The fixed id 1 means a new push replaces any earlier notification from this service that
        // is still shown, rather than stacking beside it.
        notificationManager.notify(1, notificationBuilder.build());
    }

    private PendingIntent getPendingIntentForNotification() {
        Intent resultIntent = new Intent(app, PreselectionGetDataActivity_.class);

        // The activity's parents as declared in the manifest are added before it, so Back from the
        // opened activity leads to them instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(app);
        stackBuilder.addParentStack(PreselectionGetDataActivity_.class);
        stackBuilder.addNextIntent(resultIntent);

        // Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier pending intent made here
        // before creating the new one, so only the latest tap target stays valid.
        return stackBuilder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    private void showAlertOnForeground(Bundle data) {
        String title = data.getString(TITLE);
        String message = data.getString(BODY);

        final DialogFragmentSingleChoice dialog = new DialogFragmentSingleChoice_();
        dialog.setTitle(title);
        dialog.setMessage(message);

        try {
            // A missing reloadDataModel makes getString return null and this call throw; the catch
            // below still shows the dialog, so a plain push appears at once.
            boolean reloadDataModel = data.getString(RELOAD_DATA_MODEL).equalsIgnoreCase("true");

            if (reloadDataModel) {
                reloadDataModelAndShowDialog(dialog);
            } else {
                dialog.show(app.getCurrentActivity().getSupportFragmentManager(), "tag");
            }
        } catch (Exception e) {
            dialog.show(app.getCurrentActivity().getSupportFragmentManager(), "tag");
        }
    }

    private void reloadDataModelAndShowDialog(final DialogFragment dialog) {
        api.getData(ActionApi.GET_DATA, new Api.Callback() {
            @Override
            public void onResponse(boolean success, String feedback) {
                // The pushed title and message are shown even when the reload fails.
                dialog.show(app.getCurrentActivity().getSupportFragmentManager(), "tag");
            }
        });
    }
}
