// Stand-in for firebase-firestore (an in-memory database): one database per process, documents kept
// as maps under their slash paths. Writes apply at once (all writes of a transaction together) and
// then every snapshot listener is refreshed; Tasks and listener events are delivered on the main
// looper, as the real SDK does.
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FirebaseFirestore {
    private static FirebaseFirestore instance;

    final Map<String, Map<String, Object>> docs = new HashMap<>();
    private final List<Listener> listeners = new ArrayList<>();
    /** Queries listened to so far: their results are in the cache for the next listener. */
    final Set<Query> listenedQueries = new HashSet<>();
    private long lastMicros;

    private FirebaseFirestore() {}

    public static synchronized FirebaseFirestore getInstance() {
        // One database object serves the whole process and is created without any FirebaseApp, and
        // its documents live only in memory; the SDK throws IllegalStateException when the default
        // FirebaseApp is not initialised.
        if (instance == null) instance = new FirebaseFirestore();
        return instance;
    }

    /**
     * Empty body: nothing is turned on here, unlike the SDK, where this enables its debug logging.
     */
    public static void setLoggingEnabled(boolean loggingEnabled) {}

    public CollectionReference collection(String collectionPath) {
        // Only leading and trailing slashes are stripped, so a path with an even number of
        // segments is accepted here; the SDK throws IllegalArgumentException for it.
        return new CollectionReference(this, clean(collectionPath));
    }

    public DocumentReference document(String documentPath) {
        // A path with an odd number of segments is accepted here; the SDK throws
        // IllegalArgumentException for it.
        return new DocumentReference(this, clean(documentPath));
    }

    public Query collectionGroup(String collectionId) {
        // An id containing a slash is accepted here, while the SDK throws
        // IllegalArgumentException.
        return new Query(this, null, collectionId);
    }

    /**
     * Runs the body on the main looper; its writes apply together when it returns. Anything it
     * throws fails the task (an Error arrives wrapped in a FirebaseFirestoreException).
     */
    public <TResult> Task<TResult> runTransaction(Transaction.Function<TResult> updateFunction) {
        TaskCompletionSource<TResult> source = new TaskCompletionSource<>();
        // The body runs exactly once in this stub; the SDK retries it when documents it read
        // change before the commit.
        post(() -> {
            try {
                Transaction transaction = new Transaction(this);
                TResult result = updateFunction.apply(transaction);
                FirebaseFirestoreException error = commit(transaction.writes);
                if (error != null) source.setException(error);
                else source.setResult(result);
            } catch (Exception e) {
                source.setException(e);
            } catch (Throwable t) {
                source.setException(new FirebaseFirestoreException(String.valueOf(t), FirebaseFirestoreException.Code.UNKNOWN, t));
            }
        });
        return source.getTask();
    }

    // ---- engine ----

    static String clean(String path) {
        while (path.startsWith("/")) path = path.substring(1);
        while (path.endsWith("/")) path = path.substring(0, path.length() - 1);
        return path;
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Completes a task on the main looper, as the SDK does. */
    static <T> Task<T> completed(T result, Exception error) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        post(() -> {
            if (error != null) source.setException(error);
            else source.setResult(result);
        });
        return source.getTask();
    }

    synchronized DocumentSnapshot snapshot(DocumentReference ref) {
        return new DocumentSnapshot(ref, docs.get(ref.getPath()));
    }

    /** Applies the writes in order, all or none; update() of a missing document fails them all. */
    synchronized FirebaseFirestoreException commit(List<Write> writes) {
        long micros = Math.max(System.currentTimeMillis() * 1000, lastMicros + 1);
        lastMicros = micros;
        // The time comes from the device clock and is raised by one microsecond when needed so
        // each commit is later than the last; the SDK resolves server timestamps with the server's
        // time.
        Timestamp now = new Timestamp(micros / 1_000_000, (int) (micros % 1_000_000) * 1000);
        Map<String, Map<String, Object>> staged = new LinkedHashMap<>();
        for (Write w : writes) {
            Map<String, Object> old = staged.containsKey(w.path) ? staged.get(w.path) : docs.get(w.path);
            if (w.kind == Write.Kind.UPDATE && old == null) {
                return new FirebaseFirestoreException("NOT_FOUND: No document to update: " + w.path,
                        FirebaseFirestoreException.Code.NOT_FOUND);
            }
            staged.put(w.path, w.apply(old, now));
        }
        for (Map.Entry<String, Map<String, Object>> e : staged.entrySet()) {
            if (e.getValue() == null) docs.remove(e.getKey());
            else docs.put(e.getKey(), e.getValue());
        }
        for (Listener l : new ArrayList<>(listeners)) l.refresh(false);
        return null;
    }

    synchronized ListenerRegistration listen(Listener l) {
        listeners.add(l);
        l.refresh(true);
        return l;
    }

    /** A snapshot listener: refresh() compares with what it last delivered and posts news. */
    abstract static class Listener implements ListenerRegistration {
        final FirebaseFirestore firestore;
        volatile boolean active = true;

        Listener(FirebaseFirestore firestore) {
            this.firestore = firestore;
        }

        abstract void refresh(boolean first);

        <T> void deliver(EventListener<T> listener, T value) {
            post(() -> {
                // The error argument is always null here, so a listener never receives a failure;
                // the SDK reports errors such as PERMISSION_DENIED through this same callback.
                if (active) listener.onEvent(value, null);
            });
        }

        @Override
        public void remove() {
            active = false;
            synchronized (firestore) {
                firestore.listeners.remove(this);
            }
        }
    }

    /** One write of set / set(merge) / update / delete; data is normalised, FieldValues kept. */
    static final class Write {
        enum Kind { SET, MERGE, UPDATE, DELETE }

        final String path;
        final Kind kind;
        final Map<String, Object> data;

        Write(DocumentReference ref, Kind kind, Map<String, Object> data) {
            this.path = ref.getPath();
            this.kind = kind;
            this.data = data;
        }

        Map<String, Object> apply(Map<String, Object> old, Timestamp now) {
            switch (kind) {
                case DELETE:
                    return null;
                case SET:
                    return resolveMap(data, Values.MISSING, now);
                case MERGE: {
                    Map<String, Object> m = old == null ? new LinkedHashMap<>() : new LinkedHashMap<>(old);
                    merge(m, data, now);
                    return m;
                }
                default: {
                    Map<String, Object> m = new LinkedHashMap<>(old);
                    for (Map.Entry<String, Object> e : data.entrySet()) {
                        m.put(e.getKey(), resolve(e.getValue(), old.containsKey(e.getKey()) ? old.get(e.getKey()) : Values.MISSING, now));
                    }
                    return m;
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static void merge(Map<String, Object> target, Map<String, Object> data, Timestamp now) {
            for (Map.Entry<String, Object> e : data.entrySet()) {
                Object old = target.containsKey(e.getKey()) ? target.get(e.getKey()) : Values.MISSING;
                if (e.getValue() instanceof Map && old instanceof Map) {
                    Map<String, Object> m = new LinkedHashMap<>((Map<String, Object>) old);
                    merge(m, (Map<String, Object>) e.getValue(), now);
                    target.put(e.getKey(), m);
                } else {
                    target.put(e.getKey(), resolve(e.getValue(), old, now));
                }
            }
        }

        @SuppressWarnings("unchecked")
        private static Object resolve(Object value, Object base, Timestamp now) {
            if (value instanceof FieldValue) return ((FieldValue) value).apply(base, now);
            if (value instanceof Map) return resolveMap((Map<String, Object>) value, base, now);
            return value;
        }

        private static Map<String, Object> resolveMap(Map<String, Object> value, Object base, Timestamp now) {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Map.Entry<String, Object> e : value.entrySet()) {
                Object old = base instanceof Map && ((Map<?, ?>) base).containsKey(e.getKey()) ? ((Map<?, ?>) base).get(e.getKey()) : Values.MISSING;
                m.put(e.getKey(), resolve(e.getValue(), old, now));
            }
            return m;
        }
    }
}
