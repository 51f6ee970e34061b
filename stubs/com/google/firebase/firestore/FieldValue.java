// Stand-in for firebase-firestore (an in-memory database): FieldValue sentinels, resolved against
// the field's current value when a write is committed.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Sentinels resolved at commit; only the long increment exists, unlike the library, which also has
 * a double one.
 */
public final class FieldValue {
    private enum Kind { SERVER_TIMESTAMP, INCREMENT, ARRAY_UNION, ARRAY_REMOVE }

    private final Kind kind;
    private final long amount;
    private final List<Object> elements;

    @SuppressWarnings("unchecked")
    private FieldValue(Kind kind, long amount, Object[] elements) {
        this.kind = kind;
        this.amount = amount;
        this.elements = elements == null ? null : (List<Object>) Values.normalize(Arrays.asList(elements));
    }

    public static FieldValue serverTimestamp() {
        return new FieldValue(Kind.SERVER_TIMESTAMP, 0, null);
    }

    public static FieldValue increment(long l) {
        return new FieldValue(Kind.INCREMENT, l, null);
    }

    public static FieldValue arrayUnion(Object... elements) {
        return new FieldValue(Kind.ARRAY_UNION, 0, elements);
    }

    public static FieldValue arrayRemove(Object... elements) {
        return new FieldValue(Kind.ARRAY_REMOVE, 0, elements);
    }

    /** The new value of a field whose current value is {@code base} (MISSING when absent). */
    Object apply(Object base, Timestamp now) {
        switch (kind) {
            case SERVER_TIMESTAMP:
                // Resolved to the commit time at once in this stub, whereas the library's local
                // reads give null until the server sets the time.
                return now;
            case INCREMENT:
                if (base instanceof Long) return (Long) base + amount;
                if (base instanceof Double) return (Double) base + amount;
                return amount;
            default: {
                List<Object> list = base instanceof List ? new ArrayList<>((List<?>) base) : new ArrayList<>();
                for (Object e : elements) {
                    if (kind == Kind.ARRAY_UNION) {
                        if (indexOf(list, e) < 0) list.add(e);
                    } else {
                        for (int i; (i = indexOf(list, e)) >= 0; ) list.remove(i);
                    }
                }
                return list;
            }
        }
    }

    private static int indexOf(List<Object> list, Object e) {
        for (int i = 0; i < list.size(); i++) {
            if (Values.sameType(list.get(i), e) && Values.compare(list.get(i), e) == 0) return i;
        }
        return -1;
    }
}
