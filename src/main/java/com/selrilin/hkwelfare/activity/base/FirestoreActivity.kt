/*
 * Adds Firestore listening and phone-number sign-in handling to an activity base class. A document
 * or collection reference passed to setQueryDocOrCollection restarts the snapshot listener.
 * Collection changes are mirrored into the snapshots list, and subclasses react through the open
 * hooks. Sign-in runs through the FirebaseUI launcher, whose result feeds checkSigning.
 * checkSigning reads the Users document from the server to move profilestatus between stages and
 * caches the profile-created stage in default shared preferences. onStart and onStop attach and
 * detach the listener, so a listener exists only while the activity is started.
 */
package com.selrilin.hkwelfare.activity.base

import android.content.Intent
import android.util.Log
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.edit
import androidx.preference.PreferenceManager
import com.firebase.ui.auth.AuthUI
import com.firebase.ui.auth.ErrorCodes
import com.firebase.ui.auth.IdpResponse
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.CollectionReference
import com.google.firebase.firestore.DocumentChange
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Source
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.extension.saveExpiry
import com.selrilin.hkwelfare.extension.showAlertDialog
import java.util.Date

/**
 * Implements EventListener itself so the activity can be registered directly on a collection in
 * startListening.
 */
abstract class FirestoreActivity : PhotoUploadNewActivity(), EventListener<QuerySnapshot> {
    lateinit var fsDocRef: DocumentReference
    lateinit var fsCollectionRef: CollectionReference
    /**
     * Holds either a DocumentReference or a CollectionReference; any other value is kept, but
     * startListening attaches nothing for it.
     */
    private var queryDoc :Any? = null
    /**
     * Number of changes in the latest collection snapshot, set before any change is dispatched so
     * hooks can read it.
     */
    var currentChangeSize = 0
    private var registration: ListenerRegistration? = null
    /**
     * Local mirror of the collection results in query order; DocumentChange indexes are applied to
     * it directly, so it stays aligned only while the on-Document methods alone change it and it
     * is cleared whenever the listener restarts.
     */
    val snapshots = ArrayList<DocumentSnapshot>()
    /**
     * Hooks are empty by default: updateOneDoc and updateOneDocFail serve document listeners, and
     * updateBatchDoc is called only for added documents in collection listeners.
     */
    open fun updateOneDoc(doc: DocumentSnapshot) {}
    open fun updateOneDocFail() {}
    open fun updateBatchDoc(change: DocumentChange) {}

