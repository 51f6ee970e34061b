package com.selrilin.hkwelfare.activity

import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.Timestamp
import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.AppTest
import com.selrilin.hkwelfare.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Shared steps of the profile tests: the own profile opened from the bottom navigation. */
abstract class JobsProfileTestBase : AppTest() {
    companion object { const val ME = "91234567" }

    /** Signs in from the app's start and opens the own profile from the bottom navigation. */
    lateinit var mainScreen: org.robolectric.android.controller.ActivityController<ActivityMain>

    fun openMyProfile(): ActivityProfile {
        mainScreen = startMain()
        val main = mainScreen.get()
        signIn(main, ME)
        main.findViewById<BottomNavigationView>(R.id.bottomNav).selectedItemId = R.id.menu_myprofile
        val intent = shadowOf(main).nextStartedActivity
        return Robolectric.buildActivity(ActivityProfile::class.java, intent).setup().get().also { idle(500) }
    }

    fun doc(path: String) = await(db.document(path).get())

    fun confirm() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle(500)
    }

    /** Types [name] into the rename dialog that a tap on the name opens, and submits it. */
    fun rename(pf: ActivityProfile, name: String) {
        pf.findViewById<View>(R.id.tvDisplayName).performClick()
        idle()
        val dialog = (pf.supportFragmentManager.findFragmentByTag("diagTextinput") as DialogFragment).requireView()
        dialog.findViewById<EditText>(R.id.restaurantFormText).setText(name)
        dialog.findViewById<View>(R.id.restaurantFormButton).performClick()
        idle(500)
    }
}
