// Stand-in for com.google.firebase.messaging.FirebaseMessaging (the push server is not
// reachable): a random token made once and topic subscriptions, both kept in the app's
// SharedPreferences file "stub_messaging".
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.auth.FirebaseAuth;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Every task it returns is already complete and successful when returned, whereas the real
 * FirebaseMessaging completes them later, after talking to the messaging server, and they can
 * fail.
 */
public class FirebaseMessaging {
    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context context = FirebaseAuth.stubAppContext();
        // A new Application (a new Robolectric test) gets a new instance.
        if (instance == null || instance.context != context) instance = new FirebaseMessaging(context);
        return instance;
    }

    public Task<String> getToken() {
        String token = prefs().getString("token", null);
        if (token == null) {
            // The token is never refreshed and onNewToken is never called by this stub.
            token = UUID.randomUUID().toString();
            prefs().edit().putString("token", token).apply();
        }
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        source.setResult(token);
        return source.getTask();
    }

    public Task<Void> subscribeToTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
        topics.add(topic);
        return saveTopics(topics);
    }

    public Task<Void> unsubscribeFromTopic(String topic) {
        Set<String> topics = new HashSet<>(prefs().getStringSet("topics", new HashSet<>()));
        topics.remove(topic);
        return saveTopics(topics);
    }

    private Task<Void> saveTopics(Set<String> topics) {
        prefs().edit().putStringSet("topics", topics).apply();
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }

    private SharedPreferences prefs() {
        return context.getSharedPreferences("stub_messaging", Context.MODE_PRIVATE);
    }
}
