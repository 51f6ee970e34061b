package com.selrilin.hkwelfare.adapter.base

import android.util.Log
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.MetadataChanges
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot

/**
 * Keeps snapshots in step with a Firestore query, or with one document when queryOrDoc is a
 * DocumentReference. Nothing is registered until startListening or setQuery is called, so
 * subclass fields are set before the first event arrives.
 */
abstract class FirestoreAdapter<VH : RecyclerView.ViewHolder>(
    private var queryOrDoc: Any,
    private val TAG: String
) : RecyclerView.Adapter<VH>(), EventListener<QuerySnapshot> {

    private var registration: ListenerRegistration? = null
    val snapshots = ArrayList<DocumentSnapshot>()

    /**
     * Does nothing while a listener is registered. A new listener replays every matching document
     * as ADDED from index 0, so rows held from an earlier registration are dropped first.
     */
    open fun startListening() {
        if (registration == null) {
            snapshots.clear()
            notifyDataSetChanged()
            register()
        }
    }

    /**
     * Rows are kept, so a paged subclass can resume from them.
     */
    open fun stopListening() {
        removereg()
    }

    open fun removereg() {
        registration?.remove()
        registration = null
    }

    /**
     * clearRows false keeps the rows, so the new query's results are added to them; true replaces
     * them.
     */
    open fun setQuery(query: Query, clearRows: Boolean) {
        registration?.remove()
        registration = null
        if (clearRows) {
            snapshots.clear()
            notifyDataSetChanged()
        }
        queryOrDoc = query
        register()
    }

    private fun register() {
        val q = queryOrDoc
        if (q is DocumentReference) {
            registration = q.addSnapshotListener(MetadataChanges.INCLUDE) { document, e ->
                onDocEvent(document, e)
            }
        } else if (q is Query) {
            registration = q.addSnapshotListener(MetadataChanges.INCLUDE, this)
        }
    }

    /**
     * Single-document mode: snapshots holds the document while it exists, else nothing.
     */
    private fun onDocEvent(document: DocumentSnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.w(TAG, "onDocEvent:error", e)
            onError(e)
            return
        }
        snapshots.clear()
        if (document != null && document.exists()) {
            snapshots.add(document)
        }
        notifyDataSetChanged()
        onDataChanged(snapshots)
    }

    override fun onEvent(documentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        if (e != null) {
            Log.w(TAG, "onEvent:error", e)
            onError(e)
            return
        }
        if (documentSnapshots == null) return

        Log.d(TAG, "onEvent:numChanges:" + documentSnapshots.documentChanges.size)
        // Each newIndex is relative to the list after the earlier changes of the same snapshot,
        // so changes are applied in the order they arrive.
        for (change in documentSnapshots.documentChanges) {
            when (change.type) {
                DocumentChange.Type.ADDED -> onDocumentAdded(change)
                DocumentChange.Type.MODIFIED -> onDocumentModified(change)
                DocumentChange.Type.REMOVED -> onDocumentRemoved(change)
            }
        }
        onDataChanged(snapshots)
    }

    /**
     * Subclasses place ad and header rows between snapshots, so the whole list is redrawn.
     */
    open fun onDocumentAdded(change: DocumentChange) {
        snapshots.add(change.newIndex, change.document)
        notifyDataSetChanged()
    }

    open fun onDocumentModified(change: DocumentChange) {
        if (change.oldIndex == change.newIndex) {
            // Item changed but remained in same position
            snapshots[change.oldIndex] = change.document
        } else {
            // Item changed and changed position
            snapshots.removeAt(change.oldIndex)
            snapshots.add(change.newIndex, change.document)
        }
        notifyDataSetChanged()
    }

    open fun onDocumentRemoved(change: DocumentChange) {
        snapshots.removeAt(change.oldIndex)
        notifyDataSetChanged()
    }

    open fun onError(e: FirebaseFirestoreException) {
        Log.w(TAG, "onError", e)
    }

    open fun onDataChanged(snapshots: ArrayList<DocumentSnapshot>) {}

    override fun getItemCount(): Int {
        return snapshots.size
    }

    /**
     * index must be in 0 until snapshots.size.
     */
    protected fun getSnapshot(index: Int): DocumentSnapshot {
        return snapshots[index]
    }
}