    open fun onError(e: FirebaseFirestoreException) {
        Log.w(TAG, "onError", e)
    }
    /**
     * An error ends handling of that event: no changes are applied and onError receives the
     * exception.
     */
    override fun onEvent(documentSnapshots: QuerySnapshot?, e: FirebaseFirestoreException?) {
        // Handle errors
        Log.e(TAG, "onEvent")
        if (e != null) {
            Log.w(TAG, "onEvent:error", e)
            onError(e)
            return
        }
        if (documentSnapshots == null) return

        // Dispatch the event
        Log.d(TAG, "onEvent:numChanges:" + documentSnapshots.documentChanges.size)
        currentChangeSize = documentSnapshots.documentChanges.size
        // Changes are applied in list order because each index Firestore reports assumes the
        // earlier changes of the same snapshot are already applied.
        for (change in documentSnapshots.documentChanges) {
            when (change.type) {
                DocumentChange.Type.ADDED -> onDocumentAdded(change)
                DocumentChange.Type.MODIFIED -> onDocumentModified(change)
                DocumentChange.Type.REMOVED -> onDocumentRemoved(change)
            }
        }
    }
    /**
     * The index must lie within snapshots, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    protected fun getSnapshot(index: Int): DocumentSnapshot {
        return snapshots[index]
    }

    private fun onDocumentAdded(change: DocumentChange) {
        Log.e(TAG, "onDocumentAdded")
        // Inserting at newIndex instead of appending keeps query order; for a first snapshot of
        // three documents newIndex runs 0, 1, 2.
        snapshots.add(change.newIndex, change.document)
        updateBatchDoc(change)
    }
    private fun onDocumentModified(change: DocumentChange) {
        Log.e(TAG, "onDocumentModified")
        // Example: with [A, B, C] and B moving from 1 to 2, removeAt(1) gives [A, C] and add(2, B)
        // gives [A, C, B].
        if (change.oldIndex == change.newIndex) {
            // Item changed but remained in same position
            snapshots[change.oldIndex] = change.document
        } else {
            // Item changed and changed position
            snapshots.removeAt(change.oldIndex)
            snapshots.add(change.newIndex, change.document)
        }

    }
    private fun onDocumentRemoved(change: DocumentChange) {
        Log.e(TAG, "onDocumentRemoved")
        // Removed documents report their old position; their newIndex is -1.
        snapshots.removeAt(change.oldIndex)
    }

    fun setQueryDocOrCollection(querydoc: Any) {
        // Comparison uses equals, so passing an equal reference again keeps the running listener
        // and its snapshots.
        if (querydoc != queryDoc) {
            stopListening()
            snapshots.clear()
            queryDoc = querydoc
            startListening()
        }
    }

    fun startListening() {
        // Calling stopListening first always leaves registration null and snapshots empty, so the
        // new listener's first event rebuilds the list from index 0.
        stopListening()
        if (queryDoc != null && registration==null) {
            if (queryDoc is DocumentReference) {
                this.registration = (queryDoc as DocumentReference).addSnapshotListener { snapshot, e ->
                    if (e != null) {
                        Log.e(TAG, "Listen failed.", e)
                        return@addSnapshotListener
                    }

                    // A missing document and a null snapshot both go to updateOneDocFail; a listen
                    // error only logs and calls neither hook.
                    if (snapshot != null && snapshot.exists()) {
                        Log.e(TAG, "Data is incoming(from a single doc), Current data: " + snapshot.data + " , calling updateADocument")
                        updateOneDoc(snapshot)
                    } else {
                        Log.e(TAG, "Data is NOT incoming ,Current data: null")
                        updateOneDocFail()
                    }
                }
            } else if (queryDoc is CollectionReference) {
                // Collection events are delivered to onEvent on this activity.
                this.registration = (queryDoc as CollectionReference).addSnapshotListener(this)
            }
        }
    }
    /**
     * Clears snapshots as well as the registration, unlike onStop, which leaves the list until the
     * next startListening.
     */
    fun stopListening() {
        registration?.remove()
        registration = null
        snapshots.clear()
    }

    /**
     * Sign-in progress: not signed in, signed in with profile unknown, signed in with no Users
     * profile, and profile found.
     */
    enum class ProfileStatus {
        Stage0NotLogin,
        Stage1Logined,
        Stage2LoginedWithoutProfile,
        Stage3ProfileCreated
    }

    lateinit var firestore: FirebaseFirestore
    lateinit var fbauth: FirebaseAuth
    var fbuser: FirebaseUser?= null
    var isSigningIn = false
    /**
     * Holds the pending profile read task. Its activity-scoped listeners are dropped when the
     * activity stops, so a result arriving after onStop is not handled.
     */
    var regUserProfileListener : Task<DocumentSnapshot>? = null

    var profilestatus = ProfileStatus.Stage0NotLogin
    /**
     * Only phone-number sign-in is offered.
     */
    val providers = arrayListOf(
        AuthUI.IdpConfig.PhoneBuilder().build()
    )
    override fun onStart() {
        super.onStart()
        if (registration == null) startListening() // onStop removed it; nothing while queryDoc is unset
    }
    override fun onStop() {
        super.onStop()
        // Snapshots is not cleared here; the next onStart clears it through startListening.
        registration?.remove()
        registration = null
        regUserProfileListener = null
    }
    /**
     * Registered while the property initialises during construction, as the Activity Result API
     * requires before the activity is started. A successful result re-runs checkSigning with
     * justlogined true.
     */
    open var resultLauncherForSignIn: ActivityResultLauncher<Intent> = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->

        isSigningIn = false
        Log.e(TAG, "signinResult is coming.  result.resultCode  = " + result.resultCode + " ")

