/*
 * Uploads a batch of picked photos to Firebase Storage, then records their download URLs in
 * Firestore documents described by the caller. onStartCommand receives two lists: uriParcel items,
 * each holding a source URI and a target filename, and fsDocParcel write specs. It claims read
 * access to each URI and writes a temporary tempphoto record naming the files. uploadFromUriArray
 * then uploads the photos one at a time and stores each download URL back into its uriParcel.
 * After the last photo, one Firestore transaction deletes the temporary record and performs every
 * described write, and the outcome reaches the app through local broadcasts matched by
 * intentFilter.
 */
package com.selrilin.hkwelfare.fbservices

import android.app.Service
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.IBinder
import android.util.Log
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.firebase.Timestamp
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.FieldValue
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Transaction
import com.google.firebase.ktx.Firebase
import com.google.firebase.storage.StorageReference
import com.google.firebase.storage.ktx.storage
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.activity.base.uriParcel
import java.util.Date

class MyUploadNewService : MyBaseTaskService() {
    /**
     * Set in onCreate, which runs before any onStartCommand, so the lateinit fields are ready for
     * every upload; storage paths are built from this root.
     */
    private lateinit var storageRef: StorageReference
    /**
     * User id read from the start intent's extras and copied into the temporary record's userId
     * field; it is null when the extra is absent.
     */
    private var myuserID: String? = null
    private lateinit var firestore: FirebaseFirestore

    override fun onCreate() {
        super.onCreate()
        storageRef = Firebase.storage.reference
        firestore = FirebaseFirestore.getInstance()
    }

