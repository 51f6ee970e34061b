// Stand-in for com.google.firebase.messaging.RemoteMessage: a push message built from a Bundle.
// Keys: "from" (String), "google.sent_time" (long, milliseconds), "gcm.notification.title" and
// "gcm.notification.body" (Strings; either one makes getNotification() non-null); every other
// String value is a data entry.
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Reads every field once in the constructor, and getData hands out the same mutable map on each
 * call.
 */
public class RemoteMessage {
    private static final String TITLE = "gcm.notification.title";
    private static final String BODY = "gcm.notification.body";

    private final String from;
    private final long sentTime;
    private final Map<String, String> data = new HashMap<>();
    private final Notification notification;

    public RemoteMessage(Bundle bundle) {
        from = bundle.getString("from");
        // A missing or non-long sent time gives 0.
        sentTime = bundle.getLong("google.sent_time");
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            if (value instanceof String && !key.equals("from") && !key.startsWith("google.") && !key.startsWith("gcm.")) {
                data.put(key, (String) value);
            }
        }
        // A title or body key holding a non-String value still gives a Notification, whose getter
        // then returns null.
        notification = bundle.containsKey(TITLE) || bundle.containsKey(BODY)
                ? new Notification(bundle.getString(TITLE), bundle.getString(BODY)) : null;
    }

    public String getFrom() {
        return from;
    }

    public Map<String, String> getData() {
        return data;
    }

    public long getSentTime() {
        return sentTime;
    }

    public Notification getNotification() {
        return notification;
    }

    public static class Notification {
        private final String title;
        private final String body;

        Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