        if (result.resultCode != RESULT_OK) {
            val intent = result.data
            val response = IdpResponse.fromResultIntent(result.data)

            // No IdpResponse in the result intent means the flow was cancelled without an error,
            // so no dialog is shown.
            if (response == null) {
                // probably user press back button
                Log.e(TAG, "User pressed back button ?")
            } else if (response.error != null) {
                if (response.error!!.errorCode == ErrorCodes.NO_NETWORK) {
                    showSignInErrorDialog(R.string.message_no_network)
                } else {
                    showSignInErrorDialog(R.string.message_unknown)
                }
            } else {
                showSignInErrorDialog(R.string.message_unknown)
            }

            isSigningIn = false
        } else {
            checkSigning(true)
        }

    }
    /**
     * Must run before updatemyFCM and before a signed-in checkSigning reaches the profile read,
     * since both use the lateinit firestore field.
     */
    fun setupFireStore() {
        Log.e(TAG, "setupFireStore is called")
        firestore = FirebaseFirestore.getInstance()
        fbauth = FirebaseAuth.getInstance()
        if (fbauth.currentUser != null) {
            fbuser = fbauth.currentUser
            myuserID = fbuser!!.uid
            profilestatus = ProfileStatus.Stage1Logined
        }
    }

    fun checkSigning(justlogined: Boolean) {
        Log.e(TAG, "CheckSigning is called")
        fbauth = FirebaseAuth.getInstance()
        val currentUser = fbauth!!.currentUser
        // isSigningIn is cleared when no user exists, so doSigingIfNeeded can start sign-in again.
        isSigningIn = currentUser != null
        if (currentUser != null)
        {
            fbuser = currentUser
            myuserID = fbuser!!.uid
            Log.e("isSigningIn ", if (isSigningIn) "true , userid = " + fbuser!!.uid else "false")
            // Once the profile is known to exist (Stage3), later calls keep it and skip the server
            // read; a login without a profile (Stage2) is read again until the profile is created.
            if (profilestatus != ProfileStatus.Stage3ProfileCreated)
            {
                profilestatus = ProfileStatus.Stage1Logined
                val lastSignIn = fbuser!!.metadata?.creationTimestamp
                val lastsignin = fbuser!!.metadata!!.lastSignInTimestamp
                Log.e(TAG, "CraetionTimeStamp = " + lastSignIn + ", last login = " + lastsignin )
                val prefs = PreferenceManager.getDefaultSharedPreferences(this )
                // This class only ever writes 3 under this key, from the profile read; any other
                // value, including the default 0, leaves Stage1Logined.
                val iloadedtimes = prefs.getInt("profilestatus", 0)

                if (iloadedtimes == 3) {
                    profilestatus = ProfileStatus.Stage3ProfileCreated
                }
                // The server read still runs after the cached stage is applied, so a found profile
                // also refreshes the ban expiry and, on a fresh login, the display name.
                loadMyPersonalProfile(fbuser!!.uid, justlogined)
            }
        }
        else {
            myuserID=""
            profilestatus = ProfileStatus.Stage0NotLogin
            Log.e("isSigningIn ", "false")
        }
    }
    private fun loadMyPersonalProfile(uid: String, justlogined: Boolean) {
        Log.e(TAG, "loadPersonalOnlineProfile is called")
        // Source.SERVER skips the local cache, so offline the read fails and only the failure
        // listener logs; profilestatus then keeps the value set before the call.
        regUserProfileListener = firestore.collection("Users").document(uid).get(Source.SERVER)
                .addOnSuccessListener(this, object: OnSuccessListener<DocumentSnapshot> {
                    override fun onSuccess(snapshot: DocumentSnapshot?) {
                        if (snapshot!= null) {
                            // A document counts as a profile only if it has a string userName; a
                            // document without it, or a null snapshot, gives Stage2.
                            if (snapshot.getString("userName") != null) {
                                profilestatus = ProfileStatus.Stage3ProfileCreated
                                val prefs = PreferenceManager.getDefaultSharedPreferences(this@FirestoreActivity)
                                prefs.edit {
                                    putInt("profilestatus", 3)
                                }
                                Log.e(TAG, "Before getting ban date")
                                val expiry: Timestamp?
                                if (snapshot.getTimestamp("bantime")!= null) {
                                    expiry = snapshot.getTimestamp("bantime")
                                    if (expiry != null) {
                                        Log.e(TAG, ".... expiry date is " + expiry)
                                        saveExpiry(expiry, this@FirestoreActivity)
                                    }
                                } else {
                                    Log.e(TAG, ".... expiry date is not exist")
                                }
                                // The Auth display name is copied from userName only right after a
                                // sign-in result, not on every check.
                                if (justlogined) {
                                    val profileUpdates = UserProfileChangeRequest.Builder()
                                            .setDisplayName(snapshot.getString("userName"))
                                            .build()
                                    val result = fbuser!!.updateProfile(profileUpdates)
                                    result.addOnCompleteListener(this@FirestoreActivity) {
                                        if (it.isSuccessful) {
                                            Log.e(TAG, "fbauth profile is updated.  displayname = " + fbuser!!.displayName + ", displayURL = " + fbuser!!.photoUrl )
                                            Toast.makeText(this@FirestoreActivity, "歡迎回來，${snapshot.getString("userName")}！", Toast.LENGTH_SHORT).show()
                                        }
                                        // The FCM token is pushed once the profile update
                                        // completes, whether it succeeded or not.
                                        updatemyFCM()
                                    }.addOnFailureListener(this@FirestoreActivity) {
                                        Log.e(TAG, "fail to update user profile.")
                                    }
                                }
                            } else {
                                profilestatus = ProfileStatus.Stage2LoginedWithoutProfile

                            }
                        } else {
                            profilestatus = ProfileStatus.Stage2LoginedWithoutProfile
                        }

                    }

                })
                .addOnFailureListener(this) { exception ->
                    Log.e(TAG, "get failed with ", exception)
                }
    }
    fun updatemyFCM() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(this)
        // An empty or missing stored token makes the transaction write nothing.
        val fcmtoken = prefs.getString("FCMToken", "")
        if (fbuser != null) {
            val uid = fbuser!!.uid
            val fsFCMRef = firestore.collection("Users").document(uid).collection("private").document("privateinfo")
            // The read comes before any write, as Firestore transactions require, and chooses
            // between update on an existing document and set on a new one.
            firestore.runTransaction { transaction ->
                val snapshot = transaction[fsFCMRef]
                if (fcmtoken != "") {
                    if (snapshot.exists()) {
                        transaction.update(fsFCMRef, mapOf(
                                "FCMToken" to fcmtoken,
                                "timestamp" to Timestamp(Date())
                        ))
                    } else {
                        transaction.set(fsFCMRef, mapOf(
                                "FCMToken" to fcmtoken,
                                "timestamp" to Timestamp(Date())
                        ))
                    }
                }
                // The transaction lambda needs a return value; null is returned because only the
                // writes matter.
                null
            }.addOnSuccessListener(this, {
                Log.e(TAG, "Updated FCMToken")
            }).addOnFailureListener(this, { exception-> Log.e(TAG, "error in Updated FCMToken, " + exception)})

        }
    }
    /**
     * Starts sign-in only when no user is signed in and no sign-in flow is already open.
     */
    fun doSigingIfNeeded() {
        if (shouldStartSignIn()){
            startSignIn()
        }
    }

    fun showSignInErrorDialog(message: Int) {
        val title = getString(R.string.title_sign_in_error)
        val message = getString(message)

        showAlertDialog(title, message, this)
    }

    private fun startSignIn() {
        val intent = AuthUI.getInstance().createSignInIntentBuilder()
                .setAvailableProviders(providers)
                .setIsSmartLockEnabled(false)
                .build()
        resultLauncherForSignIn.launch(intent)
        // Set once the flow is launched, so a second call before the result arrives does not open
        // another sign-in screen.
        isSigningIn = true
    }

    private fun shouldStartSignIn(): Boolean {
        return !isSigningIn && FirebaseAuth.getInstance().getCurrentUser() == null
    }

    companion object {
        private val TAG = "FirestoreActivity"
        val RC_SIGN_IN = 9001
    }
}
