/*
 * Hosts the main screen: a toolbar, a navigation drawer, a bottom navigation bar and one content
 * container whose fragments are swapped by startFrag. onCreate wires these pieces, starts the
 * Firestore-to-local-database sync, and sets up push messaging and ads. onPause stops the sync,
 * and later resumes restart it, request any ads that failed or were used, and check sign-in again.
 * Hosted fragments talk back through the public callbacks callbackMenu, callback1 and
 * photoListener, and call setupAfterTabOpen to choose the title, toolbar colour and visible menu
 * items for their screen. Features that need an account check isSigningIn and otherwise offer
 * sign-in in a dialog.
 */
package com.selrilin.hkwelfare.activity

import android.annotation.SuppressLint
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.tasks.OnCompleteListener
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.messaging.FirebaseMessaging
import com.selrilin.hkwelfare.FragFeedback
import com.selrilin.hkwelfare.FragmentSetting
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.ads.LoadAdsFn
import com.selrilin.hkwelfare.databinding.ActivityMainBinding
import com.selrilin.hkwelfare.databinding.DrawercontentBinding
import com.selrilin.hkwelfare.db.DBsetup
import com.selrilin.hkwelfare.extension.addCreditsIfTooLow
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.fsdb.UpdateDBfromFireStore
import com.selrilin.hkwelfare.model.NavigModel
import com.selrilin.hkwelfare.ui.custom.ClickListener
import com.selrilin.hkwelfare.ui.custom.RecyclerTouchListener
import com.selrilin.hkwelfare.ui.main.DrawerAdapter
import com.selrilin.hkwelfare.ui.main.FragChatList
import com.selrilin.hkwelfare.ui.main.FragForum
import com.selrilin.hkwelfare.ui.main.notice.FragNotice
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure
import com.selrilin.hkwelfare.ui.main.welfare.FragWelfare
import java.io.File

class ActivityMain : FirestoreActivity() {
    /**
     * Drawer rows in display order. The drawer click handler switches on positions 0, 1 and 2, so
     * reordering this list changes which action each row runs.
     */
    private var items = arrayListOf(
        NavigModel(R.drawable.ic_feedback, "提供意見"),
        NavigModel(android.R.drawable.ic_dialog_info, "網站"),
        NavigModel(R.drawable.ic_exit, "登出")
    )
    /**
     * Created in setupDrawer. It keeps the toolbar's home indicator in step with the drawer and
     * hides the keyboard whenever the drawer opens or closes.
     */
    private var mDrawerToggle: ActionBarDrawerToggle? = null

    /**
     * Implemented by a hosted fragment that wants to hear when native or banner ads finish
     * loading. adsListener forwards those two events to it.
     */
    interface adsLoadedcallback {
        fun onAllmyNativeLoaded()
        fun onAllBannerAdsLoaded()
    }

    /**
     * Implemented by the fragment that currently owns the toolbar buttons. onOptionsItemSelected
     * routes the back, add, favourite and help items to it. onBackBtnClicked returns true when it
     * consumed the press.
     */
    interface MainActMenuCallBack {
        fun onBackBtnClicked(): Boolean
        fun onFavBtnClicked()
        fun onAddBtnClicked()
        fun onHelpBtnClicked()
    }

    /**
     * Null until a fragment registers through setMainActMenucallBack. Every call goes through ?.,
     * so the add, favourite and help items do nothing while it is null.
     */
    var callbackMenu: MainActMenuCallBack? = null
    /**
     * Cleared in onPause, so a fragment must register again through setAdsLoadedFromMainCallBack
     * after a resume to keep getting ad events.
     */
    var callback1: adsLoadedcallback? = null

    /**
     * Checked each time the drawer opens. While it is false, every opening calls listenToMyProfile
     * to refill the header.
     */
    private var didLoadedProfile = false
    private lateinit var bindingActivityMain: ActivityMainBinding
    private lateinit var bindingdrawer: DrawercontentBinding
    lateinit var drawerLayout: DrawerLayout
    /**
     * Bridge from LoadAdsFn to the current fragment. Only the native and adaptive banner
     * completions are passed on through callback1. The reward and interstitial events stop here.
     */
    var adsListener: LoadAdsFn.adsLoadedListener = object : LoadAdsFn.adsLoadedListener {

        override fun onmyRewarded(token: Int) {
        }

        override fun onAllmyNativeLoaded() {

            callback1?.onAllmyNativeLoaded()
        }

        override fun onAllRewardAdsLoaded() {

        }

        override fun onInterstitialAdsLoaded() {

        }

        override fun onAllAdapBannerAdsLoaded() {

            callback1?.onAllBannerAdsLoaded()
        }

    }

