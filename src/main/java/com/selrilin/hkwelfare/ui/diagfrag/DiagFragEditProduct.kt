/*
 * Shows a full-screen dialog for editing an existing JobListModel. The form is pre-filled from
 * docjobdetail, and listeners tie the radio groups together so that dependent choices stay
 * consistent. OK runs checkInput, then getJobData builds a new JobListModel, which goes to
 * SubmitListener.onSubmit. Existing photo links are shown in llphotoexisting and can be removed
 * through the host ActivityProductDetail. Newly picked images come from the host's
 * imgSourceResizedToUploadArray and are appended to llphoto when photoCallback fires, after
 * onStart registers that callback with the listener. addPhotoNos and existingPhotos together
 * decide whether the at-least-one-photo rule holds.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.annotation.SuppressLint
import android.app.Activity
import android.app.DatePickerDialog
import android.app.DatePickerDialog.OnDateSetListener
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager

import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityProductDetail
import com.selrilin.hkwelfare.activity.base.PhotoUploadNewActivity
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.databinding.DialogEditproductBinding
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATE
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.extension.showAlertDialogU
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure

import java.util.Calendar
import java.util.Date

/**
 * The form shows docjobdetail's values, but submitting builds a fresh JobListModel from the
 * widgets instead of writing into docjobdetail.
 */
class DiagFragEditProduct(private val submitlistener: SubmitListener, private val docjobdetail: JobListModel) : DialogFragment(){

