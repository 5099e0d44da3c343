/*
 * Receives Firebase Cloud Messaging pushes and turns each data payload into a system notification.
 * onMessageReceived pulls the title, body and test-related keys from the payload and hands them to
 * showNotification. showNotification packs the test fields into an Intent for SplashActivity and
 * wraps it in a PendingIntent. It then builds the notification with the custom layout from
 * createRemoteViews and posts it on the "notification_channel" channel.
 */
package com.elnerix.prasso.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.elnerix.prasso.R;
import com.elnerix.prasso.activity.SplashActivity;

import java.util.Map;
import java.util.Random;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private String logTag = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Fills in the title, message and icon of the R.layout.notification view. RemoteViews is used
     * because the system draws the notification in another process.
     */
    private RemoteViews createRemoteViews(String title, String message) {
        RemoteViews remoteViews = new RemoteViews(getApplicationContext().getPackageName(), R.layout.notification);
        remoteViews.setTextViewText(R.id.title, title);
        remoteViews.setTextViewText(R.id.message, message);
        remoteViews.setImageViewResource(R.id.icon, R.drawable.notify);

        return remoteViews;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if (remoteMessage.getData().size() > 0) {
            Log.d(logTag, "Message data payload: " + remoteMessage.getData());
        }

        if (remoteMessage.getData() != null) {
            Log.d(logTag, "Message data payload: " + remoteMessage.getData());

            // Keys absent from the payload come back null and are passed on as null extras.
            Map<String, String> payload = remoteMessage.getData();

            showNotification(payload.get("title"), payload.get("body"), payload.get("testId"),
                    payload.get("testType"), payload.get("testStatus"), payload.get("notifTypeId"), payload.get("loginId"));
        }
    }

    public void showNotification(String messageTitle, String messageBody, String testId, String testType, String testStatus,
                                 String notificationTypeId, String loginId) {
        Intent intent = new Intent(this, SplashActivity.class);

        // NEW_TASK is needed to start an activity from a service context; CLEAR_TOP removes any
        // activities above an existing SplashActivity.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("testId", testId);
        intent.putExtra("testType", testType);
        intent.putExtra("testStatus", testStatus);
        // String.valueOf turns a null id into the text "null", unlike the other extras, which stay
        // null.
        intent.putExtra("notifTypeId", String.valueOf(notificationTypeId));
        intent.putExtra("loginId", loginId);

        // Using the current time as the request code usually gives each notification its own
        // PendingIntent, so UPDATE_CURRENT does not overwrite an earlier one's extras.
        // FLAG_IMMUTABLE is required from Android 12 on.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis(), intent,
                  PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        // This channel id must match the one created below, or the notification is not shown on
        // Android 8 and later.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(getApplicationContext(), "notification_channel")
                .setSmallIcon(R.drawable.notify)
                .setAutoCancel(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                .setOnlyAlertOnce(true)
                .setContentIntent(pendingIntent);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder = mBuilder.setContent(createRemoteViews(messageTitle, messageBody));
        } else {
            mBuilder = mBuilder.setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimaryDark))
                    .setSmallIcon(R.drawable.notify);
        }

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Creating a channel that already exists does not fail, so this can run on every
        // notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel("notification_channel", "web_app", NotificationManager.IMPORTANCE_HIGH);

            notificationManager.createNotificationChannel(channel);
        }

        // A random id means new notifications are added alongside earlier ones instead of
        // replacing them, as a fixed id would.
        Random random = new Random();
        int notificationId = random.nextInt();

        notificationManager.notify(notificationId, mBuilder.build());
    }
}
