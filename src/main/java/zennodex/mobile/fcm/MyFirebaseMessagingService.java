/*
 * Turns incoming Firebase Cloud Messaging messages into system notifications that reopen
 * MainActivity when tapped. onMessageReceived reads title, message and lang from the data map and
 * copies the device locale into the shared static ServerConfig.locale. It drops the message when
 * lang is present but does not match the device language; otherwise showNotification builds the
 * notification, creates its channel on Android O and newer, and posts it under a fixed id.
 * onNewToken logs the token and hands it to storeToken, whose body is empty.
 */
package zennodex.mobile.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import zennodex.mobile.tower.MainActivity;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import zennodex.mobile.tower.R;

import app.notification.NotificationChannelFactory;

import app.core.ServerConfig;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";

    public MyFirebaseMessagingService() {
    }

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Log.d(TAG, "onMessageReceived");

        String title = remoteMessage.getData().get("title");
        String message = remoteMessage.getData().get("message");
        String viewLang = remoteMessage.getData().get("lang");
        // The shared locale is refreshed from the device configuration on each message, before the
        // language check below runs.
        ServerConfig.locale = getResources().getConfiguration().locale;

        // With no lang key the message shows on every device. A Korean device accepts only "KR"
        // and any other device only "EN", and the match is case sensitive. For example, "JP" or
        // "kr" is dropped everywhere.
        if (viewLang != null) { // show for all
            if (ServerConfig.isKorean()) {
                if (!viewLang.equals("KR")) return;
            } else {
                if (!viewLang.equals("EN")) return;
            }
        }

        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // The notification is posted before the payload checks below, so those checks only log. A
        // missing title or message key reaches the builder as null.
        showNotification(title, message);

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            logTaskDone();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called with a refreshed token.
     */
    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);

        storeToken(token);
    }

    /**
     * Token storage is not implemented.
     *
     * @param token The new token.
     */
    private void storeToken(String token) {
    }

    /**
     * Log Task is done.
     */
    private void logTaskDone() {
        Log.d(TAG, "Short lived task is done.");
    }

    /**
     * Tapping the notification reopens MainActivity and clears activities above it. FLAG_ONE_SHOT
     * lets the pending intent fire once, and FLAG_IMMUTABLE keeps its intent from being altered
     * when it is sent.
     */
    private void showNotification(String messageTitle, String messageBody) {
        Intent intent = new Intent(this, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE);

        // The app name string is used as the channel id, so the builder here and the channel
        // created below refer to the same channel.
        String channelId = getString(R.string.app_name);
        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(zennodex.mobile.tower.R.mipmap.ic_launcher)
                        .setContentTitle(messageTitle)
                        .setContentText(messageBody)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelTitle = "Channel human readable title";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            NotificationChannel channel = NotificationChannelFactory.create(channelId, channelTitle, importance);
            notificationManager.createNotificationChannel(channel);
        }

        int notifyID = 0;
        // Because the id is always 0, each new notification replaces the one still shown instead
        // of stacking beside it.
        notificationManager.notify(notifyID /* ID of notification */, notificationBuilder.build());
    }
}