    /**
     * Both parcel lists are required extras, and the !! casts throw if either is missing. An
     * intent with any other action does nothing but still returns the redelivery flag.
     */
    override fun onStartCommand(intent: Intent, flags: Int, startId: Int): Int {
        Log.e(TAG, "Step 1, onStartCommand:" + intent + ":" + startId)
        if (ACTION_UPLOAD == intent.action) {
            val fileUri_filename_array =
                intent.getParcelableArrayListExtra<uriParcel>(EXTRA_FILE_URI_AND_FILENAME_ARRAY)!!
            val fsdocParcelArrayList =
                intent.getParcelableArrayListExtra<fsDocParcel>(EXTRA_FUNCTION)!!
            //============ grant permession to read pcited photo =====================
            for (i in fileUri_filename_array.indices) {
                val imageUri: Uri = fileUri_filename_array.get(i).fileUri!!
                // Grants read access to the app's own package, first with the persistable flag. If
                // that combination raises IllegalArgumentException, the grant is retried with
                // plain read access. A SecurityException is only logged, so the loop goes on to
                // the next URI.
                try {
                    applicationContext.grantUriPermission(
                        applicationContext.packageName,
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    )
                } catch (e: IllegalArgumentException) {
                    applicationContext.grantUriPermission(
                        applicationContext.packageName, imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: SecurityException) {
                    Log.e("MyUpload", e.toString())
                }
                try {
                    // Asks the ContentResolver for a persistable read grant; a SecurityException
                    // here is logged and the loop continues with the next photo.
                    this.contentResolver.takePersistableUriPermission(
                        imageUri,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION
                    )
                } catch (e: SecurityException) {
                    Log.e("MyUpload", e.toString())
                }
            }
            //============ grant permession to read =====================
            myuserID = intent.extras?.get(EXTRA_USER_ID) as String?

            // Mark task as started
            taskStarted()

            // Show a notification
            showProgressNotification(
                getString(R.string.upload_prepare),
                0,
                0
            )
            Log.e(TAG, "Step 2, Upload the uploadRecord")
            // Lists every filename under indexed keys: for photos a.jpg and b.jpg it holds
            // filename_0=a.jpg and filename_1=b.jpg beside folder, timestamp and userId.
            val updateRecord: MutableMap<String, Any?>
            updateRecord = hashMapOf(
                "folder" to "photos",
                "timestamp" to Timestamp(Date()),
                "userId" to myuserID
            )
            for (i in 0 until fileUri_filename_array.size) {
                val key = "filename_" + i
                val value: String = fileUri_filename_array.get(i).filename!!
                updateRecord.put(key, value)
            }
            // With no photos no record is created and uploadRecordDocRef is null, so
            // the transaction must only delete it when the array is non-empty.
            if (fileUri_filename_array.size > 0) {
                // document() generates a new random id on the client; this same reference is
                // passed down so the final transaction can delete the record.
                val docRef = firestore.collection("tempphoto").document()
                docRef.set(updateRecord)
                    .addOnSuccessListener(OnSuccessListener {
                        Log.e(TAG, "Step 1a, Successful to created firestore doc")
                        Log.e(TAG, ".... saved to " + docRef.path)
//taskStarted() is called starting from firestore add success listener to show notification. i.e. 1 photo =1 taskstarted
                        for (i in fileUri_filename_array.indices) {
                            taskStarted()
                        }

                        //upload photo START FROM SCRACH
                        uploadFromUriArray(fileUri_filename_array, fsdocParcelArrayList, docRef, 0)
                    })
                    .addOnFailureListener(OnFailureListener {
                        // If the temporary record cannot be written, no photo is uploaded.
                        // UPLOAD_ERROR is broadcast with the unchanged list, the progress
                        // notification is dismissed, and the single task started earlier is
                        // completed.
                        Log.e(TAG, "Step 1b, Failure to created firestore doc")
                        LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(
                            Intent(UPLOAD_ERROR).putParcelableArrayListExtra(
                                EXTRA_FILE_URI_AND_FILENAME_ARRAY, fileUri_filename_array
                            )
                        )
                        showUploadFinishedNotification(fileUri_filename_array)
                        taskCompleted()
                    })
            } else {
                // Index 0 already equals the size here, so only the Firestore writes run, and
                // there is no record to delete.
                uploadFromUriArray(fileUri_filename_array, fsdocParcelArrayList, null, 0)
            }
        }
        // Asks the system to restart the service with the same intent if it is killed before this
        // start is stopped; a redelivered intent runs the whole batch again from the first photo.
        return Service.START_REDELIVER_INTENT
    }

    /**
     * currPhoto is the index of the next photo to upload, and uploadRecordDocRef is the temporary
     * record to remove at the end. Results are written into the uriParcel objects of the shared
     * list, which is broadcast afterwards.
     */
    private fun uploadFromUriArray(
        fileUri_filename_array: ArrayList<uriParcel>,
        fsdocParcelArrayList: ArrayList<fsDocParcel>,
        uploadRecordDocRef: DocumentReference?,
        currPhoto: Int
    ) {
        Log.e(TAG, "Step 3:  uploadFromUriArray is called, currPhoto = $currPhoto")
        // Each success calls back in with currPhoto + 1, so uploads run strictly in order.
        // The else branch runs once, after the last photo.
        if (currPhoto < fileUri_filename_array.size) {
            Log.e(TAG, "Step 3, photo id =($currPhoto)")
            // Show a notification
            showProgressNotification(getString(R.string.progress_uploading), 0, 0)
            val fileName: String? = fileUri_filename_array[currPhoto].filename
            if (fileName != null) {
                // Each file is stored at photos/<filename> under the default bucket's root, so the
                // caller's filename alone decides the object path.
                val dstRef = storageRef.child("photos").child(fileName)


                Log.e(TAG, "uploadFromUri:dst:" + dstRef.path)

                val imageUri = fileUri_filename_array[currPhoto].fileUri!!

                var uploadTask = dstRef.putFile(imageUri)
                uploadTask
                    .addOnProgressListener { taskSnapshot ->
                        val progress = taskSnapshot.bytesTransferred
                        val total = taskSnapshot.totalByteCount
                        showProgressNotification(
                            getString(R.string.progress_uploading),
                            progress,
                            total
                        )
                    }
                    .continueWithTask { task ->
                        if (!task.isSuccessful) {
                            // Rethrowing turns an upload failure into a failed continuation, so
                            // the single failure listener below handles both upload errors and
                            // download-URL errors.
                            throw task.exception!!
                        }
                        Log.e(TAG, "photo id =($currPhoto) ,uploadFromUri: upload success")
                        // The download-URL task returned here supplies the Uri that the success
                        // listener receives.
                        dstRef.downloadUrl
                    }.addOnSuccessListener { downloadUri: Uri ->
                        Log.e(
                            TAG,
                            "photo id =($currPhoto), uploadFromUri: getDownloadUri success"
                        )
                        // Stores the URL in the shared parcel; the final step reads these URLs,
                        // and broadcastUploadFinished checks the last one.
                        fileUri_filename_array[currPhoto].downloadUrl = downloadUri
                        // Completes the count for this photo, pairing with one of the per-photo
                        // taskStarted calls made when the record was created.
                        taskCompleted()
                        uploadFromUriArray(fileUri_filename_array, fsdocParcelArrayList, uploadRecordDocRef, currPhoto + 1)
                    }.addOnFailureListener { exception ->
                        Log.w(
                            TAG, "photo id =($currPhoto), uploadFromUri:onFailure",
                            exception
                        )
                        // The batch stops at the first failure: later photos are not uploaded and
                        // no transaction runs. The broadcast reports UPLOAD_ERROR because the last
                        // parcel has no download URL.
                        broadcastUploadFinished(fileUri_filename_array)
                        showUploadFinishedNotification(fileUri_filename_array)
                        taskAborted()
                    }
            }
        } else {
            Log.e(
                TAG,
                "Step 4:  delete the photorecord and do all transaction required for firestore update/add"
            )
            // Every upload has succeeded by this point, so each parcel holds a URL and the list
            // keeps upload order; with no photos it stays empty.
            var photoURLlist = ArrayList<String>()
            var docRefList: ArrayList<DocumentReference> = ArrayList<DocumentReference>()
            for (i in 0 until fileUri_filename_array.size) {
                photoURLlist?.add(fileUri_filename_array[i].downloadUrl.toString())
            }

            //+//established the doc ref to be used in following trancation
            for (i in 0 until fsdocParcelArrayList.size) {
                var docrefInString = fsdocParcelArrayList[i].docrefInString!!
                if (i > 0) {
                    // replace "[DocID-j]" placeholders with the ids of earlier documents
                    for (j in 0 until i) {
                        // For example, if docRefList[0].id is abc, the path users/[DocID-0]/posts
                        // becomes users/abc/posts; the false argument keeps the match
                        // case-sensitive.
                        if (docrefInString.indexOf("[DocID-$j]") > -1) {
                            docrefInString = docrefInString.replace(
                                "[DocID-$j]",
                                docRefList[j].id,
                                false
                            )
                        }
                    }
                }
                // For an update spec, the string is used as a full document path.
                if (fsdocParcelArrayList[i].isUpdate) {
                    var docRef = firestore.document(docrefInString)
                    docRefList?.add(docRef)
                } else {
                    // For a create spec, the string is a collection path. If otherDocIDasMyDocID
                    // is an earlier index k, the new document reuses docRefList[k]'s id; otherwise
                    // a random id is generated.
                    if (fsdocParcelArrayList[i].otherDocIDasMyDocID > -1) {
                        docRefList?.add(
                            firestore.collection(docrefInString)
                                .document(docRefList[fsdocParcelArrayList[i].otherDocIDasMyDocID].id)
                        )
                        Log.e(
                            TAG,
                            "Specified DOCID at i = " + i + ", DocID = " + docRefList[i].id
                        )
                    } else {
                        docRefList?.add(firestore.collection(docrefInString).document())
                        Log.e(
                            TAG,
                            "Random DOCID at i = " + i + ", DocID = " + docRefList[i].id
                        )
                    }
                }
            }
            // One map per spec, in the same order. It holds a server timestamp for each named
            // timestamp field and a +1 increment for each named counter field, both resolved by
            // Firestore at commit.
            var tsData: ArrayList<MutableMap<String, Any>> = ArrayList<MutableMap<String, Any>>()
            Log.e(TAG, "Doing the timestamp")
            for (i in 0 until fsdocParcelArrayList.size) {
                var mapTimestamp: MutableMap<String, Any> = mutableMapOf()
                Log.e(
                    TAG,
                    " .... Doing the timestamp i = " + i
                            + " , fsdocParcelArrayList[i].timeStampFieldNameInComma = " + fsdocParcelArrayList[i].timeStampFieldNameInArray
                )
                if (fsdocParcelArrayList[i].timeStampFieldNameInArray != null) {
                    for (j in fsdocParcelArrayList[i].timeStampFieldNameInArray!!.indices) {
                        Log.e(
                            TAG,
                            " ....  ..... j =  " + j + " , fsdocParcelArrayList[i].timeStampFieldNameInArray!![j] = " +
                                    fsdocParcelArrayList[i].timeStampFieldNameInArray!![j]
                        )

                        mapTimestamp.put(
                            fsdocParcelArrayList[i].timeStampFieldNameInArray!![j],
                            FieldValue.serverTimestamp()
                        )
                    }
                }
                if (fsdocParcelArrayList[i].increametalFieldNameInArray != null) {
                    for (j in fsdocParcelArrayList[i].increametalFieldNameInArray!!.indices) {
                        mapTimestamp.put(
                            fsdocParcelArrayList[i].increametalFieldNameInArray!![j],
                            FieldValue.increment(1L)
                        )
                    }
                }
                // The map is added even when empty, so tsData[i] stays aligned with spec i.
                tsData.add(mapTimestamp)
            }

            // The transaction performs no reads, and all its writes commit together or not at all,
            // so the temporary record is deleted only if every described write succeeds.
            firestore.runTransaction(object : Transaction.Function<Void?> {
                @Throws(FirebaseFirestoreException::class)
                override fun apply(transaction: Transaction): Void? {
                    if (fileUri_filename_array.size > 0) {
                        Log.e(TAG, "Step 4a, Delete the old ")
                        // A non-empty list means the record was created in onStartCommand before
                        // the first upload, so the reference is set here.
                        transaction.delete(uploadRecordDocRef!!)
                    }
                    for (i in 0 until fsdocParcelArrayList.size) {
                        Log.e(
                            TAG,
                            "Step 4b, Transaction Nos (" + i + ") write path = " + docRefList[i].path + " "
                        )
                        if (fsdocParcelArrayList[i].isUpdate) {
                            if (fsdocParcelArrayList[i].updateFieldName != "") {
                                // With more than one URL, or a spec that forces array storage,
                                // each URL is added with arrayUnion, which skips values already in
                                // the array. With exactly one URL and no forcing, the field is set
                                // to that single URL string.
                                if (photoURLlist!!.size > 1 || fsdocParcelArrayList[i].forceSavePhotosinFSArray) {
                                    Log.e(TAG, "Case 1a") //Update With URL Array
                                    for (j in 0..photoURLlist!!.size - 1) {
                                        transaction.update(
                                            docRefList[i],
                                            mapOf(
                                                fsdocParcelArrayList[i].updateFieldName!! to
                                                        FieldValue.arrayUnion(photoURLlist!![j])
                                            )
                                        )
                                    }
                                } else {
                                    Log.e(TAG, "Case 1b") //Update with single URL
                                    tsData[i].put(
                                        fsdocParcelArrayList[i].updateFieldName!!,
                                        photoURLlist!![0]
                                    )
                                }
                            }
                            // Applies the timestamps, the increments and, in the single-URL case,
                            // the URL. Firestore's update fails if the document does not exist,
                            // and that fails the whole transaction.
                            transaction.update(docRefList[i], tsData[i])
                        } else {
                            var inputData =
                                fsdocParcelArrayList[i].data!!.toMutableMap()
                            Log.e(TAG, "Case 2:Data 1 = " + inputData)
                            Log.e(
                                TAG,
                                "Case 2:tsData 2 at i = " + i + " = " + tsData + "[i]"
                            )
                            // Timestamp and increment entries overwrite any same-named keys from
                            // the spec's own data.
                            inputData.putAll(tsData[i])
                            Log.e(TAG, "Case 2:Merge Data = " + inputData)
                            // Writes the id of the document at otherDocIDpos into the named field,
                            // so this new document refers to another document from the same batch.
                            if (fsdocParcelArrayList[i].otherDocIDFieldName != null) {
                                inputData.put(
                                    fsdocParcelArrayList[i].otherDocIDFieldName!!,
                                    docRefList[fsdocParcelArrayList[i].otherDocIDpos].id
                                )
                            }
                            if (fsdocParcelArrayList[i].updateFieldName != "") {
                                if (photoURLlist!!.size > 1 || fsdocParcelArrayList[i].forceSavePhotosinFSArray) {
                                    Log.e(TAG, "Case 2a") //use array
                                    inputData.put(
                                        fsdocParcelArrayList[i].updateFieldName!!,
                                        photoURLlist
                                    )
                                } else {
                                    Log.e(TAG, "Case 2b") //use file url
                                    inputData.put(
                                        fsdocParcelArrayList[i].updateFieldName!!,
                                        photoURLlist!![0]
                                    )
                                }
                            }
                            Log.e(TAG, "Case 2:Final Data = " + inputData)
                            // set replaces the entire document at this reference with inputData.
                            transaction.set(docRefList[i], inputData)
                        }
                    }
                    // Success
                    return null
                }
            }).addOnSuccessListener(OnSuccessListener {
                Log.e(TAG, "Step5 : Last Step Success: the doc reference is deleted")
                // Every parcel now has its URL, or the list is empty, so this broadcast is
                // UPLOAD_COMPLETED.
                broadcastUploadFinished(fileUri_filename_array)
                showUploadFinishedNotification(fileUri_filename_array)
                taskCompleted()
            }).addOnFailureListener(OnFailureListener { e ->
                Log.e(
                    TAG,
                    "Step5 : Last Step Failure:  the doc reference is NOT deleted, error = " + e
                )
                // When the transaction fails, no broadcast is sent, but the notification is still
                // dismissed and the task is still completed.
                showUploadFinishedNotification(fileUri_filename_array)
                taskCompleted()
            })
        }
    }

    private fun broadcastUploadFinished(fileUri_filename_array: ArrayList<uriParcel>): Boolean {
        // Only the last parcel is checked, because uploads run in order and stop at the first
        // failure. With three photos where the second fails, the third has no URL, so the result
        // is UPLOAD_ERROR; an empty list counts as success.
        val success =  if(fileUri_filename_array.size>0) fileUri_filename_array.get(fileUri_filename_array.size-1).downloadUrl!=null else true;
        val broadcast = Intent(if (success) UPLOAD_COMPLETED else UPLOAD_ERROR)
            .putParcelableArrayListExtra(EXTRA_FILE_URI_AND_FILENAME_ARRAY, fileUri_filename_array)
        // LocalBroadcastManager returns true only when at least one receiver matched the
        // broadcast.
        return LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(broadcast)
    }

    /**
     * Only dismisses the progress notification shown during the upload.
     */
    private fun showUploadFinishedNotification(fileUri_filename_array: ArrayList<uriParcel>?) {
        // Hide the progress notification
        dismissProgressNotification()
    }

    /**
     * Binding is not supported; the service is used only through start intents.
     */
    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private const val TAG = "MyUploadService"
        const val ACTION_UPLOAD = "action_upload"
        const val UPLOAD_COMPLETED = "upload_completed"
        const val UPLOAD_ERROR = "upload_error"
        const val EXTRA_USER_ID = "extra_user_id"
        const val EXTRA_FILE_URI = "extra_file_uri"
        const val EXTRA_FILE_NAME = "extra_file_name"
        const val EXTRA_DOWNLOAD_URL = "extra_download_url"
        const val EXTRA_FILE_ID = "extra_file_id"
        /**
         * Key for the uriParcel list. It is used in the start intent and in every result
         * broadcast, which carries the same list with download URLs filled in as far as the
         * uploads got.
         */
        const val EXTRA_FILE_URI_AND_FILENAME_ARRAY = "extra_file_uri_and_filename_array"
        /**
         * Key for the list of fsDocParcel Firestore write specs.
         */
        const val EXTRA_FUNCTION = "extra_function"
        /**
         * Builds a new filter on each access, matching both result actions for a
         * LocalBroadcastManager receiver.
         */
        val intentFilter: IntentFilter
            get() {
                val filter = IntentFilter()
                filter.addAction(UPLOAD_COMPLETED)
                filter.addAction(UPLOAD_ERROR)
                return filter
            }
    }
}
