/*
 * Shows a user's profile, either the signed-in user's own or another user's whose id arrives in
 * the intent, by pointing the base activity at that user's document under Users and filling the
 * header, rating and three pager tabs from it. For the own profile it also reads the privateinfo
 * subdocument, syncs its FCMToken with the token saved in local preferences, and shows a locally
 * stored credit balance that grows after a rewarded ad. Renaming runs as a chain: updateProfile
 * validates the name and starts a one-shot uniqueness query, whose listener calls
 * updateProfileStep2 to write the profile and token in one transaction, and updateProfileStep3
 * then copies the name to the FirebaseAuth user. Photo changes go through the base activity's
 * picker and upload callbacks and end in updateProfileStep5. viewingUID and isMySelf are set early
 * in onCreate and are read by the tabs, the view visibility and the click handlers.
 */
package com.selrilin.hkwelfare.activity

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.auth.FirebaseUser
import com.google.firebase.auth.UserProfileChangeRequest
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.google.firebase.firestore.QuerySnapshot
import com.squareup.picasso.Picasso
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.activity.base.fsDocParcel
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityUserprofilelBinding
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.extension.DayHourBefore
import com.selrilin.hkwelfare.extension.checkLastSavedTime
import com.selrilin.hkwelfare.extension.checkSwear
import com.selrilin.hkwelfare.extension.saveLastTime
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.model.UserProfilePrivateModel
import com.selrilin.hkwelfare.ui.diagfrag.DiagTextInput
import com.selrilin.hkwelfare.ui.main.FragEmpty
import com.selrilin.hkwelfare.ui.main.profile.pfTab1
import com.selrilin.hkwelfare.ui.main.profile.pfTab2
import com.selrilin.hkwelfare.ui.main.profile.pfTab3
import java.util.Date
import java.util.regex.Pattern

class ActivityProfile  : FirestoreActivity() {
    private lateinit var binding: ActivityUserprofilelBinding

    /**
     * Frame animation taken from imageView5's background in SetupOnClick; the ad listener starts
     * it when a rewarded ad has loaded and stops it once the reward arrives, so SetupOnClick must
     * run before any ad callback.
     */
    private lateinit var rocketAnimation: AnimationDrawable
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private var REQUEST_READ_STORAGE :Int = 0
    /**
     * True when the viewed profile has no user name yet; then tapping the photo or the name opens
     * the rename dialog instead of the photo picker.
     */
    var needProfile = false
    /**
     * True only when viewingUID equals the signed-in user's id; it gates the private fields, the
     * credit row and the photo action.
     */
    var isMySelf = false
    var viewingUID = ""
    /**
     * Name being set by the rename flow, kept from updateProfile through updateProfileStep3; when
     * non-empty, a successful token sync in checkNewFCMToken also pushes it to FirebaseAuth.
     */
    var tempName = ""
    /**
     * Mirror of the credits preference, which defaults to 10 when nothing is stored.
     */
    var mycredits:Int = 0
    /**
     * Set after the user agrees to load a rewarded ad; the next tap on imageView5 plays the ad and
     * clears it, so the first tap loads and the second tap plays.
     */
    private var wantToSeeAds: Boolean = false

    /**
     * Last profile loaded in updateOneDoc; updateProfileStep2 writes this whole object back with
     * the new name, so other fields keep their loaded values. Before any load it is a default
     * UserProfileModel.
     */
    private var docMyProfile: UserProfileModel = UserProfileModel()

    /**
     * Tab label resources; their count also sets the pager's item count.
     */
    private val TAB_TITLES = arrayOf(
        R.string.profile_tab0_text,
        R.string.profile_tab1_text,
        R.string.profile_tab2_text
    )

    val adsListener = object : LoadAdsFn.adsLoadedListener
    {
        override fun onInterstitialAdsLoaded() {
        }
        override fun onAllmyNativeLoaded() {
        }
        override fun onAllRewardAdsLoaded(){
            Snackbar.make(findViewById<View>(android.R.id.content), "廣告已下載", Snackbar.LENGTH_SHORT)
                .show()
            rocketAnimation.start()
        }
        override fun onmyRewarded(token:Int){
            Snackbar.make(findViewById<View>(android.R.id.content), "已賺取積分", Snackbar.LENGTH_SHORT)
                .show()
            // Adds the reward amount to the stored balance and stamps the time the ad cooldown
            // check reads.
            addCredit(token)
            rocketAnimation.stop()
        }

        override fun onAllAdapBannerAdsLoaded() {}
    }