    /**
     * Built during field initialisation with this activity as the context, so it exists before
     * onCreate. SetupAds starts the first loads, and onResume reads its flags to decide on
     * reloads.
     */
    var loadadsFn = LoadAdsFn(this,adsListener,this)

    /**
     * Implemented by a content fragment that wants the first say on the back key. Returning true
     * means it handled the press and the activity does nothing more.
     */
    interface IOnBackPressed {
        fun onBackPressed(): Boolean
    }

    /**
     * Registered through setupPhotoLoadCallback. onHavingBmpForUpload notifies it after the base
     * class has the picked photos.
     */
    interface photoCallBack {
        fun onPhotoPicked()
    }
    var photoListener: photoCallBack? = null
    var isListeningProfile = false

    /**
     * The binding must be inflated and set as content before any setup step reads views. firestore
     * must be assigned before SetupDB passes it to UpdateDBfromFireStore.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingActivityMain =  ActivityMainBinding.inflate(layoutInflater)
        // The drawer views live inside the main layout, so the drawer binding is bound onto the
        // same root rather than inflated on its own.
        bindingdrawer = DrawercontentBinding.bind(bindingActivityMain.root)
        setContentView(bindingActivityMain.root)
        // Turns on Firestore's verbose client logging for the whole process.
        FirebaseFirestore.setLoggingEnabled(true)
        firestore = FirebaseFirestore.getInstance()
        checkSigning(false)
        SetupActionBar()
        setupDrawer()
        SetupBottomNav()
        SetupBtn()
        SetupFCM()
        SetupDB()
        CheckifFirstTime()
        SetupAds()
    }
    /**
     * Stopping the sync here keeps Firestore updates from running while the screen is in the
     * background. Later resumes restart it with startListening. The first resume does not, because
     * SetupDB has already started it.
     */
    override fun onPause() {
        super.onPause()
        Log.e(TAG,"onPause is called")
        callback1 = null
        updateDBFS.stopEveryThing()
    }
    override fun onRestart() {
        super.onRestart()
        Log.e(TAG,"onRestart is called")
    }
    /**
     * Assigned in SetupDB during onCreate. onPause and onResume use it, and both always run after
     * onCreate.
     */
    lateinit var updateDBFS: UpdateDBfromFireStore

