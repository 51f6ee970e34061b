// Stand-in for firebase-firestore (an in-memory database): a query over one collection or over every
// collection with a given id (collectionGroup), evaluated against the in-memory documents with
// Firestore's rules: filters, orderBy (a document lacking an orderBy field is left out), ties and the
// default order by document path, startAfter/endBefore cursors, limit.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    public enum Direction { ASCENDING, DESCENDING }

    private record Filter(String field, String op, Object value) {}

    private record Order(String field, boolean descending) {}

    /** Marks the document path inside a cursor taken from a DocumentSnapshot. */
    private record PathValue(String path) {}

    final FirebaseFirestore firestore;
    final String collectionPath;
    private final String groupId;
    private List<Filter> filters = new ArrayList<>();
    private List<Order> orders = new ArrayList<>();
    private long limit = -1;
    private List<Object> startAfter;
    private List<Object> endBefore;

    Query(FirebaseFirestore firestore, String collectionPath, String groupId) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.groupId = groupId;
    }

    private Query copy() {
        Query q = new Query(firestore, collectionPath, groupId);
        q.filters = new ArrayList<>(filters);
        q.orders = new ArrayList<>(orders);
        q.limit = limit;
        q.startAfter = startAfter;
        q.endBefore = endBefore;
        return q;
    }

    private Query where(String field, String op, Object value) {
        Query q = copy();
        q.filters.add(new Filter(field, op, Values.normalize(value)));
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        return where(field, "==", value);
    }

    public Query whereGreaterThan(String field, Object value) {
        return where(field, ">", value);
    }

    public Query whereLessThan(String field, Object value) {
        return where(field, "<", value);
    }

    public Query whereArrayContains(String field, Object value) {
        return where(field, "array-contains", value);
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orders.add(new Order(field, direction == Direction.DESCENDING));
        return q;
    }

    /**
     * In this stub a negative limit means no limit and zero yields no documents; the SDK throws
     * IllegalArgumentException for any limit that is not positive.
     */
    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    public Query startAfter(Object... fieldValues) {
        Query q = copy();
        // Cursor values beyond the number of orders are ignored when comparing; the SDK throws
        // IllegalArgumentException when more values than orderBy clauses are given.
        q.startAfter = cursor(fieldValues);
        return q;
    }

    /** The snapshot's values for this query's order, with its path as the tie-break. */
    public Query startAfter(DocumentSnapshot snapshot) {
        List<Object> values = new ArrayList<>();
        for (Order o : normalizedOrders()) {
            Object v = valueOf(snapshot, o);
            if (v == Values.MISSING) throw new IllegalArgumentException("Invalid query. The document lacks the orderBy field '" + o.field + "'");
            values.add(v);
        }
        Query q = copy();
        q.startAfter = values;
        return q;
    }

    public Query endBefore(Object... fieldValues) {
        Query q = copy();
        q.endBefore = cursor(fieldValues);
        return q;
    }

    private static List<Object> cursor(Object[] fieldValues) {
        List<Object> values = new ArrayList<>();
        for (Object v : fieldValues) values.add(Values.normalize(v));
        return values;
    }

    public Task<QuerySnapshot> get() {
        List<QueryDocumentSnapshot> docs = run();
        // The result is always read from the in-memory database, so it is never marked as coming
        // from the cache, and the task never fails.
        return FirebaseFirestore.completed(new QuerySnapshot(docs, changes(Collections.emptyList(), docs)), null);
    }

    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        return listen(listener, false);
    }

    /**
     * With MetadataChanges.INCLUDE, a query that was listened to before has cached results, so (as
     * the SDK does) its first snapshot comes from the cache and the server's confirmation follows
     * as a snapshot without changes.
     */
    public ListenerRegistration addSnapshotListener(MetadataChanges metadataChanges, EventListener<QuerySnapshot> listener) {
        return listen(listener, metadataChanges == MetadataChanges.INCLUDE && firestore.listenedQueries.contains(this));
    }

    private ListenerRegistration listen(EventListener<QuerySnapshot> listener, boolean cachedFirst) {
        firestore.listenedQueries.add(this);
        return firestore.listen(new FirebaseFirestore.Listener(firestore) {
            private List<QueryDocumentSnapshot> last = Collections.emptyList();

            @Override
            void refresh(boolean first) {
                List<QueryDocumentSnapshot> now = run();
                List<DocumentChange> changes = changes(last, now);
                if (!first && changes.isEmpty()) return;
                last = now;
                if (first && cachedFirst) {
                    deliver(listener, new QuerySnapshot(now, changes, true));
                    deliver(listener, new QuerySnapshot(now, Collections.emptyList()));
                } else {
                    deliver(listener, new QuerySnapshot(now, changes));
                }
            }
        });
    }

    // ---- evaluation ----

    /** Explicit orders (else the first inequality field), then the path in the last direction. */
    private List<Order> normalizedOrders() {
        List<Order> result = new ArrayList<>(orders);
        if (result.isEmpty()) {
            for (Filter f : filters) {
                if (f.op.equals("<") || f.op.equals(">")) {
                    result.add(new Order(f.field, false));
                    break;
                }
            }
        }
        result.add(new Order(null, !result.isEmpty() && result.get(result.size() - 1).descending));
        return result;
    }

    private static Object valueOf(DocumentSnapshot doc, Order o) {
        return o.field == null ? new PathValue(doc.getReference().getPath()) : Values.lookup(doc.data, o.field);
    }

    private static int compareComponent(Object a, Object b) {
        if (a instanceof PathValue && b instanceof PathValue) return Values.comparePaths(((PathValue) a).path, ((PathValue) b).path);
        return Values.compare(a, b);
    }

    private Comparator<DocumentSnapshot> comparator() {
        List<Order> order = normalizedOrders();
        return (x, y) -> {
            for (Order o : order) {
                int c = compareComponent(valueOf(x, o), valueOf(y, o));
                if (c != 0) return o.descending ? -c : c;
            }
            return 0;
        };
    }

    /** Compares a document with a cursor over the cursor's length (0 when they are equal there). */
    private static int compareToCursor(DocumentSnapshot doc, List<Order> order, List<Object> cursor) {
        for (int i = 0; i < cursor.size() && i < order.size(); i++) {
            int c = compareComponent(valueOf(doc, order.get(i)), cursor.get(i));
            if (c != 0) return order.get(i).descending ? -c : c;
        }
        return 0;
    }

    private boolean matches(Map<String, Object> data) {
        for (Filter f : filters) {
            Object v = Values.lookup(data, f.field);
            if (v == Values.MISSING) return false;
            boolean ok;
            switch (f.op) {
                case "==":
                    ok = Values.sameType(v, f.value) && Values.compare(v, f.value) == 0;
                    break;
                case ">":
                    ok = Values.sameType(v, f.value) && Values.compare(v, f.value) > 0;
                    break;
                case "<":
                    ok = Values.sameType(v, f.value) && Values.compare(v, f.value) < 0;
                    break;
                default:
                    ok = false;
                    if (v instanceof List) {
                        for (Object e : (List<?>) v) ok |= Values.sameType(e, f.value) && Values.compare(e, f.value) == 0;
                    }
            }
            if (!ok) return false;
        }
        for (Order o : orders) {
            if (Values.lookup(data, o.field) == Values.MISSING) return false;
        }
        return true;
    }

    List<QueryDocumentSnapshot> run() {
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        synchronized (firestore) {
            for (Map.Entry<String, Map<String, Object>> e : firestore.docs.entrySet()) {
                String path = e.getKey();
                String parent = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
                boolean inScope = groupId == null ? parent.equals(collectionPath)
                        : parent.substring(parent.lastIndexOf('/') + 1).equals(groupId);
                if (inScope && matches(e.getValue())) {
                    result.add(new QueryDocumentSnapshot(new DocumentReference(firestore, path), e.getValue()));
                }
            }
        }
        result.sort(comparator());
        List<Order> order = normalizedOrders();
        result.removeIf(d -> startAfter != null && compareToCursor(d, order, startAfter) <= 0
                || endBefore != null && compareToCursor(d, order, endBefore) >= 0);
        if (limit >= 0 && result.size() > limit) result = new ArrayList<>(result.subList(0, (int) limit));
        return result;
    }

    /**
     * Firestore's document changes from one result to the next: removals, then additions, then
     * modifications, each in query order, with indexes that replay them in that order.
     */
    private List<DocumentChange> changes(List<QueryDocumentSnapshot> before, List<QueryDocumentSnapshot> after) {
        Map<String, QueryDocumentSnapshot> oldDocs = new HashMap<>(), newDocs = new HashMap<>();
        for (QueryDocumentSnapshot d : before) oldDocs.put(d.getReference().getPath(), d);
        for (QueryDocumentSnapshot d : after) newDocs.put(d.getReference().getPath(), d);
        List<DocumentChange> changes = new ArrayList<>();
        List<DocumentSnapshot> tracker = new ArrayList<>(before);
        Comparator<DocumentSnapshot> comparator = comparator();
        for (QueryDocumentSnapshot d : before) {
            if (!newDocs.containsKey(d.getReference().getPath())) {
                int oldIndex = tracker.indexOf(d);
                tracker.remove(oldIndex);
                changes.add(new DocumentChange(d, DocumentChange.Type.REMOVED, oldIndex, -1));
            }
        }
        for (QueryDocumentSnapshot d : after) {
            if (!oldDocs.containsKey(d.getReference().getPath())) {
                changes.add(new DocumentChange(d, DocumentChange.Type.ADDED, -1, insert(tracker, d, comparator)));
            }
        }
        for (QueryDocumentSnapshot d : after) {
            QueryDocumentSnapshot old = oldDocs.get(d.getReference().getPath());
            if (old != null && !old.data.equals(d.data)) {
                int oldIndex = tracker.indexOf(old);
                tracker.remove(oldIndex);
                changes.add(new DocumentChange(d, DocumentChange.Type.MODIFIED, oldIndex, insert(tracker, d, comparator)));
            }
        }
        return changes;
    }

    private static int insert(List<DocumentSnapshot> tracker, DocumentSnapshot d, Comparator<DocumentSnapshot> comparator) {
        int i = 0;
        while (i < tracker.size() && comparator.compare(tracker.get(i), d) < 0) i++;
        tracker.add(i, d);
        return i;
    }

    @Override
    public boolean equals(Object o) {
        if (o == null || o.getClass() != getClass()) return false;
        Query q = (Query) o;
        return q.firestore == firestore && Objects.equals(q.collectionPath, collectionPath) && Objects.equals(q.groupId, groupId)
                && q.filters.equals(filters) && q.orders.equals(orders) && q.limit == limit
                && Objects.equals(q.startAfter, startAfter) && Objects.equals(q.endBefore, endBefore);
    }

    @Override
    public int hashCode() {
        return Objects.hash(collectionPath, groupId, filters, orders, limit);
    }
}
