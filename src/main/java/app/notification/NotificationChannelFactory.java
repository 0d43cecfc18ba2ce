/*
 * Passes id, title and importance straight to the NotificationChannel constructor, an API 26
 * class.
 */
package app.notification;

import android.app.NotificationChannel;

public class NotificationChannelFactory {
    public static NotificationChannel create(String id, String title, int importance) {
        return new NotificationChannel(id, title, importance);
    }
}