    // ================================ load menu ================================
    @SuppressLint("RestrictedApi")
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Keeps the inflated menu in mMenuItem so setIconVisible can toggle items later. Applies
        // the welfare layout because FragWelfare is the starting screen. setIconVisible does
        // nothing while mMenuItem is null, so this call makes sure the icons are set once the menu
        // exists.
        Log.e(TAG,"onCreateOptionsMenu is called")
        menuInflater.inflate(R.menu.menu_mainpage_options, menu)
        mMenuItem = menu
        setupAfterTabOpen("welfare")
        return true
    }
    /**
     * Null until onCreateOptionsMenu runs.
     */
    var mMenuItem: Menu? = null
    /**
     * Installs the toolbar as the support action bar with its title text hidden.
     */
    private fun SetupActionBar(){
        val toolbar = findViewById<Toolbar>(R.id.activity_main_toolbar)
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayShowTitleEnabled(false)
    }
    /**
     * Items handled here return true. Any other id falls through to the default handling in the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when(item.itemId){
            R.id.menu_notice ->{
                startFrag(FragNotice())
                return true
            }
            R.id.menu_back -> {
                // A press that no menu callback handles goes back as the device back key does.
                if (callbackMenu?.onBackBtnClicked() != true) {
                    // Only when the content fragment also declines does the superclass back run,
                    // popping the back stack or finishing. This calls the superclass directly and
                    // skips this class's own onBackPressed.
                    val fragment = supportFragmentManager.findFragmentById(R.id.activity_main_content_id)
                    if ((fragment as? IOnBackPressed)?.onBackPressed() != true) super.onBackPressed()
                }
                return true
            }
            R.id.menu_add -> {
                callbackMenu?.onAddBtnClicked()
                return true
            }
            R.id.menu_favourite -> {
                callbackMenu?.onFavBtnClicked()
                return true
            }
            R.id.menu_help -> {
                callbackMenu?.onHelpBtnClicked()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    // ================================ load menu ================================
    private fun SetupBtn(){

    }
    /**
     * Runs its body only while the firsttimeopen preference is missing or true. It subscribes to
     * all five audience topics and then stores false, so later launches skip it.
     */
    private fun CheckifFirstTime(){
        // Get preference
        val mysetting = PreferenceManager.getDefaultSharedPreferences(this)
        // Check if user first open the app or not
        if (mysetting.getBoolean("firsttimeopen", true)){
            Log.e("TAG","First open app, ")
            val topics = arrayListOf<String>()
            topics.add("target_family")
            topics.add("target_student")
            topics.add("target_personal")
            topics.add("target_elderly")
            topics.add("target_sme")
            topics.forEach {
                FCMSubscriptTopics(it,true)
            }
            val editor = mysetting.edit()
            editor.putBoolean("firsttimeopen",false)
            editor.apply()  // save edit
        }
    }

    /**
     * GONE rather than INVISIBLE, so the content takes over the app bar's space while it is
     * hidden.
     */
    fun showView(toState: Boolean){
        if (toState){
            bindingActivityMain.appbarlayout.visibility = View.VISIBLE
        }else{
            bindingActivityMain.appbarlayout.visibility = View.GONE
        }
    }
    /**
     * The local database setup runs first. Then the sync object is built with the firestore
     * instance from onCreate and started. onPause and onResume later stop and restart this same
     * instance.
     */
    private fun SetupDB(){
        DBsetup(this).setupStep1()
        updateDBFS = UpdateDBfromFireStore(this,firestore,this)

        updateDBFS.startEveryThing()
    }
    // ============================ Nav Buttom ============================
    fun SetupBottomNav(){
        // The Boolean each branch returns decides whether the tapped item becomes the selected
        // one. Items that simply open a fragment return true.
        bindingActivityMain.bottomNav.setOnItemSelectedListener { item ->
            when(item.itemId){
                R.id.menu_forum -> {
                    // Each tab tap goes through startFrag, which pushes a back-stack entry.
                    // Tapping forum, then welfare, then forum stacks three entries, one per tap.
                    startFrag(FragForum())
                    true
                }
                R.id.menu_joblist -> {
                    startFrag(FragWelfare())
                    true
                }
                R.id.menu_chatroom -> {
                    if (isSigningIn) {
                        startFrag(FragChatList())
                    }else{
                        // The item is returned as not handled, so the bottom bar keeps the
                        // previous selection while sign-in is offered.
                        showAlertDialogU("錯誤","需要登入才可使用，現在登入嗎?","好的","暫時不要",
                            { dialog, which ->
                                Log.e(TAG,"OK is clicked")
                                doSigingIfNeeded()
                            },this
                        )
                    }
                    isSigningIn
                }
                R.id.menu_treasure -> {
                    startFrag(FragTreasure())
                    true
                }
                R.id.menu_myprofile -> {
                    if (isSigningIn) {
                        startActivity(Intent(this, ActivityProfile::class.java))
                    }else{
                        showAlertDialogU("錯誤","需要登入才可使用，現在登入嗎?","好的","暫時不要",
                            { dialog, which ->
                                Log.e(TAG,"OK is clicked")
                                doSigingIfNeeded()
                            },this
                        )
                    }
                    // As with the chatroom item, a signed-out tap leaves the selection unchanged.
                    // When signed in, the profile item becomes selected even though the profile
                    // opens as its own activity.
                    isSigningIn
                }
                else -> false
            }
        }
    }
    // ============================ Nav Buttom ============================

    private fun updateDrawerAdapter(highlightItemPos: Int) {
        // Replaces the adapter with a new one built from items and highlightItemPos, instead of
        // changing the existing adapter.
        drawerAdapter = DrawerAdapter(items, highlightItemPos)
        bindingdrawer.navigationRv.adapter = drawerAdapter
        drawerAdapter.notifyDataSetChanged()
    }
    /**
     * GONE removes the bar's space from the layout. The settings screen hides it before it opens.
     */
    fun showBottomNav(toState: Boolean){
        if (toState){
            bindingActivityMain.bottomNav.visibility = View.VISIBLE
        }else{
            bindingActivityMain.bottomNav.visibility = View.GONE
        }
    }

    /**
     * Assigned by updateDrawerAdapter(0) in setupDrawer before anything else reads it.
     */
    private lateinit var drawerAdapter: DrawerAdapter

    /**
     * These four fields are filled in SetupFCM from the launching intent's extras when a matching
     * key is present. Otherwise they stay empty.
     */
    var productID = ""
    var productCat = ""
    var docID = ""
    var chatroomID = ""
    // ================================ Drawer ================================
    private fun setupDrawer() {
        // Assigned first because startFrag and the delayed drawer closes below use it.
        drawerLayout = findViewById(R.id.drawer_layout)
        // Installs the bound toolbar as the action bar again. The drawer toggle and the
        // supportActionBar!! calls at the end of this method rely on it.
        setSupportActionBar(bindingActivityMain.activityMainToolbar)
        bindingdrawer.navigationRv.layoutManager = LinearLayoutManager(this)
        bindingdrawer.navigationRv.setHasFixedSize(true)

        Log.e(TAG, "Add on Item Touch");
        // RecyclerTouchListener turns taps on the drawer list into onClick calls with the row
        // position. Positions follow the order of items.
        bindingdrawer.navigationRv.addOnItemTouchListener(
            RecyclerTouchListener(
                this,
                object : ClickListener {
                    override fun onClick(view: View, position: Int) {
                        Log.e(TAG, "Menu clicked at position = " + position);
                        // Row 0 opens feedback and needs sign-in. Row 1 opens a fixed web page in
                        // whatever app handles ACTION_VIEW. Row 2 asks for confirmation before
                        // signing out.
                        when (position) {
                            0 -> {
                                if (isSigningIn) {
                                    startFrag(FragFeedback())
                                }else{
                                    showAlertDialogU("錯誤","需要登入才可使用，現在登入嗎?","好的","暫時不要",
                                        { dialog, which ->
                                            Log.e(TAG,"OK is clicked")
                                            doSigingIfNeeded()
                                        },this@ActivityMain
                                    )
                                }
                            }

                            1 ->{
                                val url = "https://welfare-app.example/welfare.html"
                                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                startActivity(intent);
                            }
                            2 -> {
                                showAlertDialogU(
                                    "錯誤","確定要登出嗎？","好的","暫時不要",
                                    { dialog, which ->
                                        Log.e(TAG,"OK is clicked")
                                        // After signing out, the header is reset to the logo with
                                        // blank name and rank. Then checkSigning refreshes the
                                        // base class's sign-in state. The drawer close and the
                                        // confirmation message are posted to the main thread 200
                                        // ms later.
                                        FirebaseAuth.getInstance().signOut()
                                        bindingdrawer.tvCRtitle.text = ""
                                        bindingdrawer.tvRank.text = ""
                                        bindingdrawer.navigationHeaderImg.setImageResource(R.drawable.ic_logo)
                                        checkSigning(false)
                                        Handler(Looper.getMainLooper()).postDelayed({
                                            drawerLayout.closeDrawer(Gravity.START)
                                            showAlertDialog("訊息","已登出",this@ActivityMain)
                                        },200)
                                    },this@ActivityMain
                                )
                            }
                        }
                        // Only row 2 moves the highlight, because rows 0 and 1 open another
                        // screen. The highlight moves as soon as the row is tapped. So tapping
                        // sign-out and then declining still leaves row 2 highlighted.
                        if (position != 1 && position  != 0){
                            updateDrawerAdapter(position)
                        }
                    }
                }
            ) as RecyclerView.OnItemTouchListener
        )

        // The inbox and karma labels only warn when the user is signed out. A tap from a signed-in
        // user does nothing here.
        bindingdrawer.tvInbox.setOnClickListener{
            if (!isSigningIn){
                val title = getString(R.string.SignInWarningTitle)
                val body = getString(R.string.SignInWarningBody)
                showAlertDialog(title,body,this)
            }
        }
        bindingdrawer.tvKarma.setOnClickListener {
            if (!isSigningIn){
                val title = getString(R.string.SignInWarningTitle)
                val body = getString(R.string.SignInWarningBody)
                showAlertDialog(title,body,this)
            }
        }

        // The settings text and the settings icon do the same thing: hide the bottom bar, then
        // open settings on the back stack.
        bindingdrawer.drawerSetting.setOnClickListener {
            showBottomNav(false)
            startFrag(FragmentSetting())
        }
        bindingdrawer.imgSetting.setOnClickListener {
            showBottomNav(false)
            startFrag(FragmentSetting())
        }
        // Signed-in users go to their profile. Otherwise the tap starts sign-in.
        bindingdrawer.navigationHeaderImg.setOnClickListener {
            if (isSigningIn) {
                Log.e(TAG,"fbuser is NOT null")
                startActivity(Intent(this, ActivityProfile::class.java))
            }else{
                Log.e(TAG,"fbuser is null")
                doSigingIfNeeded()
            }
        }

        // Highlights the first row at start-up.
        updateDrawerAdapter(0)

        // Base fragment, not added to the back stack. It is added only when no fragment was
        // restored, so a recreated activity keeps its current screen.
        if (supportFragmentManager.findFragmentById(R.id.activity_main_content_id) == null) {
            // Uses replace without addToBackStack. Back from this screen therefore finishes the
            // activity instead of leaving an empty container.
            supportFragmentManager.beginTransaction()
                    .replace(R.id.activity_main_content_id,
                    FragWelfare()
                    )
                .commit()
        }

        // Posts a drawer close 200 ms later, so the drawer ends up closed after start-up even if
        // its open state was restored.
        Handler(Looper.getMainLooper()).postDelayed({
            drawerLayout.closeDrawer(Gravity.START)
        },200)
        val toolbar = bindingActivityMain.activityMainToolbar

        // On both open and close, the toggle hides the soft keyboard for the focused view. Opening
        // also refills the profile header while didLoadedProfile is false.
        mDrawerToggle = object : ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open,
            R.string.navigation_drawer_close) {
            override fun onDrawerClosed(drawerView: View) {
                super.onDrawerClosed(drawerView)
                try {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val view1 = this@ActivityMain.currentFocus
                    // If nothing has focus, the token passed is null.
                    inputManager.hideSoftInputFromWindow(view1?.windowToken, 0)
                } catch (e: Exception) {
                    e.stackTrace
                }
            }

            override fun onDrawerOpened(drawerView: View) {
                Log.e(TAG,"Drawer is opened")
                super.onDrawerOpened(drawerView)
                try {
                    val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    val view = this@ActivityMain.currentFocus

                    // When nothing has focus, view!! throws. The catch logs the error, and the
                    // profile check below still runs.
                    inputManager.hideSoftInputFromWindow(view!!.windowToken, 0)
                } catch (e: Exception) {
                    e.stackTrace
                    Log.e(TAG,"Error is ... drawer, e = $e")
                }


                if (!didLoadedProfile){
                    Log.e(TAG,"Start listen to my Profile")
                    listenToMyProfile()
                }

            }
        }
        // Registers the toggle for drawer events. syncState then makes the indicator match the
        // drawer's current open or closed state.
        drawerLayout.addDrawerListener(mDrawerToggle!!)
        mDrawerToggle!!.syncState()

        bindingdrawer.navigationHeaderImg.setImageResource(R.drawable.ic_logo)
        bindingdrawer.navigationLayout.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary))

        // Enables the home button and shows a custom indicator icon in the toolbar.
        supportActionBar!!.setHomeButtonEnabled(true)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_logo_icon)

    }

    /**
     * Fills the drawer header once from fbuser. It shows the display name, and the uid's last five
     * characters after a "(**" prefix. For example, a uid ending in ab12Z shows (**ab12Z). When
     * signed out, nothing changes.
     */
    private fun listenToMyProfile(){
        Log.e(TAG,"listenToMyProfile is called")
        if (isSigningIn) {
            bindingdrawer.tvCRtitle.text =
                fbuser!!.displayName.toString()
            bindingdrawer.tvRank.text =
                "(**" + fbuser!!.uid.takeLast(5) + ")"

            // Show the locally saved profile photo, if any
            var filePath = this.filesDir
            // This check fails only when the files directory can neither be found nor created.
            if (filePath.exists() || filePath.mkdirs()) {
                // The photo file is per user: user_profile_photo_<uid>.jpg. If no such file
                // exists, the header keeps whatever image it already shows.
                val temp_file_name = "user_profile_photo_" + fbuser!!.uid + ".jpg"
                val mFile = File(filePath, temp_file_name)
                if (mFile.exists()) {
                    Log.e(TAG,"file exists")
                    val drawable = Drawable.createFromPath(mFile.toString())
                    bindingdrawer.navigationHeaderImg.setImageDrawable(drawable)
                }
            }
        }




    }

    private fun startFrag(tFrag: Fragment){
        // Each call replaces the container content and pushes a back-stack entry named after the
        // fragment's class. Back therefore returns to the previous screen, down to the welfare
        // base screen added in setupDrawer. The drawer is closed 200 ms later.
        supportFragmentManager.beginTransaction()
            .replace(R.id.activity_main_content_id,
                tFrag
            )
            .addToBackStack(tFrag::class.java.simpleName)
            .commit()


        Handler(Looper.getMainLooper()).postDelayed({
            drawerLayout.closeDrawer(Gravity.START)
        },200)
    }
    // ================================ Drawer ================================


    // ============================================ FCM============================================
    private fun SetupFCM(){
        // Notification channels exist only on API 26 and later. Creating a channel with an id that
        // already exists does not add a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelId = getString(R.string.default_notification_channel_id)
            val channelName = getString(R.string.default_notification_channel_name)
            val notificationManager = getSystemService(NotificationManager::class.java)
            notificationManager?.createNotificationChannel(
                NotificationChannel(channelId,
                    channelName, NotificationManager.IMPORTANCE_LOW))
        }
        // Copies the four known keys from the launching intent's extras into the fields as
        // strings. Every key is logged. A key holding a null value becomes the text "null".
        intent.extras?.let {
            for (key in it.keySet()) {
                val value = intent.extras?.get(key)
                Log.d(TAG, "Key: $key Value: $value")
                when (key) {
                    "productID"-> productID = value.toString()
                    "productCat"-> productCat = value.toString()
                    "docID"-> docID = value.toString()
                    "chatroomID"-> chatroomID = value.toString()
                }
            }
        }
        // Passing false fetches and saves the token without showing a toast.
        this.ShowMyFCMID(false)
    }

    /**
     * Stores the token under FCMToken in the default preferences, overwriting any earlier value.
     */
    private fun SaveFCMID(theID: String) {
        // Get preference
        val mysetting = PreferenceManager.getDefaultSharedPreferences(this);
        val editor = mysetting.edit()
        // Save
        editor.putString("FCMToken", theID)
        editor.apply()  // save edit
    }

    /**
     * Asynchronous: the listener runs when the token task completes. On failure it logs and
     * returns before saving, so the stored token is left as it was. The toast appears only when
     * toshow is true.
     */
    fun ShowMyFCMID(toshow: Boolean){
        FirebaseMessaging.getInstance().token.addOnCompleteListener(OnCompleteListener { task ->
            if (!task.isSuccessful) {
                Log.e(TAG, "getInstanceId failed", task.exception)
                return@OnCompleteListener
            }

            // Get the FCM token
            val token = task.result

            // Log and toast
            val msg = getString(R.string.msg_token_fmt, token)


                // Save the FCMtoken
                SaveFCMID(token.toString())

                Log.e(TAG,msg)
            if (toshow) {
                Toast.makeText(baseContext, msg, Toast.LENGTH_SHORT).show()
            }

        })
    }

    /**
     * isReg true subscribes to the topic and false unsubscribes. The outcome is only logged. The
     * listener is bound to this activity, so Play services drops it if the activity stops before
     * the task completes.
     */
    private fun FCMSubscriptTopics(topic: String,isReg: Boolean){
        if (isReg) {
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                .addOnCompleteListener(this) { task ->
                    var msg = getString(R.string.msg_subscribed, topic)
                    if (!task.isSuccessful) {
                        msg = getString(R.string.msg_subscribe_failed, topic)
                    }
                    Log.e(TAG, msg)

                }
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic)
                .addOnCompleteListener(this) { task ->
                    var msg = getString(R.string.msg_subscribed, topic)
                    if (!task.isSuccessful) {
                        msg = getString(R.string.msg_subscribe_failed, topic)
                    }
                    Log.e(TAG, msg)

                }
        }
    }

    /**
     * For example, pref {"target_student", "other"} subscribes target_student, unsubscribes the
     * other four topics and ignores "other".
     */
    fun UpdateFCMSubscriptionFromPreference(pref: Set<String>){
        // Subscribe to the known topics in pref, unsubscribe from the others
        Log.e("TAG", "I m hit")
        // Keep this list identical to the one in CheckifFirstTime. A topic missing here is never
        // subscribed or unsubscribed.
        val topics = arrayListOf<String>()
        topics.add("target_family")
        topics.add("target_student")
        topics.add("target_personal")
        topics.add("target_elderly")
        topics.add("target_sme")

        // Known topics in pref are subscribed and the known topics left out of pref are
        // unsubscribed, so unticking a topic stops its messages.
        topics.forEach {
            FCMSubscriptTopics(it, pref.contains(it))
        }

    }


    // ============================================ FCM============================================
    var onLoadingFirstTime = true
    /**
     * The first resume only applies the welfare toolbar layout. Later resumes restart the sync,
     * request ads that failed or were used, and check sign-in again.
     */
    override fun onResume() {
        super.onResume()
        if(onLoadingFirstTime){
            Log.e("MainActivity", "OnResume, isFirsttime")
            onLoadingFirstTime = false
            setupAfterTabOpen("welfare")
        }else{
            Log.e("MainActivity", "OnResume, NOT isFirsttime")
            updateDBFS.startListening() // onPause stopped the catalogue sync
            // && binds tighter than ||, so the test reads: load failed, or (not loading and next
            // ad requested), or nothing loaded. The inner test still loads only when nothing is
            // loaded or a next ad was requested. For example, AdsFullLoadFail true, loadedFullAds
            // true and reqLoadNextFullAds false pass the outer test but start no load.
            if (loadadsFn.AdsFullLoadFail || !loadadsFn.mFullAdIsLoading &&loadadsFn.reqLoadNextFullAds ||  !loadadsFn.loadedFullAds)//
            {
                Log.e("ActivityMain", "AdsFull load is fail, now call loadads again")
                // reload Full Ads
                if(!loadadsFn.loadedFullAds || loadadsFn.reqLoadNextFullAds) loadadsFn.loadInterstitialAd() // load Full ADs if needed
            }
            if (loadadsFn.AdsNattiveLoadFail ||  !loadadsFn.loadedNativeAds){
                // A new native load starts only when none is loaded or the loaded one was used.
                // The banner check below follows the same pattern with its own flags.
                if(!loadadsFn.loadedNativeAds || loadadsFn.loadedNativeAdsWasUsed)loadadsFn.loadNativeAds()
            }
            if (loadadsFn.AdsBannerLoadFail  || !loadadsFn.loadedBannerAds){
                if(!loadadsFn.loadedBannerAds || loadadsFn.loadedBannerAdsWasUsed)loadadsFn.loadBannerAds()
            }
            if (isSigningIn){
                // A signed-in user whose profile is not yet at Stage3ProfileCreated, and any
                // signed-out user, goes through checkSigning again. A signed-in user with a
                // created profile skips it.
                if (profilestatus != FirestoreActivity.ProfileStatus.Stage3ProfileCreated){ // profile not yet created

                    checkSigning(false)

                }


            }else{
                checkSigning(false)
            }
        }
        // Runs on every resume, including the first.
        addCreditsIfTooLow(5, this)

    }

    // Shows each menu item whose flag is 1 and hides the others
    private fun setIconVisible(visibility: ArrayList<Int>){
        val menu = mMenuItem
        if (menu != null) {
            // Flags match menu items by index, in the menu's own order. A list shorter than the
            // menu leaves the remaining items as they were.
            for (i in 0 until visibility.size) {
                menu.getItem(i).isVisible = visibility[i] == 1
            }
        }
    }

    // ============================================= ONBACKPRESSED = =============================================
    override fun onBackPressed() {
        val fragment =
            supportFragmentManager.findFragmentById(R.id.activity_main_content_id)

        // Unlike the toolbar back item, the fragment is asked before callbackMenu here.
        // callbackMenu is asked only when the fragment does not implement IOnBackPressed. If
        // neither applies, the key does nothing.
        if (fragment != null && fragment is IOnBackPressed) {
            Log.e(TAG, "OnBackPressed is Hit in MainActivity, IOnBackPressed is NOT NULL")
            if (!((fragment as IOnBackPressed).onBackPressed())) {
                super.onBackPressed()
            }
        } else {
            Log.e(TAG, "OnBackPressed is Hit in MainActivity, IOnBackPressed is  NULL")
            if (callbackMenu!=null){
                if (callbackMenu?.onBackBtnClicked()!!) {
                    Log.e(TAG,"onBackPressed is handled by callbackMenu")
                }
                else {
                    Log.e(TAG,"onBackPressed is NOT handled by callbackMenu, so do it here")
                    super.onBackPressed()
                }

            }
        }
    }
    // ============================================= ONBACKPRESSED = =============================================

    fun setupAfterTabOpen(fragname: String){
        // Hosted fragments call this with a screen key. The first when sets the activity title,
        // and the second sets the menu flags and the toolbar colour. Any key not listed gets the
        // default title, no visible items and the non-treasure colour.
        Log.e("MainActivity", "setupAfterTabOpen is called for '$fragname'")
        when (fragname){
            "treasure-1", "treasure-2", "treasure-3", "treasure-4", "treasure-5", "treasure-1b" -> {
                // All six treasure keys share one title taken from resources.
                title = getString(R.string.treasure)
            }
            "notice" -> {
                title = "系統訊息"
            }
            "welfare" -> {
                title = "福利"
            }
            "chatroom" -> {
                title = "聊天室"
            }
            "forum-1" -> {
                title = "討論區"
            }
            "forum-2" -> {
                title = "討論區"
            }
            "forum-3" -> {
                title = "討論區"
            }
            else -> {
                title = "咪走雞"
            }
        }
        when(fragname){
            "treasure-1" -> {
                // Flags are read by menu index. For example, "treasure-3" below shows items 0, 2
                // and 4, while "welfare" shows only item 3.
                setIconVisible(arrayListOf(1,0,1,0,0))
                // Every treasure key uses this one toolbar colour. All other keys, including the
                // fallback, use the other colour.
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "treasure-2" -> {
                setIconVisible(arrayListOf(0,1,1,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "treasure-3" -> {
                setIconVisible(arrayListOf(1,0,1,0,1))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "treasure-4" -> {
                setIconVisible(arrayListOf(0,1,1,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "treasure-5" -> {
                setIconVisible(arrayListOf(0,0,0,0,1))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "treasure-1b" -> {
                setIconVisible(arrayListOf(0,1,1,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#00B050"))
            }
            "welfare" -> {
                setIconVisible(arrayListOf(0,0,0,1,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            "chatroom" -> {
                setIconVisible(arrayListOf(0,0,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            "notice" -> {
                setIconVisible(arrayListOf(0,1,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            "forum-1" -> {
                setIconVisible(arrayListOf(0,0,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            "forum-2" -> {
                setIconVisible(arrayListOf(0,1,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            "forum-3" -> {
                setIconVisible(arrayListOf(1,1,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
            else -> {
                setIconVisible(arrayListOf(0,0,0,0,0))
                bindingActivityMain.activityMainToolbar.setBackgroundColor(Color.parseColor("#0384BD"))
            }
        }
    }


    // ============================================= Ads =============================================
    fun SetupAds(){
        Log.e(TAG,"SetupAds is called")
        // Called last in onCreate, after the views and the ad listener exist. The five flags are
        // options of LoadAdsFn.Setup1.
        loadadsFn.Setup1(true,true,true,true,false)
    }
    /**
     * Only one fragment is served at a time: a later call replaces the earlier one, and passing
     * null detaches.
     */
    fun setMainActMenucallBack(tcallback: MainActMenuCallBack?){
        callbackMenu = tcallback
    }

    /**
     * Same replacement rule as setMainActMenucallBack. onPause also clears this value.
     */
    fun setAdsLoadedFromMainCallBack(tcallback1: adsLoadedcallback?){
        callback1 = tcallback1
    }
    // ============================================= Ads =============================================


    fun LoadSetting() {
        // Get preference
        val mysetting = PreferenceManager.getDefaultSharedPreferences(this)

        val editor = mysetting.edit()

        SaveSetting()


    }

    fun SaveSetting() {
        // Get preference
        val mysetting = PreferenceManager.getDefaultSharedPreferences(this)
        // Get editor of the preference
        val editor = mysetting.edit()
        editor.apply()  // save edit

    }

    val bottomNavigationBarHeight: Int get() {
        // measuredHeight is in pixels and is 0 until the bar has gone through its first measure
        // pass.
        return bindingActivityMain.bottomNav.measuredHeight
    }
    fun getBottomNavigationBarAndTopHeight(): Int {
        // Sum of the bottom bar and app bar heights in pixels. For example, 56 plus 64 gives 120.
        return bindingActivityMain.bottomNav.measuredHeight + bindingActivityMain.appbarlayout.measuredHeight
    }
    // ============================ Image handling Section ========================
    override fun onHavingBmpForUpload() {
        // The base class runs first, which leaves the picked images in its upload arrays. Then
        // photoListener is told. Without a registered listener, only the logging happens.
        super.onHavingBmpForUpload()
        Log.e(TAG, "photos URI is obtained.")
        Log.e(TAG, "imgSourceToUploadArray.size = ${imgSourceToUploadArray.size}")
        Log.e(TAG, "imgSourceResizedToUploadArray.size = ${imgSourceResizedToUploadArray.size}")
        photoListener?.onPhotoPicked()
    }
    fun setupPhotoLoadCallback(listener: photoCallBack){
        photoListener = listener
    }
    companion object {
        private const val TAG = "MainActivity"
    }

    // ============================ Image handling Section ========================

    fun setAppBar(toState: Boolean) {
        // Expands or collapses the app bar. The one-argument setExpanded animates the change.
        bindingActivityMain.appbarlayout.setExpanded(toState)
    }

}
