/*
 * Shows one photo in a frameless dialog that fills the screen, with an optional watermark image on
 * top and a close button. Callers set photoUrl and, optionally, photoFN before the view is
 * created, since onViewCreated reads them once. With a file name, the image comes from the app's
 * files directory when that file exists. Otherwise it is shown from the URL while a background
 * coroutine downloads the bitmap with Glide and passes it to saveImage under that name, so a later
 * opening finds the local copy. Without a file name, only the URL is loaded.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.app.Dialog
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogPhotoviewBinding
import com.selrilin.hkwelfare.extension.saveImage
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * watermark only decides whether the overlay image is visible.
 */
class DiagFragPhoto(private val watermark: Boolean = false) : DialogFragment() {

    private var _binding: DialogPhotoviewBinding? = null
    var photoUrl: String? = null
    var photoFN: String? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
        //no frame and theme
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.ThemeDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        Log.e(TAG, "onCreateDialog is called")

        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Log.e(TAG, "onCreateView is called")
        _binding = DialogPhotoviewBinding.inflate(inflater, container, false)
        // Repeats the soft input mode set in onCreateDialog. The dialog is asserted non-null here,
        // so this fragment has to be shown as a dialog rather than embedded in a layout.
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart is called")
        // Applied in onStart, once the dialog window exists, so the dialog covers the whole screen
        // in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(TAG, "onViewCreated is called")

        binding.imgViewWaterMark.visibility = if (watermark) {View.VISIBLE } else {View.GONE}
        // Returning false leaves touches unconsumed, so the overlay does not take them for itself.
        binding.imgViewWaterMark.setOnTouchListener{_: View, _: MotionEvent -> false}

        // the content
        val contextv = requireContext()
        if (photoFN != null) {
            val directory: File = contextv.getFilesDir()
            // Stays true when the directory already exists. If mkdirs fails, no image is loaded
            // for this file name.
            var a: Boolean = true
            if (!directory.exists()) a = directory.mkdirs()
            if (a) {
                val filelocalName = File(directory, photoFN!!)
                if (filelocalName.exists()) {
                    //use local file
                    Log.e(TAG, "file exists")
                    binding.imgView.setImageDrawable(Drawable.createFromPath(filelocalName.toString()))
                } else {
                    //use online file
                    //first save the file for later use
                    val handler = CoroutineExceptionHandler { _, exception ->
                        println("CoroutineExceptionHandler got $exception") }
                        // Glide's submit().get() blocks until the bitmap is ready, so it runs on
                        // the IO dispatcher. A failed download throws inside the coroutine and
                        // reaches the handler, which only prints it.
                        CoroutineScope(Dispatchers.IO).launch(handler) {
                        Log.e(TAG, "before Save")
                        var a = saveImage(Glide.with(contextv)
                            .asBitmap()
                            .load(photoUrl)
                            .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                            .error(android.R.drawable.stat_notify_error)
                            .submit().get(), arrayListOf(photoFN!!), contextv)
                        Log.e(TAG, "after Save, a= "+a)
                    }
                    // Display does not wait for the save; Glide loads the same URL again here for
                    // the view.
                    Glide.with(contextv).load(photoUrl).into(binding.imgView)
                }
            }
            } else {
            // When photoUrl is also null, the image view is left empty.
            if (photoUrl != null) Glide.with(binding.imgView.context).load(photoUrl)
                .into(binding.imgView)
        }
        binding.btnClose.setOnClickListener{dismiss()}

    }
    companion object { const val TAG = "DiagFragPhotoV" }
}
