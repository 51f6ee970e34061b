/*
 * Settings screen built from the preferences XML, where clicks on keyed preferences sign the user
 * out, open a web page, or clear the three local chat tables after a confirmation dialog. It also
 * listens for shared-preference changes, so an edit to TargetList hands the new set to the host
 * activity's FCM subscription update. Every handler casts getActivity() to ActivityMain, so the
 * fragment must be hosted there or the cast throws. The change listener is registered in
 * onCreatePreferences and removed in onDestroy.
 */
package com.selrilin.hkwelfare

import android.content.DialogInterface
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.widget.ImageView
import android.widget.TextView
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.firestore.FirebaseFirestore
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.db.base.DB13MyChatroom
import com.selrilin.hkwelfare.db.base.DB14MyChatMesg
import com.selrilin.hkwelfare.db.base.DB15MyWaitlist
import com.selrilin.hkwelfare.extension.showAlertDialogU

class FragmentSetting : PreferenceFragmentCompat(), ActivityMain.IOnBackPressed , SharedPreferences.OnSharedPreferenceChangeListener {
    lateinit var firestore: FirebaseFirestore
    /**
     * Lazy so requireContext() is only called on first use, inside a click callback, when the
     * fragment is already attached.
     */
    private val itemDAOA by lazy {DB13MyChatroom(requireContext())}
    private val itemDAOB by lazy {DB14MyChatMesg(requireContext())}
    private val itemDAOC by lazy {DB15MyWaitlist(requireContext())}

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        // Load the preferences from an XML resource
        setPreferencesFromResource(R.xml.preferences, rootKey)

        val sharedPreferences = preferenceScreen.sharedPreferences
        // The null-safe call means that with no SharedPreferences, no listener is registered and
        // TargetList edits go unnoticed.
        sharedPreferences?.registerOnSharedPreferenceChangeListener(this)

        firestore = FirebaseFirestore.getInstance()
        // Must run after setPreferencesFromResource, because findPreference only finds keys in the
        // inflated screen; each !! throws if a key is missing from the XML.
        setupBtn()

    }
    private fun setupBtn(){
        findPreference<Preference>("SignOutBtn")!!.setOnPreferenceClickListener {
            Log.e(TAG, "Sign out")
            FirebaseAuth.getInstance().signOut()
            (getActivity() as ActivityMain).findViewById<TextView>(R.id.tvCRtitle).text = ""
            (getActivity() as ActivityMain).findViewById<TextView>(R.id.tvRank).text = ""
            (getActivity() as ActivityMain).findViewById<ImageView>(R.id.navigation_header_img).setImageResource(R.drawable.ic_logo)
            (getActivity() as ActivityMain).checkSigning(false) // the screens read the activity's signed-in state
            // Returning true marks the click as handled by this listener.
            true
        }
        findPreference<Preference>("BtnPriPoly")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            //here for privacy policy button
            val url = "https://app-docs.example/privacy_hkwelfare.html"
            // ACTION_VIEW lets whichever installed app handles the URI show the page.
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
            true
        }
        findPreference<Preference>("BtnUsrAgg")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            //here for user agreement button
            val url = "https://app-docs.example/hkwelfare_terms_conditions.html"
            val i = Intent(Intent.ACTION_VIEW)
            i.data = Uri.parse(url)
            startActivity(i)
            true
        }
        findPreference<Preference>("ClearLocalDB")!!.onPreferenceClickListener = Preference.OnPreferenceClickListener {
            //here for clearing the local database after confirmation
            val positiveButtonClick: (DialogInterface, Int) -> Unit = { dialog: DialogInterface, which: Int ->
                itemDAOA.deleteall()
                itemDAOB.deleteall()
                itemDAOC.deleteall()
            }
            // The deletions sit inside the callback handed to the dialog helper, so they run only
            // when that callback is invoked.
            showAlertDialogU("注意","刪除後，舊的訊息將不能回復，確定嗎？","確定","取消",positiveButtonClick,requireContext())
            true
        }

    }

    override fun onBackPressed(): Boolean {
        Log.e(TAG, "Onbackpressed hit")
        (getActivity() as ActivityMain).showBottomNav(true)
        (getActivity() as ActivityMain).showView(true)
        // Always returns false after making the activity's bottom navigation and view visible
        // again.
        return false
    }

    override fun onSharedPreferenceChanged(p0: SharedPreferences?, p1: String?) {
        Log.e(TAG, "Change listener is hit $p1")
        Log.e(TAG, "Change listener is hit,value ${p0?.getStringSet("TargetList", HashSet())}")
        // Only the TargetList key is acted on; a null key does nothing, and a missing set falls
        // back to an empty HashSet.
        if(p1== "TargetList"){
            (getActivity() as ActivityMain).UpdateFCMSubscriptionFromPreference(p0?.getStringSet("TargetList", HashSet())!!)
        }
    }
    override fun onDestroy() {
        // Unregistered before super.onDestroy() to match the registration in onCreatePreferences.
        preferenceScreen?.sharedPreferences?.unregisterOnSharedPreferenceChangeListener(this)
        super.onDestroy()
    }
    companion object {
        // for the log
        const val TAG = "FragSet"
    }
}
