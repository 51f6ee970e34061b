/*
 * Shows one welfare benefit document from Firestore, lets a signed-in user rate it with stars,
 * post discussion messages under it and share it as plain text. onCreate resolves the document id
 * from the intent and builds the document reference, buttons and three-page tab pager; onStart
 * attaches the document listener and a per-user star listener, and onStop detaches both. Each
 * loaded Benefit fills the header views, sets thisbenefit and the app-link fields used by sharing,
 * and is passed to callback1. Fragments talk back through public callbacks for document load,
 * native ads and back presses.
 */
package com.selrilin.hkwelfare.activity

import android.annotation.SuppressLint
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import androidx.core.content.ContextCompat
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.bumptech.glide.Glide
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.EventListener
import com.google.firebase.firestore.ListenerRegistration
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityBenefitDetailBinding
import com.selrilin.hkwelfare.db.READ_Swear
import com.selrilin.hkwelfare.extension.addMesgUnderDocument
import com.selrilin.hkwelfare.extension.checkSwear
import com.selrilin.hkwelfare.extension.convertStringToHTML
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.extension.toSubmitStarRatingTask
import com.selrilin.hkwelfare.model.Benefit
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.StarRatingModel
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragStar
import com.selrilin.hkwelfare.ui.main.benefitdetail.bfTab1
import com.selrilin.hkwelfare.ui.main.benefitdetail.bfTab2
import com.selrilin.hkwelfare.ui.main.benefitdetail.bfTab3
import java.text.SimpleDateFormat
import java.util.Date

class ActivityBenefitDetail : FirestoreActivity(),   DiagFragStar.StarRatingListener{
    private lateinit var binding: ActivityBenefitDetailBinding
    /**
     * Target under which addDiscussionMesg writes messages; onCreate sets it to the benefit
     * document itself.
     */
    lateinit var replyDocReference:DocumentReference

    interface docLoadedcallback{
        fun onDocLoaded( doc:Benefit)
    }
    /**
     * Set by a fragment through setfrag1OnAdsLoadedcallback; called with every loaded Benefit
     * before the activity updates its own views.
     */
    var callback1:docLoadedcallback? = null
    fun setfrag1OnAdsLoadedcallback(cb:docLoadedcallback ){
        callback1=cb
    }

    private lateinit var benefitDocRef:DocumentReference
    private var thisbenefit:Benefit?=null
    /**
     * Kept only when the document's appinfo passes the http check in onBenefitDocLoaded; stays
     * empty otherwise, so shareThis leaves that line out.
     */
    private var dataappinfo:String = ""
    private var dataapplink:String = ""



    // Star reference or ref link to sbrcollection
    private var StarRegistration: ListenerRegistration? = null
    /**
     * Mirrors the current user's "rated" document: StarValue is the last rating read, StarGiven
     * tells whether one exists. Both are passed to the rating dialog and to
     * toSubmitStarRatingTask.
     */
    private var StarValue:Double=0.0
    private var StarChecked=false
    private  var StarGiven=false
    private var ratingDialog:DiagFragStar?=null
    /**
     * Options menu kept so the star listener can tint item 0; stays null until onCreateOptionsMenu
     * runs, so a rating that arrives earlier leaves the icon unchanged.
     */
    var mMenuItem:Menu?=null
    interface onBackIF{
        fun onBackHit ()
    }
    /**
     * When set, back presses go to this callback instead of the default; doBackPressed lets the
     * callback finish the default action later.
     */
    var callback3:onBackIF?=null
    fun setOnBackCallback(cb: onBackIF?){
        callback3=cb
    }

    private var hadRated=false



    /**
     * Guards against sending the same message twice while a write is in flight; reset on both
     * success and failure.
     */
    private var discussionIsAdding=false
    private val itemDAOswear: READ_Swear by lazy { READ_Swear(this) }



    var callback2:LoadAdsFn.adsLoadedListener? = null


    fun setAdsLoadedcallback(cb:LoadAdsFn.adsLoadedListener){
        callback2=cb
    }


    /**
     * Forwards only the native-ads event to callback2; the other ad events are ignored.
     */
    var adsListener: LoadAdsFn.adsLoadedListener = object : LoadAdsFn.adsLoadedListener {
        override  fun onAllmyNativeLoaded() {
            Log.e(TAG, "Native ads loaded called")
            callback2?.onAllmyNativeLoaded()
        }
        override  fun onAllAdapBannerAdsLoaded() {}
        override  fun onInterstitialAdsLoaded() {}
        override  fun onAllRewardAdsLoaded() {}
        override  fun onmyRewarded(token: Int) {  }
    }