    /**
     * Built at construction with this activity as context and the listener above for callbacks.
     */
    private var loadadsFn = LoadAdsFn(this, adsListener, this)

    /**
     * Created on first use, when updateProfile needs the word list for checkSwear.
     */
    private val itemDAOB by lazy { READ_Swear(this) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityUserprofilelBinding.inflate(layoutInflater)
        val root = binding.root
        setContentView(root)

        // Firestore is set up before any query below uses the firestore field.
        setupFireStore()
        checkSigning(false)
        SetupActionBar()
        // getUserID must precede SetupTabLaout and setupView, since the tab fragments and the
        // visibility rules read viewingUID and isMySelf.
        getUserID()
        SetupTabLaout()
        SetupOnClick()
        setupView()

        // Only the own profile reads the private subdocument; for anyone else the private zone and
        // credits are hidden.
        if (isMySelf) {
            loadMyLocalProfile()

            firestore.collection("Users").document(viewingUID).collection("private").document("privateinfo")
                .get()
                .addOnSuccessListener(this ) { document ->
                    val m = document.toObject(UserProfilePrivateModel::class.java)
                    m?.FCMToken?.let {
                        binding.tvFCMtoken.setText("FCMToken: $it")
                        // Compares with the locally saved token and rewrites Firestore when they
                        // differ.
                        checkNewFCMToken(it)
                    }
                    m?.email?.let {  binding.tvEmail.setText("Email: $it") }
                    m?.phoneNumber?.let {  binding.tvPhoneNos.setText("Phone: $it") }
                }
                .addOnFailureListener(this ) { exception ->
                    Log.e(TAG, "failure, get document " + exception.message + " ")
                }
        }
        else{
            binding.loPrivateZone.visibility= android.view.View.GONE
            binding.llCredit.visibility = android.view.View.GONE
        }

        // Both branches end here: fsDocRef points at the viewed user's document and is handed to
        // the base class for loading.
        fsDocRef = firestore.collection("Users").document(viewingUID)

        setQueryDocOrCollection( fsDocRef)

        val config: EmojiCompat.Config = BundledEmojiCompatConfig(this)
        EmojiCompat.init(config)

        targetWidth = 80
    }

    /**
     * Example: preferences hold token B and Firestore holds A, so privateinfo is updated to B with
     * a fresh timestamp; equal tokens cause no write at all.
     */
    fun checkNewFCMToken(tokeninFS: String)
    {
        val sharedPreference =  PreferenceManager.getDefaultSharedPreferences(this)
        val tokeninThisPhone = sharedPreference.getString("FCMToken", "")
        if (tokeninThisPhone != tokeninFS){
            firestore.runTransaction { transaction ->
                val ref1 = fsDocRef.collection("private").document("privateinfo")
                // update, unlike set, needs privateinfo to exist; it does here, since this runs
                // only after that document was read with an FCMToken field.
                transaction.update(ref1, mapOf("FCMToken" to tokeninThisPhone, "timestamp" to Timestamp(Date())))
                null
            }
                .addOnSuccessListener(this ) {
                    Log.e(TAG, "Save display name")
                    if (tempName != "") { updateProfileStep3() }
                }
                .addOnFailureListener(this ) { exception ->
                    Log.e(TAG, "error in transaction, " + exception)
                }
        }
    }


    override fun onBackPressed() {
        Log.e(TAG, "onBackPressed is called")
        super.onBackPressed()
        Log.e(TAG, "onBackPressed is called, finish")
        finish()
    }

    /**
     * The up arrow just closes this screen instead of navigating to a parent activity.
     */
    override fun onSupportNavigateUp(): Boolean {
        this@ActivityProfile.finish()
        return true
    }

    /**
     * Fills credits and name from default preferences; with nothing stored, 10 credits and the
     * fallback name below are shown.
     */
    private fun loadMyLocalProfile(){
        val sharedPreference =  PreferenceManager.getDefaultSharedPreferences(this)
        mycredits = sharedPreference.getInt("credits", 10)
        val displayName = sharedPreference.getString("nameDisplay", "Annoymous")
        sharedPreference.getString("photoURL", "")
        binding.tvCredits.text = "積分" + mycredits
        binding.tvDisplayName.text = displayName
    }

