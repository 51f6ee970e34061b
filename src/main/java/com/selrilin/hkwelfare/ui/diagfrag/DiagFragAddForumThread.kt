/*
 * Shows a full-screen dialog for writing a new forum thread (with a title) or a reply (text only),
 * with optional photos limited by a stored credit count. onResume loads the credits from default
 * shared preferences. The add-photo button either offers an alert that leads to ActivityProfile or
 * asks the listener to pick a photo. onStart registers photoCallback with the listener; each pick
 * then adds thumbnails for the new entries in ActivityMain's upload array. OK passes the title and
 * text to onSubmit and closes the dialog.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.ActivityProfile
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.databinding.DialogAddforumthreadBinding
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.ui.main.FragForum

/**
 * The listener receives the submitted text and photo requests and holds the photo callback;
 * withTitle switches between new-thread mode and reply mode.
 */
class DiagFragAddForumThread(submitlistener: SubmitListener, withTitle: Boolean) : DialogFragment() {
    private val withTitle = withTitle
    private val submitlistener = submitlistener
    private var _binding: DialogAddforumthreadBinding? = null
    private val binding get() = _binding!!
    /**
     * Number of thumbnails added so far, which is also the index of the next array entry to show;
     * the credit check uses it as the count of photos already attached.
     */
    var addPhotoNos: Int = 0
    var isEditing = 0
    /**
     * Refreshed on every resume, so its initial 0 is replaced before the dialog is used.
     */
    var mycredits = 0
    interface SubmitListener {
        fun onSubmit(theTitle: String, theText: String)
        fun onPickPhoto()
        fun setupphotocallback(photocallback: FragForum.photoCallBack2)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No frame, styled by ThemeDialog; the window is sized to the full screen in onStart.
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // With adjust-pan the window shifts to keep the focused field visible when the keyboard
        // opens, instead of resizing the layout.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onStart() {
        super.onStart()

        val dialog: Dialog? = getDialog()
        if (dialog != null) {
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            dialog.getWindow()?.setLayout(width, height)
        }
        // Runs on every start, so the listener always holds this dialog's callback when it
        // delivers a picked photo.
        submitlistener.setupphotocallback(photoCallback)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        _binding = DialogAddforumthreadBinding.inflate(inflater, container, false)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // a reply has no title field
        if (!withTitle) {
            binding.edtxtTitle.visibility = View.GONE
            binding.tvAddNote.text = "回覆討論"
        } else {
            binding.edtxtTitle.visibility = View.VISIBLE
            binding.tvAddNote.text = "新討論題目"
        }
        binding.btnOK.setOnClickListener { onOKClicked() }
        binding.btnCancel.setOnClickListener { onCancelClicked() }
        binding.btnAddPhoto.setOnClickListener {
            Log.e(TAG, "my credit " + mycredits + " ")

            // One more photo must fit within the credits: with 2 credits and 2 photos, 3 > 2 shows
            // the alert; with 1 photo, 2 > 2 is false and the picker is requested.
            if (addPhotoNos + 1 > mycredits) {
                val dialogClickListener =
                    DialogInterface.OnClickListener { _, _ ->
                        Log.e(TAG, "OK is clicked")
                        // The positive button opens the profile screen, where credits can be
                        // topped up.
                        startActivity(Intent(it.context, ActivityProfile::class.java))
                    }
                val context = it.context
                showAlertDialogU(
                    "錯誤",
                    "沒有足夠積分，不能發送照片，要看廣告充值嗎？",
                    "好的",
                    "暫時不要",
                    dialogClickListener, context
                )
            } else {
                if (submitlistener != null) {
                    submitlistener.onPickPhoto()
                }
            }
        }

        // clicking the text field hides the keyboard unless in editing state 2
        binding.edtxtText.setOnClickListener {
            Log.e(TAG, "edtxtText is clicked")
            // Only a value of 2 leaves the keyboard alone; any other value hides it and resets the
            // state to 0.
            if (isEditing == 2) {
                if (isEditing == 0) {
                    isEditing = 2
                }
            } else {
                Log.e(TAG, ".... try hiding KB")
                hideKeyboardInAndroidFragment(binding.edtxtText)
                isEditing = 0
            }
        }

        // Losing focus on either field hides the keyboard, using the window token of the field
        // that lost focus.
        binding.edtxtText.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                hideKeyboardInAndroidFragment(v)
            }
        }
        binding.edtxtTitle.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                hideKeyboardInAndroidFragment(v)
            }
        }

    }

    override fun onResume() {
        super.onResume()
        // Falls back to 10 when no "credits" key is stored; reading it on resume picks up credits
        // gained in ActivityProfile after returning.
        mycredits = PreferenceManager.getDefaultSharedPreferences(requireContext())
            .getInt("credits", 10)
    }

    fun hideKeyboardInAndroidFragment(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun onOKClicked() {
        if (submitlistener != null) {
            // The title field is read even in reply mode, where it is hidden, so onSubmit receives
            // whatever it holds, normally an empty string.
            submitlistener.onSubmit(binding.edtxtTitle.text.toString(), binding.edtxtText.text.toString())
        }
        dismiss()
    }


    private fun onCancelClicked() {
        // dimiss the dialog
        dismiss()
    }

    val photoCallback = object : FragForum.photoCallBack2 {
        override fun onPhotoPicked() {
            Log.e(TAG,  "Photo is picked., addPhotoNos = " + addPhotoNos + ", photosize = " + (activity as ActivityMain).imgSourceResizedToUploadArray.size)
            // Only entries past addPhotoNos are new: with addPhotoNos 1 and an array of size 3,
            // thumbnails for indices 1 and 2 are added and the counter ends at 3; a repeat call
            // with the same size adds nothing.
            if (addPhotoNos < (activity as ActivityMain).imgSourceResizedToUploadArray.size) {
                // add a thumbnail for each newly picked photo
                for (i in addPhotoNos until (activity as ActivityMain).imgSourceResizedToUploadArray.size) {
                    Log.e(TAG, "i is = " + i)
                    val iv = ImageView(context)
                    iv.scaleType = ImageView.ScaleType.CENTER_CROP
                    iv.adjustViewBounds = true;

                    // Each thumbnail is 60 by 60, with the value passed through toDp, and has no
                    // margins.
                    val LLparams = LinearLayout.LayoutParams(60.toDp(requireContext()), 60.toDp(requireContext()))
                    // setMargins(int left, int top, int right, int bottom)
                    LLparams.setMargins(0, 0, 0, 0)
                    iv.layoutParams = LLparams

                    // Each array entry is cast to Uri, so the activity must store Uri objects
                    // there.
                    iv.setImageURI((activity as ActivityMain).imgSourceResizedToUploadArray[i] as Uri)

                    binding.llphoto.addView(iv)

                    // Incremented per added view, keeping the counter equal to the number of
                    // thumbnails shown.
                    addPhotoNos++
                }
            }
        }
    }

    companion object {
        const val TAG = "DiagAddForum"
    }
}
