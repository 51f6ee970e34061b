// Stand-in for firebase-firestore (an in-memory database): a document as it was when read (data is
// null when it does not exist). Getters return copies; get() takes dotted field paths.
package com.google.firebase.firestore;

import com.google.firebase.Timestamp;

import java.util.Map;

public class DocumentSnapshot {
    private static final SnapshotMetadata METADATA = new SnapshotMetadata();

    private final DocumentReference reference;
    final Map<String, Object> data;

    DocumentSnapshot(DocumentReference reference, Map<String, Object> data) {
        this.reference = reference;
        this.data = data;
    }

    public boolean exists() {
        return data != null;
    }

    @SuppressWarnings("unchecked")
    public Map<String, Object> getData() {
        return (Map<String, Object>) Values.copy(data);
    }

    public Object get(String field) {
        Object v = data == null ? Values.MISSING : Values.lookup(data, field);
        return v == Values.MISSING ? null : Values.copy(v);
    }

    public String getString(String field) {
        return (String) get(field);
    }

    public Long getLong(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.longValue();
    }

    public Double getDouble(String field) {
        Number n = (Number) get(field);
        return n == null ? null : n.doubleValue();
    }

    public Boolean getBoolean(String field) {
        return (Boolean) get(field);
    }

    public Timestamp getTimestamp(String field) {
        return (Timestamp) get(field);
    }

    /** A new instance of the class filled from the fields, or null when the document is missing. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Values.toObject(data, valueType);
    }

    public String getId() {
        return reference.getId();
    }

    public DocumentReference getReference() {
        return reference;
    }

    public SnapshotMetadata getMetadata() {
        return METADATA;
    }
}