     /**
      * Built during property initialisation, so it exists before onCreate calls Setup1.
      */
     val loadadsFn: LoadAdsFn = LoadAdsFn(this, adsListener, this)
    companion object {
        private const val TAG = "BenefitDetail"
        const val KEY_RESTAURANT_ID = "key_restaurant_id"
        private const val RC_SIGN_IN = 9001
    }


    var docID:String = ""



    @SuppressLint("ResourceAsColor", "WrongConstant")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBenefitDetailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        SetupActionBar()
        loadadsFn.Setup1(false,true,false,false, false)

        val extras=intent.extras
        // The document id is required; starting this activity without the extra throws at once
        // instead of querying an empty path.
        docID = extras?.getString(KEY_RESTAURANT_ID)
            ?: throw IllegalArgumentException(("Must pass extra $KEY_RESTAURANT_ID"))

        // Get the firestore instance
        setupFireStore()
        checkSigning(false)

        // The document lives in the collection named by the welfareDB string resource;
        // replyDocReference starts as the same document.
        benefitDocRef=firestore.collection(resources.getString(R.string.welfareDB))
            .document(docID)
        replyDocReference=benefitDocRef
        SetupBtn()
        SetupTabLaout()
        // EmojiCompat must be initialised before shareThis calls EmojiCompat.get().
        val config = BundledEmojiCompatConfig(this)
        EmojiCompat.init(config)


    }


    private fun SetupActionBar() {

        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }



    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_detailpage_options,menu)
        // Keep the menu for the star listener, which changes the icon of item 0.
        mMenuItem=menu
        return true

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.menu_share-> {
                shareThis()
                true
            }
            R.id.menu_star->{
                onAddRatingStar()
                true
            }
            else -> super.onOptionsItemSelected(item)

        }
    }





    public override fun onStart() {
        super.onStart()

        // Sign-in state is checked again on every start, because the user may have signed in or
        // out elsewhere.
        checkSigning(false)

        // start listening for Fire store update

        setQueryDocOrCollection(benefitDocRef)
        startListening()
        // Both listeners are created here and removed in onStop, so a stop/start cycle never
        // leaves two star listeners attached.
        startListenStar()
    }


    override fun onResume() {
        super.onResume()

    }

    override fun onPause() {
            super.onPause()

    }

    override fun onStop() {
        super.onStop()
        stopListening()
        // Removing and clearing the registration stops snapshot callbacks from touching the menu
        // while the activity is stopped.
        if (StarRegistration != null) {
            StarRegistration!!.remove()
        }
        StarRegistration = null


    }

    override fun finish() {
        super.finish()
        overridePendingTransition(
            R.anim.slide_in_from_left, R.anim.slide_out_to_right)
    }

    /**
     * Only page 1, the discussion tab, shows the send frame; pages 0 and 2 hide it and any other
     * index leaves it unchanged.
     */
    fun tabpageIsShown(i:Int)  {

        when (i) {
            0 ->{
                binding.SendFrame.visibility = View.GONE
            }
            1 ->{
                binding.SendFrame.visibility = View.VISIBLE

            }
            2 ->{
                binding.SendFrame.visibility = View.GONE
            }
            else ->{
            }


        }
    }


    /**
     * Titles are matched to pages by index, so index 1 (detail_tab_3) labels bfTab2 and index 2
     * (detail_tab_2) labels bfTab3.
     */
    private val TAB_TITLES = arrayOf(
        R.string.detail_tab_1,
        R.string.detail_tab_3,
        R.string.detail_tab_2


    )

    private fun SetupTabLaout() {
        val sectionsPagerAdapter = SectionsPagerAdapter2(this,TAB_TITLES.size)
        binding.viewPager.adapter= sectionsPagerAdapter

        binding.tabs.setupWithViewPager2(binding.viewPager,TAB_TITLES)

    }

    private fun SetupBtn() {
        binding.btnSendDiscussion.setOnClickListener { addDiscussionMesg() }

        binding.restaurantImage.setOnClickListener {
            val photo = thisbenefit?.photo
            // A tap before the document has loaded, or on a benefit without a photo, does nothing.
            if(photo!=null){
               openPhoto(photo,supportFragmentManager,null,false)


            }
        }


    }



    // Star Rate view

    private fun startListenStar() {
        // get current user and the star document

        Log.e(TAG,"It is Document Ref")
        val mUser=fbuser
        // With no signed-in user no star listener is attached, so StarGiven stays false and
        // StarValue stays at 0.0.
        if (mUser != null) {
            StarRegistration =firestore.
                    collection(resources.getString(R.string.welfareDB)).
                    document(docID).
                    collection("rated").
                    document(mUser.uid). // check current user
                    addSnapshotListener(EventListener { snapshot, e ->
                        if (e != null) {
                            Log.e(TAG, "Listen failed.", e)
                            return@EventListener
                        }

                        // Whether or not the rated document exists, StarChecked becomes true; only
                        // an existing document sets StarGiven and, if it holds a number,
                        // StarValue.
                        if (snapshot != null && snapshot.exists()) {
                            Log.e(TAG, "Star is coming, Current data: " + snapshot.data)
                            StarChecked=true
                            StarGiven=true

                            val rating = snapshot.getDouble("rating")
                            if (rating != null) StarValue = rating
                            mMenuItem?.getItem(0)?.setIcon(ContextCompat.getDrawable(this, R.drawable.ic_stars_yellow_24dp))


                        } else {

                            Log.e(TAG, "Data is NOT incoming ,Current data: null")
                            StarChecked=true
                            StarGiven=false
                        }
                    })
        }

    }





    private fun shareThis() {
       // Sharing does nothing until a Benefit has been loaded.
       if (thisbenefit!= null){
        val sendIntent = Intent()
        sendIntent.setAction(Intent.ACTION_SEND)

           val address_title = binding.restaurantName.text
        val address_city = binding.restaurantCity.text
            // Details are stored as HTML; they are converted to styled text and passed through
            // EmojiCompat before being joined into the message.
            val  details  = EmojiCompat.get().process(myFromHtml(thisbenefit!!.details))

        // if provider info is not blank


           val links1 = if(dataappinfo != "") { "詳細資料：$dataappinfo" } else
           { ""      }

       val links2 = if(dataapplink != "") { "申請表格：$dataapplink" }
       else { ""      }
       // Builds title, subtitle, details, the optional link lines and the date line; when the
       // status label is hidden only the date text is appended, otherwise "status:date".
       val  sentence= "$address_title\n$address_city" +


               "\n\n" + details +" \n\n"+
               links1 +" \n\n "+
               links2 +"\n\n " +



               if (binding.tvnowStatus.visibility==GONE) { binding.tvDate.text } else { "${binding.tvnowStatus.text}:${binding.tvDate.text}" }

        sendIntent.putExtra(Intent.EXTRA_TEXT, "咪走雞 - 社會福利資訊\n\n"+ sentence
        )

        sendIntent.setType("text/plain");
        startActivity(Intent.createChooser(sendIntent, null));
    }

    }


    private fun onBenefitDocLoaded(doc:Benefit) {
       // The callback runs first, so a fragment sees the new document before thisbenefit and the
       // views change.
       callback1?.onDocLoaded(doc)
        thisbenefit=doc
        title =doc.title
        binding.restaurantName.text = doc.title
        binding.restaurantRating.rating = doc.avgRating.toFloat()
        binding.restaurantNumRatings.text = getString(R.string.fmt_num_ratings, doc.numRatings)
        binding.restaurantCity.text = doc.subtitle
        binding.restaurantCategory.text = doc.rewardamt

        // A reward amount of "0" hides the category view, while 4 (View.INVISIBLE) keeps its space
        // in the layout.
        if (doc.rewardamt=="0") binding.restaurantCategory.visibility=4 else binding.restaurantCategory.text = doc.rewardamt

        binding.tvnowStatus.visibility=VISIBLE
        // "0" means applications open all year and "-1" means a date is still to be announced; in
        // both cases no status label is shown.
        if (doc.datestart=="0"){
            binding.tvDate.text = "全年接受申請"
            binding.tvnowStatus.visibility=GONE
        }
        else if (doc.datestart=="-1"){
            binding.tvDate.text = "稍後公布"
            binding.tvnowStatus.visibility=GONE
        }
        else {
            val sdf = SimpleDateFormat("yyyy-MM-dd")
            val sdCheck = sdf.parse(doc.datestart)
            // Formatting today's date and parsing it again drops the time of day, so today
            // compares equal to a start date of the same day.
            val startdate = sdf.parse(sdf.format(Date()))
            if (startdate.compareTo(sdCheck) < 0) {

                binding.tvnowStatus.text = "即將接受申請"
                binding.tvDate.text = "${doc.datestart} 開始"}
            else{
                // Once the start date has passed, an end date of "0" shows all year; otherwise an
                // end earlier than today shows the closed label and any other end shows the open
                // label in red.
                if (doc.dateend=="0") { binding.tvDate.text = "全年接受申請"
                }else {
                    val sdf = SimpleDateFormat("yyyy-MM-dd")
                    val withoutTime = sdf.parse(doc.dateend)

                    if (withoutTime.compareTo(startdate) < 0) {
                        binding.tvnowStatus.text = "已截止申請"
                        binding.tvDate.text = "${doc.dateend} 截止"
                    } else {
                        binding.tvnowStatus.text = "現正接受申請"
                        binding.tvnowStatus.setTextColor(Color.RED)
                        binding.tvDate.text = "${doc.dateend} 截止"
                    } }
            }
        }

        binding.providername.text = doc.providername


        // method holds one digit per application channel. For "103", position 0 is '1' and
        // position 2 is '3', so chk1 and chk3 are checked and visible, while position 1 is '0', so
        // chk2 is hidden. Strings shorter than three characters hide all three boxes.
        if (doc.method!!.length>=3) {



            binding.chk1.isChecked = doc.method!!.substring(0,1)=="1"
            binding.chk2.isChecked = doc.method!!.substring(1,2)=="2"
            binding.chk3.isChecked = doc.method!!.substring(2,3)=="3"
            binding.chk1.visibility = if (doc.method!!.substring(0,1)=="1") VISIBLE else GONE
            binding.chk2.visibility = if (doc.method!!.substring(1,2) =="2") VISIBLE else GONE
            binding.chk3.visibility = if (doc.method!!.substring(2,3)=="3") VISIBLE else GONE

        }else {
            binding.chk1.isChecked =false
            binding.chk2.isChecked = false
            binding.chk3.isChecked = false
            binding.chk1.visibility = GONE
            binding.chk2.visibility = GONE
            binding.chk3.visibility = GONE

        }

      Glide.with(binding.restaurantImage.context)
            .load(doc.photo)
            .into(binding.restaurantImage)


        if (doc.appinfo!!.length>10) {
            if (doc.appinfo!!.substring(0,4) =="http") { dataappinfo= doc.appinfo!!  }
        }

        if (doc.applink!!.length>10) {

            if (doc.applink!!.substring(0,4) =="http") { dataapplink= doc.applink!!  }
        }
    }



    private fun onAddRatingStar() {

        // Only signed-in users get the dialog, which opens at the last rating read by the star
        // listener.
        if (isSigningIn){

            ratingDialog = DiagFragStar(StarValue)
            ratingDialog!!.show(supportFragmentManager, "RatingDialog")



        } else{

            doSigingIfNeeded()
        }

    }

    /**
     * Called by DiagFragStar when the user submits. StarGiven and StarValue let
     * toSubmitStarRatingTask tell a first rating from a changed one; without a user id nothing is
     * written.
     */
    override fun onSubmitStarRating(rating: StarRatingModel) {

        val mUser= fbuser
        val mUserId=mUser?.uid
        if (mUserId != null){
            val t=toSubmitStarRatingTask(benefitDocRef,rating,
                firestore,StarGiven,StarValue,mUserId)

            t
                .addOnSuccessListener (this) { aVoid ->
                    Log.e(TAG, "Add starRating done")
                    val mView = this.findViewById<View>(android.R.id.content)
                    Snackbar.make(mView, "已評分", Snackbar.LENGTH_SHORT)
                        .show()
                }
                .addOnFailureListener (
                this) { e ->
                    Log.e(TAG, "Add rating failed", e)

                    // Show failure message
                    val mView = this.findViewById<View>(android.R.id.content)
                    Snackbar.make(mView, "未能評分，請檢查網絡。", Snackbar.LENGTH_SHORT)
                        .show()
                }
        }

    }


    override fun updateOneDoc(doc: DocumentSnapshot) {
        val benefit = doc.toObject(Benefit::class.java)
        // Snapshots that cannot be mapped to Benefit are ignored, leaving the previous content on
        // screen.
        if (benefit != null) {
            onBenefitDocLoaded(benefit)
        }
    }


    private fun addDiscussionMesg() {
       val progessTask: Task<Void>


       // The raw text is converted to HTML before the guards are checked; the empty-text guard
       // looks at the original text.
       var sb = convertStringToHTML(binding.edTxtDiscussionMesg.text.toString())



        // Checks run in order: non-empty text with no send in progress, then sign-in, then a
        // finished profile, then the swear-word filter. The first failing check decides what the
        // user sees.
        if( binding.edTxtDiscussionMesg.text.toString() != "" && !discussionIsAdding)  {
            if (isSigningIn) {


                if (profilestatus == FirestoreActivity.ProfileStatus.Stage3ProfileCreated ) {
               // detect swear word
                    val allSwear=itemDAOswear.getAllSwear()

                    // checkSwear counts matches against the stored word list; any count above zero
                    // blocks the post.
                    val detected= checkSwear(listOf(binding.edTxtDiscussionMesg.text.toString()), allSwear)
                       if (detected>0) {
                        showAlertDialog( "錯誤", "內容不能含有限制字詞", this)
                     } else {

                    // Create new message
                    val fbUser=fbuser!!
                    val discussionMesg = DiscussionModel(
                        fbUser,
                        sb,
                        1,""
                    )

                    // Set "isThinking" to true in the very beggining when the "publish" button is clicked
                    discussionIsAdding=true
                    // Dismiss keyboard
                    hideKeyboardu(this)

                        // add message under reply ref; bump reply count and update time only when replying inside a discussion
                   progessTask=  addMesgUnderDocument(
                        "discussion",
                        replyDocReference,
                        discussionMesg,firestore,
                        if (replyDocReference.parent.id=="discussion") "replyCount" else null,
                        if (replyDocReference.parent.id=="discussion") "lastupdate" else null,
                        )


                        progessTask
                            .addOnSuccessListener(this) { aVoid ->
                                Log.e(TAG, "Rating added")
                                // Clearing the input on success keeps the same text from being
                                // sent again.
                                binding.edTxtDiscussionMesg.setText("")
                                discussionIsAdding = false


                            }
                            .addOnFailureListener(
                                this
                            ) { e ->
                                Log.e(TAG, "Add rating failed", e)
                                discussionIsAdding = false
                                 val mView = this.findViewById<View>(android.R.id.content)
                                Snackbar.make(mView, "Failed to add discussion", Snackbar.LENGTH_SHORT)
                                    .show()
                            }
                }}

                else {  // setup profile dailog

                    // Users who are signed in but have no finished profile are offered the profile
                    // screen; declining just closes the dialog.
                    showAlertDialogU("錯誤", "需要設定個人檔案，現在設定嗎?", "好的", "暫時不要",
                        { _: DialogInterface?, _: Int ->
                            Log.e(TAG, "OK is clicked")
                            val profileIntent = Intent(this, ActivityProfile::class.java)
                            startActivity(profileIntent)
                        }, this)



                }

            }

            else{ doSigingIfNeeded()

            }

        }


    }









    /**
     * Pages are created lazily, so bfTab1 receives whatever thisbenefit holds at that moment,
     * which may still be null; callback1 delivers the document later. The other pages get only the
     * document id.
     */
    inner class SectionsPagerAdapter2(fa: FragmentActivity, tabcount:Int)
        : FragmentStateAdapter(fa) {

        val tc=tabcount

        override fun getItemCount(): Int {
            return tc
        }

        override fun createFragment(position: Int): Fragment {
            when (position) {
                0 -> return bfTab1(thisbenefit)
                1 -> return bfTab2(docID)
                2 -> return bfTab3(docID)
            }
            // Positions outside 0 to 2 fall back to the first page.
            return bfTab1(thisbenefit)
        }

    }


    /**
     * measuredHeight is 0 until the send frame has been measured.
     */
    val bottomSendFrameHeight: Int
        get() {
            return binding.SendFrame.measuredHeight
        }

    /**
     * When a fragment has registered callback3 it takes over the back press, and the default back
     * runs only if it calls doBackPressed.
     */
    override fun onBackPressed() {
        if (callback3!=null) {
            Log.e(TAG, "callback3 is not NULL")
            callback3?.onBackHit()
        }
        else {
            Log.e(TAG, "callback3 is  NULL")
            super.onBackPressed()
        }
    }
    /**
     * Calls the superclass back handling directly, skipping the callback3 check in onBackPressed.
     */
    fun doBackPressed(){
        super.onBackPressed()
    }

}
