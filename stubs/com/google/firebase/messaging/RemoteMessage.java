// Stand-in for Firebase Cloud Messaging's RemoteMessage: made from a bundle of String extras.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {
    private final Map<String, String> data = new HashMap<>();
    private final String from;
    private final Notification notification;

    /** "from" is the sender, "gcm.notification.body" the notification's body; every other String extra is data. */
    public RemoteMessage(Bundle extras) {
        for (String key : extras.keySet()) {
            String value = extras.getString(key);
            if (value != null && !key.equals("from") && !key.startsWith("gcm.notification.")) {
                data.put(key, value);
            }
        }
        from = extras.getString("from");
        String body = extras.getString("gcm.notification.body");
        notification = body == null ? null : new Notification(body);
    }

    public Map<String, String> getData() {
        return data;
    }

    public String getFrom() {
        return from;
    }

    /** Null when the message has no notification body. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String body;

        Notification(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