    private fun addCredit(plus:Int){
        val sharedPreference =  PreferenceManager.getDefaultSharedPreferences(this)
        // Reads the stored value again rather than mycredits, so the preference stays the source
        // of truth; stored 10 with plus 5 gives 15, which is shown and saved.
        mycredits = sharedPreference.getInt("credits", 10) + plus
        binding.tvCredits.text = "積分" + mycredits

        val editor = sharedPreference.edit()
        editor.putInt("credits", mycredits)
        editor.apply()
        // Stamps the time under KEY_LAST_SEEN_ADS, which the imageView5 handler checks before
        // offering another ad.
        saveLastTime(KEY_LAST_SEEN_ADS, this)
    }

    /**
     * An id in the intent wins; otherwise a signed-in user views their own profile, and with
     * neither viewingUID stays empty. isMySelf is then set by comparing ids, so passing one's own
     * id in the extra still counts as the own profile.
     */
    private fun getUserID(){
        if (intent.hasExtra(KEY_OTHER_UID)) {
            Log.e(TAG, "has extr KEY_OTHERUID key_other_uid, value = " + intent.extras?.getString(
                KEY_OTHER_UID
            ) + " ")
            viewingUID = intent.extras?.getString(KEY_OTHER_UID) !!
            isMySelf = false
        } else if (isSigningIn ){
            viewingUID = myuserID
        }else{
            viewingUID = ""
        }

        if (viewingUID == myuserID) {
            isMySelf = true
        }
    }

    /**
     * Shows the private text fields and the credit row only for the own profile; runs once from
     * onCreate.
     */
    private fun setupView(){
        if (!isMySelf) {
            binding.tvFCMtoken.visibility = android.view.View.GONE
            binding.tvPhoneNos.visibility = android.view.View.GONE
            binding.tvEmail.visibility = android.view.View.GONE
            binding.llCredit.visibility = android.view.View.GONE
        } else {
            binding.tvFCMtoken.visibility = android.view.View.VISIBLE
            binding.tvPhoneNos.visibility = android.view.View.VISIBLE
            binding.tvEmail.visibility = android.view.View.VISIBLE
            binding.llCredit.visibility = android.view.View.VISIBLE
        }
    }