    /**
     * Set in onCreateView; the binding getter below throws if it is read before that point.
     */
    private var _binding: DialogEditproductBinding? = null
    private val binding get() = _binding!!
    private val itemsA = ArrayList<Any>()
    /**
     * Counts how many entries of the activity's imgSourceResizedToUploadArray already have
     * thumbnails, so onPhotoPicked resumes from this index and does not add the same image twice.
     */
    var addPhotoNos = 0
    /**
     * Number of existing photo links still visible: it starts at photos.size, drops by one on each
     * successful removal, and gates deletion, which needs more than one.
     */
    var existingPhotos = 0
    /**
     * Together with mMonth and mDay, this holds the chosen expiry date, with a zero-based month as
     * Calendar uses; mYear of 0 means no date was set, and getJobData then stores null.
     */
    var mYear = 0
    var mMonth = 0
    var mDay = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run in onCreate, before onCreateDialog builds the dialog, for the
        // frameless theme to apply.
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialog)
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val window = dialog.window
        // ADJUST_PAN makes the window pan to keep the focused field visible instead of resizing
        // the layout when the keyboard opens.
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.let{
            val width = ViewGroup.LayoutParams.MATCH_PARENT
            val height = ViewGroup.LayoutParams.MATCH_PARENT
            // Stretches the dialog window to full screen; this happens in onStart because the
            // window is ready to be sized at that point.
            it.window?.setLayout(width, height)
        }
        // Registers photoCallback on each start, so the listener can tell this dialog when the
        // host has finished picking photos.
        submitlistener.setupphotocallback(photoCallback)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // attachToRoot is false because DialogFragment adds the returned root view to the dialog
        // itself.
        _binding = DialogEditproductBinding.inflate(inflater,container,false)
        val dialog = dialog
        val window = dialog!!.window
        window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Pre-filling runs before any listener is attached, so pre-checking rb6b does not open the
        // date picker and the cross-group rules do not fire on load.
        showjobdetail()
        binding.btnOK.setOnClickListener {
            onOKClicked()
        }

        binding.btnCancel.setOnClickListener {
            onCancelClicked()
        }

        binding.btnAddPhoto.setOnClickListener {
            if (submitlistener != null)
                submitlistener.onPickPhoto()
        }



        val rbgpWorking = binding.rb2gp
        // Choosing rb2a clears rb3a and rb3b and disables rb3gp; any other choice enables rb3gp
        // again.
        rbgpWorking.setOnCheckedChangeListener { group, checkedId ->
            if (group.checkedRadioButtonId == binding.rb2a.id){
                binding.rb3a.isChecked = false
                binding.rb3b.isChecked = false
                binding.rb3gp.isEnabled = false
            } else {
                binding.rb3gp.isEnabled = true
            }
        }

        val rbgpReturnPos = binding.rb3gp
        // Choosing rb3a or rb3b forces rb2b on; rb3a also disables the rb3bdetail text, and any
        // other choice enables it.
        rbgpReturnPos.setOnCheckedChangeListener { group, checkedId ->
            if (binding.rb3a.isChecked || binding.rb3b.isChecked)
                binding.rb2b.isChecked = true
            if (group.checkedRadioButtonId == binding.rb3a.id){
                binding.rb3bdetail.isEnabled = false
            }else{
                binding.rb3bdetail.isEnabled = true
            }
        }

        val rbgpGivetoTarget = binding.rb4gp
        // Choosing rb4a clears all four rb5 boxes and makes llrb5gp unclickable; choosing rb4b
        // makes it clickable again.
        rbgpGivetoTarget .setOnCheckedChangeListener { group, checkedId ->
            if (group.checkedRadioButtonId== binding.rb4a.id){
                binding.rb5a.isChecked = false
                binding.rb5b.isChecked = false
                binding.rb5c.isChecked = false
                binding.rb5d.isChecked = false
                binding.llrb5gp.isClickable = false
            } else {
                binding.llrb5gp.isClickable = true
            }
        }

        val rbgpExpiryDate = binding.rb6gp
        // The picker opens only when the selection changes to rb6b, so picking another date means
        // leaving rb6b and selecting it again.
        rbgpExpiryDate.setOnCheckedChangeListener { group, checkedId ->
            if (group.checkedRadioButtonId == binding.rb6b.id){
                doPickDate()
            }
        }

        binding.rb3bdetail.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // count > 0 means characters were inserted, so typing a description selects rb3b,
            // while deleting text does not.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (count > 0 && binding.rb3b.isChecked == false)
                    binding.rb3b.isChecked = true
            }
        })

        // Ticking any one of the four rb5 boxes selects rb4b; unticking a box leaves rb4b as it
        // is.
        binding.rb5a.setOnCheckedChangeListener { _, b ->
            if (b && binding.rb4b.isChecked == false)
                binding.rb4b.isChecked = true
        }

        binding.rb5b.setOnCheckedChangeListener { _, b ->
            if (b && binding.rb4b.isChecked == false)
                binding.rb4b.isChecked = true
        }

        binding.rb5c.setOnCheckedChangeListener { _, b ->
            if (b && binding.rb4b.isChecked == false)
                binding.rb4b.isChecked = true
        }

        binding.rb5d.setOnCheckedChangeListener { _, b ->
            if (b && binding.rb4b.isChecked == false)
                binding.rb4b.isChecked = true
        }

        // Tapping the ll2 area hides the keyboard, both through the helper and directly through
        // rb3bdetail's window token.
        binding.ll2.setOnClickListener{
            Log.e("DiagAddProduct","Click, hide the keyboard")
            hideKeyboardu(requireActivity())
            hideKeyboardInAndroidFragment(binding.rb3bdetail)
        }
    }

    fun hideKeyboardInAndroidFragment(view: View){
        // Uses the view's own context and window token; flags 0 means the keyboard is hidden
        // whether it was opened explicitly or implicitly.
        val imm: InputMethodManager = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }


    /**
     * Copies docjobdetail into the widgets; radio and check states are derived from the model's
     * flags and codes.
     */
    private fun showjobdetail(){
        binding.edText.setText(docjobdetail.text)
        binding.edDetail1.setText(docjobdetail.desc1)
        binding.edDetail2.setText(docjobdetail.desc2)
        binding.edDetail3a.setText(docjobdetail.desc3a)
        binding.edDetail3b.setText(docjobdetail.desc3b)
        binding.edDetail3c.setText(docjobdetail.desc3c)
        binding.ed8a.setText(docjobdetail.address1)
        binding.ed8b.setText(docjobdetail.address2)

        binding.rb3bdetail.setText(docjobdetail.conditionStats2a)

        if (docjobdetail.isOriginal) binding.rb1a.isChecked = true
        else binding.rb1b.isChecked = true

        if (docjobdetail.isNew) binding.rb2a.isChecked = true
        else binding.rb2b.isChecked = true

        // Only the codes 1 and 2 select a button, so any other value leaves rb3gp with nothing
        // selected.
        if (docjobdetail.conditionStats == 1) binding.rb3a.isChecked = true
        else if (docjobdetail.conditionStats == 2) binding.rb3b.isChecked = true

        binding.rb5a.isChecked = docjobdetail.toTarget1
        binding.rb5b.isChecked = docjobdetail.toTarget2
        binding.rb5c.isChecked = docjobdetail.toTarget3
        binding.rb5d.isChecked = docjobdetail.toTarget4
        // rb4a is chosen only when all four targets are false; for example, toTarget2 = true alone
        // selects rb4b.
        if ((docjobdetail.toTarget1 || docjobdetail.toTarget2 || docjobdetail.toTarget3 || docjobdetail.toTarget4) == false)
            binding.rb4a.isChecked = true
        else binding.rb4b.isChecked = true

        // Besides labelling rb6b with the formatted date, this seeds mYear, mMonth and mDay, so
        // getJobData rebuilds the same day if the user leaves the date alone.
        if (docjobdetail.expiryDate != null){
            binding.rb6b.isChecked = true
            val timeinString = MYDATETIMEFORMAT_DATE.format(docjobdetail.expiryDate!!)
            binding.rb6b.text =  "有(${timeinString})"
            val c = Calendar.getInstance()
            c.time = docjobdetail.expiryDate!!
            mYear = c[Calendar.YEAR]
            mMonth = c[Calendar.MONTH]
            mDay = c[Calendar.DAY_OF_MONTH]
        }
        else binding.rb6a.isChecked = true

        // A toPriority outside 0..3 falls back to rb7a, which getJobData then saves as 0.
        when (docjobdetail.toPriority){
            0-> binding.rb7a.isChecked = true
            1-> binding.rb7b.isChecked = true
            2-> binding.rb7c.isChecked = true
            3-> binding.rb7d.isChecked = true
            else -> binding.rb7a.isChecked = true
        }

        val maxIndex = docjobdetail.photos.size - 1
        if (maxIndex >= 0) {
            for (i in 0..maxIndex){
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = true
                // Each existing photo gets a 60dp square thumbnail; Glide shows the fallback
                // drawable if loading fails.
                val llpphoto = LinearLayout.LayoutParams(60.toDp(requireContext()), 60.toDp(requireContext()))
                llpphoto.setMargins(0, 0, 0, 0)
                imageView.layoutParams = llpphoto
                Glide.with(requireContext()).load(docjobdetail.photos.get(i)).error(ContextCompat.getDrawable(
                    requireContext(),
                    R.drawable.notification_template_icon_bg
                )
                ).into(imageView)
                imageView.setOnClickListener {
                    // existingPhotos is read at click time, so once removals bring it down to 1,
                    // further deletions are refused with a notice.
                    if (existingPhotos > 1){
                        val positiveButton = DialogInterface.OnClickListener { _, _ ->
                            removePhoto(i)
                        }
                        showAlertDialogU("注意","要刪除這張照片嗎？","確定","取消",positiveButton,requireContext())
                    } else {
                        showAlertDialog("注意","最少要保留一張照片",requireContext())
                    }
                }
                binding.llphotoexisting.addView(imageView)
            }
        }
        // Set after the loop, from the model's list size, which matches the number of thumbnails
        // just added.
        existingPhotos = docjobdetail.photos.size
    }

    /**
     * The removal is asynchronous; the view changes only in the success listener, and a failure is
     * only logged, so the thumbnail stays.
     */
    private fun removePhoto(pos: Int){
        Log.e(TAG,"a image is clicked at ${docjobdetail.photos.get(pos)}")
        (activity as ActivityProductDetail).removeAphotolink(docjobdetail.photos.get(pos)).addOnSuccessListener {
            Log.e(TAG,"Success remove photolink")
            // The child is hidden with GONE rather than removed, so child positions in
            // llphotoexisting keep matching indices in docjobdetail.photos.
            binding.llphotoexisting.getChildAt(pos).visibility = View.GONE
            existingPhotos--
        }.addOnFailureListener {
            Log.e(TAG,"FAIL remove photolink")
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG,"onResume is called")
        Log.e(TAG,".... addPhotoNos = ${addPhotoNos}")
        // The cast throws ClassCastException if the host activity is not a PhotoUploadNewActivity.
        Log.e(TAG,".... photosize = ${(activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray.size}")
    }

    /**
     * Adds thumbnails only for images from index addPhotoNos up to the current array size. For
     * example, with addPhotoNos 2 and an array of 5, it adds indices 2, 3 and 4 and leaves
     * addPhotoNos at 5.
     */
    val photoCallback = object : FragTreasure.photoCallBack2{
        override fun onPhotoPicked() {
            Log.e(TAG,"onPhotoPicked is called")
            Log.e(TAG,".... addPhotoNos = ${addPhotoNos}")
            Log.e(TAG,".... photosize = ${(activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray.size}")
            for (i in addPhotoNos until (activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray.size){
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = true
                val llpphoto = LinearLayout.LayoutParams(60.toDp(requireContext()), 60.toDp(requireContext()))
                llpphoto.setMargins(0, 0, 0, 0)
                imageView.layoutParams = llpphoto
                imageView.setImageURI((activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray[i])
                binding.llphoto.addView(imageView)
                addPhotoNos++
            }
        }
    }

    companion object {
        const val TAG = "DiagEditProduct"
    }

    /**
     * Implemented by the host: onSubmit receives the edited model, onPickPhoto starts photo
     * selection, and setupphotocallback stores the callback that is later invoked with
     * onPhotoPicked.
     */
    interface SubmitListener {
        fun onSubmit(theText: JobListModel)
        fun onPickPhoto()
        fun setupphotocallback(photocallback: FragTreasure.photoCallBack2)
    }

    private fun onOKClicked(){
        // The dialog closes only when validation passes; on failure it stays open, and most
        // failures show an alert explaining why.
        val mdismiss =  if (checkInput()) true else false
        if (mdismiss){
            val s2 = getJobData()
            if (submitlistener != null)
                submitlistener.onSubmit(s2)
            dismiss()
        }

    }

    /**
     * Checks run in a fixed order and stop at the first failure. An empty edText, or nothing
     * chosen in rb4, rb6 or rb7, returns false without an alert, while the other failures show
     * one.
     */
    private fun checkInput() : Boolean {
        if (binding.edText.text.toString() == "")
            return false
        else if (binding.edDetail1.text.toString() == "" && binding.edDetail2.text.toString() == "" && binding.edDetail3a.text.toString() == "" && binding.edDetail3b.text.toString() == "" && binding.edDetail3c.text.toString() == ""){
            showAlertDialog("錯誤", "填基本資料",requireContext())
            return false
        }
        else if (binding.rb1a.isChecked == false && binding.rb1b.isChecked == false ) {
            showAlertDialog("錯誤", "正版聲明未選擇",requireContext())
            return false
        }
        else if (binding.rb2a.isChecked == false && binding.rb2b.isChecked == false ){
            showAlertDialog("錯誤", "新舊程度未選擇",requireContext())
            return false
        } else if (binding.rb2b.isChecked) {
            if (binding.rb3a.isChecked == false && binding.rb3b.isChecked == false)
            {
                showAlertDialog("錯誤","二手程度未選擇",requireContext())
                return false
            }else if(binding.rb3b.isChecked && binding.rb3bdetail.text.toString() == ""){
                showAlertDialog("錯誤","有什麼瑕疵?",requireContext())
                return false
            }
        }
        if (binding.rb4a.isChecked == false && binding.rb4b.isChecked == false)
            return  false
        else if (binding.rb4b.isChecked){
            if (binding.rb5a.isChecked == false && binding.rb5b.isChecked == false && binding.rb5c.isChecked == false && binding.rb5d.isChecked == false){
                showAlertDialog("錯誤","未有指定對象",requireContext())
                return false
            }
        }

        if (binding.rb6a.isChecked == false && binding.rb6b.isChecked == false)
            return false
        else if (binding.rb7a.isChecked == false && binding.rb7b.isChecked == false && binding.rb7c.isChecked == false && binding.rb7d.isChecked == false)
            return false
        else if (binding.ed8a.text.toString() == "" && binding.ed8b.text.toString() == ""){

            showAlertDialog("錯誤", "未有交收地點",requireContext())
            return false
        }

        // New and existing photos count together; for example, 0 remaining links plus 1 newly
        // picked image passes.
        if (addPhotoNos + existingPhotos < 1 ) {
            showAlertDialog("錯誤", "最少一張相片",requireContext())
            return false // mandatory value
        }

        return true
    }
    /**
     * price is always 0.0 and isFree is always true; every other field is read from the widgets at
     * submit time.
     */
    private fun getJobData(): JobListModel {
        val jobData = JobListModel()

        jobData.price = 0.0
        jobData.text = binding.edText.text.toString()
        jobData.desc1 = binding.edDetail1.text.toString()
        jobData.desc2 = binding.edDetail2.text.toString()
        jobData.desc3a = binding.edDetail3a.text.toString()
        jobData.desc3b = binding.edDetail3b.text.toString()
        jobData.desc3c = binding.edDetail3c.text.toString()
        jobData.isOriginal = binding.rb1a.isChecked
        jobData.isNew = binding.rb2a.isChecked
        // Any state other than rb3a, including neither being checked, is saved as 2.
        jobData.conditionStats = if (binding.rb3a.isChecked) 1 else 2
        jobData.conditionStats2a = binding.rb3bdetail.text.toString()
        jobData.toTarget1 = binding.rb5a.isChecked
        jobData.toTarget2 = binding.rb5b.isChecked
        jobData.toTarget3 = binding.rb5c.isChecked
        jobData.toTarget4 = binding.rb5d.isChecked
        // Calendar.set changes only the year, month and day, so the stored Date keeps the current
        // time of day from getInstance.
        if (binding.rb6a.isChecked == false && mYear != 0){
            val c : Calendar = Calendar.getInstance()
            c.set(mYear,mMonth,mDay)
            jobData.expiryDate = Date(c.timeInMillis)
            Log.e(TAG,"The Date is ${jobData.expiryDate} , from ymd, = ${mYear}, ${mMonth}, ${mDay}")
        } else jobData.expiryDate = null
        // Any state other than rb7a, rb7b or rb7c maps to 3; checkInput has already required one
        // of the four to be checked.
        jobData.toPriority = if (binding.rb7a.isChecked) 0  else if (binding.rb7b.isChecked) 1 else if (binding.rb7c.isChecked) 2 else 3

        jobData.address1 = binding.ed8a.text.toString()
        jobData.address2 = binding.ed8b.text.toString()
        jobData.isFree = true

        // To store the address in preference
        val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
        // Saves the addresses under productAdd1 and productAdd2 in the default preferences; apply
        // writes them in the background without waiting.
        with (sp.edit()){
            putString("productAdd1",jobData.address1)
            putString("productAdd2",jobData.address2)
            apply()
        }

        return jobData
    }


    @SuppressLint("SetTextI18n")
    fun doPickDate() {
        val c = Calendar.getInstance()
        mYear = c[Calendar.YEAR]
        mMonth = c[Calendar.MONTH]
        mDay = c[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(requireContext(),
            OnDateSetListener { view, year, monthOfYear, dayOfMonth ->
                Log.e(TAG,"${year} ${monthOfYear} ${dayOfMonth}")
                // Pads the month and day to two digits and adds 1 to the zero-based month; for
                // example, year Y, monthOfYear 2 and dayOfMonth 5 give "Y-03-05".
                val monthS = if (monthOfYear < 9) {if (dayOfMonth < 10) "$year-0${monthOfYear + 1}-0$dayOfMonth" else "$year-0${monthOfYear + 1}-$dayOfMonth"} else {if (dayOfMonth < 10) "$year-${monthOfYear + 1}-0$dayOfMonth" else "$year-${monthOfYear + 1}-$dayOfMonth"}
                binding.rb6b.text = "有："+monthS
                mYear = year
                mMonth = monthOfYear
                mDay = dayOfMonth
            }, mYear, mMonth, mDay)
        datePickerDialog.show()

    }

    private fun onCancelClicked(){
        // Closes the dialog without calling the listener, so nothing is submitted.
        dismiss()
    }
}