    private fun SetupActionBar() {
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    private fun SetupTabLaout() {
        // Item count comes from TAB_TITLES, so the pager has exactly three pages.
        val sectionsPagerAdapter =  ProfilePagerAdapter(this, TAB_TITLES.size)
        binding.viewPager.setAdapter(sectionsPagerAdapter)
        binding.tabs.setupWithViewPager2(binding.viewPager, TAB_TITLES )
    }

    inner class ProfilePagerAdapter(fa: FragmentActivity, tabcount:Int): FragmentStateAdapter(fa) {
        val tc = tabcount

        override fun getItemCount(): Int = tc

        /**
         * Positions 0 and 1 receive viewingUID so their content follows the viewed user; position
         * 2 takes no arguments; the empty fragment covers any position past 2.
         */
        override fun createFragment(position: Int): Fragment =
            when(position){
                0 -> {
                    pfTab1("askproduct",viewingUID)
                }
                1 -> {
                    pfTab2(viewingUID)
                }
                2 -> {
                    pfTab3()
                }
                else -> {
                    FragEmpty()
                }
            }
    }

    /**
     * Wires the photo, name and ad mascot taps; it also assigns rocketAnimation, which the ad
     * callbacks need.
     */
    private fun SetupOnClick(){
        binding.imgUserPhoto.setOnClickListener {
            if (isMySelf){
                if (needProfile){
                    setNewName()
                } else{
                    showAlertDialogU("設定頭像" , "現在要更新頭像照片嗎",
                        "是，現在要", "暫時不要",
                        { dialogInterface: DialogInterface, i: Int ->
                            clearOldPhotos()
                            // Old photos are cleared before the picker opens; the chosen image
                            // comes back through onHavingBmpForUpload.
                            startPhotoPicker(false)} , this)
                }
            }
        }

        binding.tvDisplayName.setOnClickListener {
            if (needProfile){
                setNewName()
            }
        }

        binding.imageView5.setBackgroundResource(R.drawable.chickani)
        binding.imageView5.setOnClickListener{
            if (wantToSeeAds) {
                wantToSeeAds = false
                loadadsFn.SeeRewardAds()
            }else {
                // A positive result means the cooldown has passed; otherwise its negation is shown
                // in the message as minutes left, e.g. -15 shows 15.
                val lastseen= checkLastSavedTime(KEY_LAST_SEEN_ADS,  (1 * 1 * 60L), this)

                if (lastseen > 0L)
                {
                    showAlertDialogU("積分" ,
                        "發送照片時需使用積分，看廣告可賺取積分，現在要下載廣告嗎？" ,
                        "好的","不用",
                        { dialogInterface: DialogInterface, i: Int -> run{
                            Log.e(TAG, "OK is clicked, please download Rewards Ads")
                            wantToSeeAds = true
                            // Starts loading ads with these flags; once the rewarded ad is ready
                            // onAllRewardAdsLoaded starts the animation, and the next tap plays
                            // it.
                            loadadsFn.Setup1(true, false, false, false,  true)
                        } } , this)
                }
                else{
                    showAlertDialog( "錯誤" ,
                        "廣告只能每隔一小時看一次，請 ${lastseen*(-1)} 分鐘後再來" ,
                        this)
                }
            }
        }

        // The cast needs the drawable set above to be an animation-list, so it must stay after
        // setBackgroundResource.
        val chicken: Drawable = binding.imageView5.background
        rocketAnimation = chicken as AnimationDrawable
    }


    /**
     * Opens a text dialog whose submitted text goes straight into updateProfile validation.
     */
    private fun setNewName() {
        val diagfrag = DiagTextInput(object : DiagTextInput.SubmitTextListener {
            override fun onSubmitText(theText: String) {
                Log.e(TAG, "The text input is " + theText)
                updateProfile(theText)
            }
        }, "設定新的名稱(最少5個字)", "", "")
        diagfrag.show(supportFragmentManager, "diagTextinput")
    }

    /**
     * Handles the uniqueness query started in updateProfile. The registration is removed on the
     * first usable snapshot, so later changes under Users never re-trigger the rename.
     */
    val aEventListenerToProfileByName = EventListener<QuerySnapshot> { documentSnapshots, e ->
        Log.e(TAG, "onEvent")

        if (e != null) {
            Log.w(TAG, "onEvent:error", e)
            onError(e)
            return@EventListener
        }

        if (documentSnapshots == null) {
            Log.e(TAG, "There is error loading snapshot ")
            return@EventListener
        }

        nameCheckRegistration?.remove()
        nameCheckRegistration = null

        // No user has this lowercased name, so the profile write can go ahead.
        if (documentSnapshots.size() == 0){
            Log.e(TAG, "There is no such name, safe to use.")
            isCheckIfExistingName = false
            updateProfileStep2()
            return@EventListener
        }

        // Only an attempt started by updateProfile shows the duplicate alert, and clearing the
        // flag keeps it to one alert per attempt.
        if (isCheckIfExistingName){
            isCheckIfExistingName = false
            Log.e(TAG, "There is same name")
            showAlertDialog( "錯誤" , "名稱已被使用，請重新改名" , this)
        }
    }

    /**
     * Marks that a uniqueness check is pending; set in updateProfile, cleared by the listener.
     */
    var isCheckIfExistingName = false
    private var nameCheckRegistration: ListenerRegistration? = null

    /**
     * Checks run in order (bad words, symbols, minimum length, maximum length), and the first
     * failing one shows its alert and stops the flow.
     */
    private fun updateProfile(theNewName:String){
        tempName = theNewName

        Log.e(TAG, "Step 1, check swear word")
        val allSwear = itemDAOB.getAllSwear()
        val countSwear = checkSwear(listOf(theNewName), allSwear)
        // Any of these symbols anywhere rejects the name; letters, digits, spaces and CJK
        // characters do not match.
        val pattern: Pattern = Pattern.compile("[!@#$%&*()_+=|<>?{}\\[\\]~-]", Pattern.CASE_INSENSITIVE)

        if (countSwear > 0L ){
            showAlertDialog( "錯誤" , "文字內有不恰當字詞" , this)
        } else if (pattern.matcher(theNewName).find()) {
            showAlertDialog( "錯誤" , "文字不可含有符號" , this)
        }else if (theNewName.length < 5){
            showAlertDialog( "錯誤" , "最少5個字" , this)
        } else if (theNewName.length > 10){
            showAlertDialog( "錯誤" , "最多10個字" , this)
        }else{
            Log.e(TAG, "Step 2, ... TODO")
            isCheckIfExistingName = true
            // userNamelc holds the lowercased name, so compare against the lowercased input
            nameCheckRegistration?.remove()
            nameCheckRegistration = firestore.collection("Users")
                .whereEqualTo("userNamelc", theNewName.lowercase())
                .limit(1)
                .addSnapshotListener(aEventListenerToProfileByName)
        }
    }


    /**
     * Writes the new name into the user document and, in the same transaction, the local FCM token
     * into privateinfo, then continues to updateProfileStep3.
     */
    private fun updateProfileStep2(){
        val sharedPreference =  PreferenceManager.getDefaultSharedPreferences(this)
        val tokeninThisPhone = sharedPreference.getString("FCMToken", "")

        firestore.runTransaction { transaction ->
            val privateDocRef = fsDocRef.collection("private").document("privateinfo")
            // Firestore transactions require every read before any write, so the private document
            // is read first; its existence picks update or set below.
            val privatesnapshot = transaction.get(privateDocRef)
            docMyProfile.let {
                // havePhoto becomes true when an upload URL is already known and is never cleared
                // here.
                if (downloadUrl.isNotEmpty()) { it.havePhoto  = true }
                it.userName = tempName
                it.userNamelc = tempName.lowercase()
                // set replaces the user document with docMyProfile plus the name and its lowercase
                // copy, which the uniqueness query searches.
                transaction.set(fsDocRef, docMyProfile)
            }
            // An empty local token skips the private write; otherwise update is used when
            // privateinfo exists, since update fails on a missing document, and set creates it.
            if (tokeninThisPhone != "") {
                if (privatesnapshot.exists()) {
                    transaction.update(
                        privateDocRef,
                        mapOf("FCMToken" to tokeninThisPhone, "timestamp" to Timestamp(Date()))
                    )
                } else {
                    transaction.set(privateDocRef, mapOf("FCMToken" to tokeninThisPhone, "timestamp" to Timestamp(Date())))
                }
            }
            null
        }
            .addOnSuccessListener(this ) {
                Log.e(TAG, "Save display name")
                updateProfileStep3()}
            .addOnFailureListener(this ) { exception -> Log.e(TAG, "error in transaction, " + exception) }
    }

    /**
     * Copies tempName to the FirebaseAuth display name; the signed-in user is asserted non-null.
     * Failure shows a network alert, success a toast.
     */
    private fun updateProfileStep3() {
        Log.e(TAG, "saveMyInfo is called ")
        val mu: FirebaseUser? = FirebaseAuth.getInstance().currentUser

        Log.e(TAG, "saved Name = " + tempName + " }")
        Log.e(
            TAG,
            "try to do update userprofile, " + binding.tvDisplayName.text
        )
        val profileUpdates: UserProfileChangeRequest = UserProfileChangeRequest.Builder().setDisplayName(tempName).build()
        mu!!.updateProfile(profileUpdates)
            .addOnCompleteListener(this)  { task  ->
                if (task.isSuccessful) {
                    val user = fbuser!!
                    Log.e(
                        TAG, "fbauth profile is updated."
                                + "  displayname = " + user.displayName + ", displayURL = " + user.photoUrl
                    )
                    Toast.makeText(this,"已建立個人檔案", Toast.LENGTH_SHORT).show()
                }
            }
            .addOnFailureListener(this)  { e ->
                Log.e(TAG, "fail to update user profile.")
                showAlertDialog( "錯誤" , "updateProfileStep3, 請檢查網絡" , this)
            }
    }

    /**
     * Writes the first download URL into photoURL with havePhoto true, then continues to
     * updateProfileStep5; an empty list first receives the fixed URL below, so the write has an
     * entry.
     */
    private fun updateProfileStep4(){
        Log.e(TAG, "updateProfileStep4 is called ")
        val mu: FirebaseUser = FirebaseAuth.getInstance().currentUser!!
        Log.e(TAG, "saved photo = " + mu.photoUrl)
        if (downloadUrl.size == 0) {
            downloadUrl.add(Uri.parse("https://images.example/profile/default.jpg"))
        }

        if (downloadUrl.size > 0) {
            Log.e(
                TAG, "try to do update userprofile, photo = " + downloadUrl[0] + " , at path = "
                        + fsDocRef.path
            )

            firestore.runTransaction { transaction ->
                transaction.update(fsDocRef, mapOf("photoURL" to downloadUrl[0].toString(), "havePhoto" to true))
                null
            }
                .addOnSuccessListener(this ) {
                    Log.e(TAG, "Save photo")
                    updateProfileStep5()
                }
                .addOnFailureListener(this ) { exception ->
                    showAlertDialog( "錯誤" , "updateProfileStep4, 請檢查網絡, $exception" , this)
                }

        } else{
            showAlertDialog( "Error" , "No download url for photo " , this)
        }
    }

    /**
     * Sets the FirebaseAuth photo to downloadUrl[0]; the list must hold at least one entry or the
     * index throws.
     */
    fun updateProfileStep5() {
        Log.e(TAG, "updateProfileStep5 is called")
        val mu: FirebaseUser = FirebaseAuth.getInstance().currentUser!!
        Log.e(TAG, "saved photo = " + mu.photoUrl)
        val profileUpdates = UserProfileChangeRequest.Builder().setPhotoUri(downloadUrl[0]).build()

        mu.updateProfile(profileUpdates)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val user = fbuser!!
                    Log.e(
                        TAG, ("fbauth profile is updated."
                                + "  displayname = " + user.displayName + ", displayURL = " + user.photoUrl)
                    )
                    Toast.makeText(this,"Profile Saved", Toast.LENGTH_SHORT).show()
                }
            }
            .addOnFailureListener(this) { e ->
                Log.e(TAG, "fail to update user profile, $e");
                showAlertDialog( "錯誤" , "updateProfileStep5, 請檢查網絡" , this)
            }
    }

    /**
     * Shows the chosen image at once, then uploads it with a parcel naming the user document and
     * its photoURL field.
     */
    override fun onHavingBmpForUpload() {
        Log.e(TAG, "onHavingBmpForUpload is hit")
        super.onHavingBmpForUpload()
        binding.imgUserPhoto.setImageURI(imgSourceToUploadArray[0])

        val docPathFirebase = fsDocRef.path
        val docpathForUpload = fsDocParcel(docPathFirebase, null, "photoURL", true, null, 0, null, false, null, -1)
        val docmerge: MutableList<fsDocParcel> = ArrayList()
        docmerge.add(docpathForUpload )

        // The storage path is the signed-in user's uid followed by /profilepic, so each new photo
        // reuses that path.
        uploadFromUri(fbuser!!.uid + "/profilepic", docmerge)
    }

    /**
     * Goes straight on to the auth photo update, which reads downloadUrl[0].
     */
    override fun onHavingDownloadURL(dlURL: String) {
        Log.e(TAG, "onHavingDownloadURL is hit")
        super.onHavingDownloadURL(dlURL)

        Log.e(TAG, "I stop this go further, 2021.09.28")
        updateProfileStep5()
    }

    /**
     * Runs when the viewed document cannot be loaded: shows placeholders, and setting needProfile
     * makes the photo and name taps open the rename dialog. An id ending in x7Qz9 shows as
     * (**x7Qz9).
     */
    override fun updateOneDocFail() {
        Log.e(TAG, "updateOneDocFail is called")
        super.updateOneDocFail()
        needProfile = true
        binding.tvDisplayName.text = "需設定名字"
        binding.tvDisplayName.setTextColor(Color.RED)
        binding.tvUid.text = "(**" + viewingUID.takeLast(5) + ")"
        binding.tvRank.text = "級別尚未設定"
        binding.tvJoinDate.text = "已加入：0d"
        binding.tvPostNos.text = "-"
        binding.tvProducts.text = "-"
        binding.tvFansNos.text = "-"
        binding.tvFollowingNos.text = "-"
        binding.textView32.text = "-"
        binding.restaurantRating.rating = 0.0f
    }

    /**
     * Keeps the parsed profile in docMyProfile for the rename write, then fills the views; a
     * missing document or failed parse only logs.
     */
    override fun updateOneDoc(doc: DocumentSnapshot) {
        Log.e(TAG, "updateOneDoc is called")
        super.updateOneDoc(doc)

        if (doc.exists()) {
            val docobj = doc.toObject(UserProfileModel::class.java)

            if (docobj != null) {
                docMyProfile = docobj
                onDocumentLoaded(docobj)
            } else {
                Log.e(TAG, "docobj != null")
            }
        }else{
            Log.e(TAG,"!doc.exists()")
        }
    }

    private fun logUpdateOneDocSuccess(it: Void) {
        Log.e(TAG, "Successful upgrade")
    }

    private fun logUpdateOneDocFailure(it: Exception) {
        Log.e(TAG, "Successful upgrade")
    }

    /**
     * Returns the transaction task so callers can attach listeners; set replaces the whole
     * document with docobj.
     */
    private fun upgradeProfile(doc:DocumentReference, docobj : UserProfileModel): Task<Void> {
        Log.e(TAG, "inside upgradeProfile")

        return firestore.runTransaction { transaction ->
            transaction.set(doc, docobj)
            null
        }
    }

    /**
     * A null or empty userName switches to rename mode and leaves the other fields untouched;
     * otherwise every field below is filled.
     */
    private fun onDocumentLoaded(docobj: UserProfileModel) {
        Log.e(TAG, "onDocumentLoaded is called")

        if (docobj.userName == "" || docobj.userName == null) {
            needProfile = true
            binding.tvDisplayName.text = "需設定名字"
            binding.tvDisplayName.setTextColor(Color.RED)
        } else {
            needProfile = false
            binding.tvUid.text = "(**" + viewingUID.takeLast(5) + ")"
            binding.tvDisplayName.text = docobj.userName
            binding.tvDisplayName.setTextColor(Color.BLACK)
            // Ranks 0, 1 and 9 have labels; every other value shows the generic label.
            when (docobj.rank) {
                0 -> binding.tvRank.text = "新手"
                1 -> binding.tvRank.text = "常客"
                9 -> binding.tvRank.text = "管理員"
                else -> binding.tvRank.text = "其他"
            }

            binding.tvAboutme.text = docobj.selfintro
            binding.tvPostNos.text = docobj.postNos.toString()
            binding.tvFollowingNos.text = docobj.followingNos.toString()
            binding.tvFansNos.text = docobj.fansNos.toString()
            binding.tvProducts.text = docobj.productPostNos.toString()

            docobj.joinAt?.let {
                val date: Date = it.toDate()
                binding.tvJoinDate.text = "已加入：" + DayHourBefore(date)
            }

            // The karma line is made visible only for a positive count.
            if (docobj.karma > 0) {
                binding.tvKarma.text = "(負評 x " + docobj.karma.toString() + ")"
                binding.tvKarma.visibility = android.view.View.VISIBLE
            }

            // Truncates to one decimal, not rounds: 4.37 becomes 43.7, then 43, then 4.3.
            val trimPostRating: Double = ((docobj.productRatingOverall) * 10).toInt() / 10.0

            binding.textView31.text = trimPostRating.toString()
            binding.textView32.text = "(" + docobj.productRatingNosOverall + ")"

            // With zero ratings the rating block is hidden; otherwise the stars show the
            // untruncated average.
            if (docobj.productRatingNosOverall == 0) {
                binding.loHaveRating.visibility = android.view.View.GONE
            } else {
                binding.loHaveRating.visibility = android.view.View.VISIBLE
                binding.restaurantRating.rating = docobj.productRatingOverall.toFloat()
                binding.tvNoRating.visibility = android.view.View.GONE
            }

            // The photo loads only when havePhoto is set and photoURL is non-null.
            if (docobj.havePhoto) {
                Log.e(TAG, "Trying to load photo " + docobj.photoURL)
                // Set the view's attributes to display additional details
                docobj.photoURL?.let {
                    binding.tvPhotoURL.text = it
                    val targetImageView = binding.imgUserPhoto
                    val myRequest = Picasso.get().load(it)
                    myRequest.into(targetImageView)
                }
            }
        }
    }

    override fun onRequestPermissionsResult( requestCode: Int,  permissions: Array<String>, grantResults: IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_READ_STORAGE) {
            //If permission is granted
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //Displaying a toast
                Toast.makeText(this, "Permission Granted", Toast.LENGTH_LONG).show()
            } else {
                //Displaying another toast if permission is not granted
                Toast.makeText(this, "Storage permission is required", Toast.LENGTH_LONG).show()
                // A denial requests the permission again, so the prompt repeats on each denial.
                requestStoragePermission()
            }
        }

    }

    private fun requestStoragePermission() {
        ActivityCompat.requestPermissions( this, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), REQUEST_READ_STORAGE )
    }

    /**
     * KEY_OTHER_UID is the intent extra that names the profile to view; KEY_LAST_SEEN_ADS is the
     * preference key for the ad cooldown stamp.
     */
    companion object {
        val TAG = "ActUserProfile"
        const val KEY_OTHER_UID = "key_other_uid"
        const val KEY_LAST_SEEN_ADS = "lastSeenReward"
    }
}
