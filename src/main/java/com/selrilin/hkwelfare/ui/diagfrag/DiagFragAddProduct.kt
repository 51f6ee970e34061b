/*
 * Shows a full-screen dialog form for adding a giveaway item, and on OK hands the chosen category
 * code and a filled JobListModel to the SubmitListener passed in. The category picker is a
 * three-level drill-down: SetupRV0 reuses one RecyclerView and the shared itemsA list, and uses
 * currentView to track the level, moving through cat0, catA, catB and catC. Photos are picked by
 * the host through the listener; once a photo is ready, the host calls back into the
 * photoCallBack2 registered in onStart, which appends thumbnails and counts them in addPhotoNos.
 * The radio groups are linked so that some answers clear or force others. checkInput must pass
 * before getJobData builds the model and saves the two address fields for the next use.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.net.Uri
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

import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager

import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.PhotoUploadNewActivity
import com.selrilin.hkwelfare.adapter.ProductCatAdapter
import com.selrilin.hkwelfare.adapter.ProductSubCatAdapter
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.databinding.DialogAddproductBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_Productcat
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.ui.main.treasure.FragTreasure
import com.selrilin.hkwelfare.ui.main.treasure.tsTab1.viewingAt

import java.util.ArrayList
import java.util.Calendar

class DiagFragAddProduct(
    private val submitlistener: SubmitListener,
    private val defaultCat: Long?,
    private val defaultName: String?): DialogFragment() {
    /**
     * Holds the view binding, which is set in onCreateView; binding throws if it is read before
     * then.
     */
    private var _binding: DialogAddproductBinding? = null
    private val binding get() = _binding!!
    /**
     * The host implements this to start the camera or the gallery, to receive the finished form,
     * and to accept the callback it calls once a picked photo is ready.
     */
    interface SubmitListener {
        fun onCamera()
        fun onPickPhoto()
        fun onSubmit(productcode: Long, thejm: JobListModel)
        fun setupphotocallback(a: FragTreasure.photoCallBack2)
    }
    companion object {
        const val TAG = "DiagAddProduct"
    }
    /**
     * Counts the thumbnails already added to llphoto; it marks where onPhotoPicked resumes in the
     * activity's image list, and checkInput needs it to be at least 1.
     */
    var addPhotoNos = 0
    private var mainAdapter: ProductCatAdapter? = null
    private var subAdapter:ProductSubCatAdapter? = null


    /**
     * Given to the host through setupphotocallback in onStart, so the host can signal that its
     * image list has grown.
     */
    val a:FragTreasure.photoCallBack2 = object : FragTreasure.photoCallBack2 {
        override fun onPhotoPicked() {
            Log.e(TAG, "onPhotoPicked is called")
            Log.e(TAG, ".... addPhotoNos = ${addPhotoNos}")
            Log.e(TAG, ".... photosize = ${(activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray.size}")
            // Adds a thumbnail only for entries past those already shown; for example, with 3
            // images in the list and addPhotoNos at 1, indices 1 and 2 are added and addPhotoNos
            // ends at 3.
            var n = addPhotoNos
            while (n < (activity as ActivityMain).imgSourceResizedToUploadArray.size) {
                val imageView = ImageView(context)
                imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                imageView.adjustViewBounds = true
                // Each thumbnail is a 60dp square with 4dp of margin on the left and right, laid
                // out in the llphoto row.
                val imageViewParams = LinearLayout.LayoutParams(
                    60.toDp(requireContext()),
                    60.toDp(requireContext())
                )
                imageViewParams.setMargins(4.toDp(requireContext()),0,4.toDp(requireContext()),0)
                imageView.layoutParams = imageViewParams
                imageView.setImageURI((activity as ActivityMain).imgSourceResizedToUploadArray[n] as Uri)
                binding.llphoto.addView(imageView)
                addPhotoNos ++
                n++
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The style must be set here, before the dialog is created, for the frameless ThemeDialog
        // look to apply.
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialog)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        var dialog = super.onCreateDialog(savedInstanceState)
        // Pan mode moves the window up so a focused field stays visible above the keyboard,
        // instead of resizing the form.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen; this has to run after the window exists,
        // which is why it is in onStart.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Registers the photo callback again each time the dialog becomes visible.
        submitlistener.setupphotocallback(a)
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = DialogAddproductBinding.inflate(inflater, container, false)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.btnOK.setOnClickListener { onOKClicked() }
        binding.btnCancel.setOnClickListener { onCancelClicked() }
        // currentView starts at cat0, so this call loads the top-level categories and moves the
        // state to catA.
        SetupRV0(null)
        // The back control steps up one category level; when the state is catC (inside a sub-sub
        // list), it rebuilds the subcategory list from the saved catB code.
        binding.tvGoBack.setOnClickListener {
            Log.e(TAG, "Back is clicked, currentView = ${currentView}")
            when(currentView) {
                viewingAt.catB -> {
                    currentView = viewingAt.cat0
                    SetupRV0(null)
                }
                viewingAt.catC -> {
                    currentView = viewingAt.catA
                    SetupRV0(catB)
                }
                else -> {
                    // At the top level there is nothing to go back to, so the back control just
                    // hides the category panel.
                    binding.llCat.visibility = View.GONE
                }
            }
        }
        binding.btnAddPhoto.setOnClickListener {submitlistener.onPickPhoto()}
        binding.btnAddCamera.setOnClickListener {submitlistener.onCamera()}
        binding.tvSelectedCat.setOnClickListener {
            binding.llCat.visibility = if (binding.llCat.visibility == View.GONE) View.VISIBLE else View.GONE
        }


        // The defaults are checked before any change listeners are attached, so setting them does
        // not trigger the linking logic below.
        binding.rb10a.isChecked = true
        binding.rb11a.isChecked = true
        binding.rb7a.isChecked = true
        binding.rb6a.isChecked = true
        binding.rb4a.isChecked = true
        // Fills the address fields with what the last submitted form saved in getJobData.
        val sp = PreferenceManager.getDefaultSharedPreferences(requireContext())
        binding.ed8a.setText(sp.getString("productAdd1", ""))
        binding.ed8b.setText(sp.getString("productAdd2", ""))
        defaultName?.let {
            binding.edText.setText(defaultName)
        }
        // A preset category skips the drill-down: its name is looked up, and targetCat is set so
        // that checkInput accepts it.
        defaultCat?.let {
            binding.tvSelectedCat.text = itemDAOB.catNamebyID(defaultCat)
            binding.tvSelectedCat.setTextColor(Color.rgb(0,0,0))
            targetCat = defaultCat
        }
       

        // Choosing rb2a clears the rb3 answers and disables that group, so the rb3 detail only
        // applies when rb2b is chosen.
        binding.rb2gp.setOnCheckedChangeListener { radioGroup, _ ->
            if (radioGroup.checkedRadioButtonId == binding.rb2a.id) {
                binding.rb3a.isChecked = false
                binding.rb3b.isChecked = false
                binding.rb3gp.isEnabled = false
            } else {
                binding.rb3gp.isEnabled = true
            }
        }
        // Any rb3 choice forces rb2b, which keeps the rb3 answer consistent with the rb2 choice.
        binding.rb3gp.setOnCheckedChangeListener { radioGroup, _ ->
            binding.rb2b.isChecked = true
            if (radioGroup.checkedRadioButtonId == binding.rb3a.id) {
                binding.rb3bdetail.isEnabled = false
            } else {
                binding.rb3bdetail.isEnabled = true
            }
        }

        // rb4a clears every rb5 option and makes their container non-clickable.
        binding.rb4gp.setOnCheckedChangeListener { radioGroup, _ ->
            if (radioGroup.checkedRadioButtonId == binding.rb4a.id) {
                binding.rb5a.isChecked = false
                binding.rb5b.isChecked = false
                binding.rb5c.isChecked = false
                binding.rb5d.isChecked = false
                binding.llrb5gp.isClickable = false
            } else {
                binding.llrb5gp.isClickable = true
            }
        }
        // Choosing rb6b opens the date picker at once; the picked date is stored in mYear, mMonth
        // and mDay.
        binding.rb6gp.setOnCheckedChangeListener { radioGroup, _ ->
            if (radioGroup.checkedRadioButtonId == binding.rb6b.id) {
                doPickDate()
            }
        }
        // rb10b clears both rb11 options; going back to rb10a re-enables them and restores rb11a
        // if neither is checked.
        binding.rb10gp.setOnCheckedChangeListener { radioGroup, _ ->
            if (radioGroup.checkedRadioButtonId == binding.rb10b.id) {
                binding.rb11a.isChecked = false
                binding.rb11b.isChecked = false
                binding.rb11gp.isClickable = false
            } else {
                binding.rb11gp.isClickable = true
                if (!(binding.rb11a.isChecked || binding.rb11b.isChecked)) {
                    binding.rb11a.isChecked = true
                }
            }
        }
        // Any rb11 choice forces rb10a.
        binding.rb11gp.setOnCheckedChangeListener { radioGroup, _ ->
            binding.rb10a.isChecked = true
        }
        binding.rb3bdetail.addTextChangedListener(object: TextWatcher {
            override fun afterTextChanged(s: Editable?) {}
            override fun beforeTextChanged(s: CharSequence?,start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing into the rb3b detail field checks rb3b, so the text always belongs to
                // that choice.
                if ((count > 0) && (!binding.rb3b.isChecked)) {
                    binding.rb3b.isChecked = true
                }
            }
        })
        // Each of the four rb5 options forces rb4b when it is checked, which is the reverse of the
        // clearing done in the rb4gp listener.
        binding.rb5a.setOnCheckedChangeListener { _, b ->
            if (b && (!binding.rb4b.isChecked)) {
                binding.rb4b.isChecked = true
            }
        }
        binding.rb5b.setOnCheckedChangeListener { _, b ->
            if (b && (!binding.rb4b.isChecked)) {
                binding.rb4b.isChecked = true
            }
        }
        binding.rb5c.setOnCheckedChangeListener { _, b ->
            if (b && (!binding.rb4b.isChecked)) {
                binding.rb4b.isChecked = true
            }
        }
        binding.rb5d.setOnCheckedChangeListener { _, b ->
            if (b && (!binding.rb4b.isChecked)) {
                binding.rb4b.isChecked = true
            }
        }
        // Tapping the ll2 area hides the keyboard in two ways: through the extension with the
        // activity, and through the window token of the rb3b detail field.
        binding.ll2.setOnClickListener {
            Log.e(TAG, "Click, hide the keyboard")
            hideKeyboardu(requireActivity())
            hideKeyboardInAndroidFragment(binding.rb3bdetail)
        }
    }
    fun hideKeyboardInAndroidFragment(view: View) {
        val imm: InputMethodManager =
            view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }
    /**
     * Hold the picked date, with a zero-based month as DatePickerDialog returns it; getJobData
     * reads them when rb6b is checked.
     */
    var mYear = 0
    var mMonth = 0
    var mDay = 0
    @SuppressLint("SetTextI18n")
    fun doPickDate() {
        // Get Current Date
        val c = Calendar.getInstance()
        // These are reset to today on each call, so the picker always opens at today rather than
        // at the last pick.
        mYear = c[Calendar.YEAR]
        mMonth = c[Calendar.MONTH]
        mDay = c[Calendar.DAY_OF_MONTH]
        val datePickerDialog = DatePickerDialog(requireContext(),
            { view, year, monthOfYear, dayOfMonth ->
                Log.e(" --- My Fucking --- ", "$year $monthOfYear $dayOfMonth")
                // Adds one to the zero-based month and pads the month and day to two digits; for
                // example, monthOfYear 2 and dayOfMonth 5 give Y-03-05, and monthOfYear 10 and
                // dayOfMonth 12 give Y-11-12.
                var pickedDate = if (monthOfYear < 9) {
                    if (dayOfMonth < 10) {
                        year.toString()+"-0${monthOfYear+1}-0$dayOfMonth"
                    } else {
                        year.toString()+"-0${monthOfYear+1}-$dayOfMonth"
                    }
                } else {
                    if (dayOfMonth < 10) {
                        year.toString()+"-${monthOfYear+1}-0$dayOfMonth"
                    } else {
                        year.toString()+"-${monthOfYear+1}-$dayOfMonth"
                    }
                }
                // Only the rb6b label shows the picked date; the date itself is kept in the three
                // fields below.
                binding.rb6b.text = "有：$pickedDate"
                mYear = year
                mMonth = monthOfYear
                mDay = dayOfMonth
            }, mYear, mMonth, mDay
        )
        datePickerDialog.show()
    }
    /**
     * The drill-down level; SetupRV0 moves it forward one step per call, and the back control
     * moves it back.
     */
    var currentView: viewingAt = viewingAt.cat0
    /**
     * Each branch fills itemsA, builds a fresh adapter whose item clicks call this method again
     * with the clicked row's rcode, and advances currentView. Calls with a null rcode, or when the
     * state is catC, change nothing.
     */
    fun SetupRV0(rcode: Long?) {
        binding.rvCat.layoutManager = LinearLayoutManager(context)
        when(currentView) {
            viewingAt.cat0 -> {
                Log.e(TAG, "step 1.1")
                itemsA.clear()
                itemsA.addAll(itemDAOB.getAllCat())
                Log.e(TAG, "step 1.1a, itemsA count = ${itemsA.size}")
                // itemsA is typed as Any so one list can hold both the top-level and the
                // lower-level category rows; each adapter casts it to its own element type.
                mainAdapter = ProductCatAdapter(itemsA as ArrayList<DM.ListingCatA>, binding.rvCat.context)
                mainAdapter?.setItemClickListener(object : ProductCatAdapter.ItemClick {
                    override fun OnItemClick(v: View, position: Int) {
                        val rcode = (itemsA[position] as DM.ListingCatA).rcode
                        SetupRV0(rcode)
                    }
                })
                currentView = viewingAt.catA
                binding.rvCat.adapter = mainAdapter
                Log.e(TAG, "step 1.2")
            }
            viewingAt.catA -> {
                var thisrcode = rcode
                if (thisrcode != null) {
                    itemsA.clear()
                    itemsA.addAll(itemDAOB.allSubCatWithItems(thisrcode))
                    subAdapter = ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                    subAdapter?.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                        override fun OnItemClick(v: View, position: Int) {
                            val rcode = (itemsA[position] as DM.ListingCatBC).rcode
                            SetupRV0(rcode)
                        }
                    })
                    currentView = viewingAt.catB
                    binding.rvCat.adapter = subAdapter
                    // Remembers the parent code so the back control can rebuild this level from
                    // catC.
                    catB = thisrcode
                }
            }
            viewingAt.catB -> {
                var thisrcode = rcode
                Log.e(TAG, "step 3.1")
                if (thisrcode != null) {
                    itemsA.clear()
                    itemsA.addAll(itemDAOB.allSubSubCatWithItems(thisrcode))
                    Log.e(TAG, "step 3.1, items = $itemsA")
                    subAdapter = ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                    subAdapter?.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                        override fun OnItemClick(v: View, position: Int) {
                            Log.e(TAG, "Setting the name ${(itemsA[position] as DM.ListingCatBC).cname}")
                            // The last level ends the drill-down: the clicked row's name and code
                            // become the selection, and the panel is hidden.
                            binding.tvSelectedCat.text =  (itemsA[position] as DM.ListingCatBC).cname
                            binding.tvSelectedCat.setTextColor(Color.rgb(0,0,0))
                            targetCat = (itemsA[position] as DM.ListingCatBC).rcode
                            binding.llCat.visibility = View.GONE
                        }
                    })
                    currentView = viewingAt.catC
                    binding.rvCat.adapter = subAdapter
                }
            }
            else -> {}
        }
        Log.e(TAG, "done SetupRV0")
    }
    /**
     * Shared by every level, and cleared before each reload; the click handlers index into it, so
     * it always matches the adapter being shown.
     */
    private val itemsA = ArrayList<Any>()
    /**
     * Opened on first use, which happens in onViewCreated, and closed in onDestroyView.
     */
    private val itemDAOB: READ_Productcat by lazy {
        READ_Productcat(requireContext())
    }
    var catB: Long? = 0L

    override fun onDestroyView() {
        super.onDestroyView()
        itemDAOB.close()
    }
    override fun onResume() {
        super.onResume()
        Log.e(TAG, "onResume is called")
        Log.e(TAG, ".... addPhotoNos = ${addPhotoNos}")
        Log.e(TAG, ".... photosize = ${(activity as PhotoUploadNewActivity).imgSourceResizedToUploadArray.size}")
    }

    /**
     * The dialog stays open when validation fails, so the user can fix the field named in the
     * alert.
     */
    private fun onOKClicked() {
        if (checkInput()) {
            val jobListModel = getJobData()
            submitlistener.onSubmit(targetCat, jobListModel)
            dismiss()
        }
    }
    private fun getJobData(): JobListModel {
        val jobListModel = JobListModel().apply {
            this.text = binding.edText.text.toString()
            this.price = 0.0
            this.desc1 = binding.edDetail1.text.toString()
            this.desc2 = binding.edDetail2.text.toString()
            this.desc3a = binding.edDetail3a.text.toString()
            this.desc3b = binding.edDetail3b.text.toString()
            this.desc3c = binding.edDetail3c.text.toString()
            this.isOriginal = binding.rb1a.isChecked
            this.isNew = binding.rb2a.isChecked
            // The stored value is 1 when rb3a is checked and 2 otherwise, including when rb2a made
            // the rb3 group inactive.
            this.conditionStats = if (binding.rb3a.isChecked) 1 else 2
            this.conditionStats2a = binding.rb3bdetail.text.toString()
            this.toTarget1 = binding.rb5a.isChecked
            this.toTarget2 = binding.rb5b.isChecked
            this.toTarget3 = binding.rb5c.isChecked
            this.toTarget4 = binding.rb5d.isChecked
            if (binding.rb6a.isChecked) {
                this.expiryDate = null
            } else {
                val ci = Calendar.getInstance()
                // Calendar.set changes only the date fields, so expiryDate keeps the current time
                // of day.
                ci.set(mYear, mMonth, mDay)
                this.expiryDate = ci.time
                Log.e(TAG, "The Date is $expiryDate , from ymd, = $mYear, $mMonth, $mDay")
            }
            // Maps the four rb7 options to priorities 0, 1 and 2, with rb7d or no choice giving 3.
            this.toPriority = when {
                binding.rb7a.isChecked -> 0
                binding.rb7b.isChecked -> 1
                binding.rb7c.isChecked -> 2
                else -> 3
            }
            this.address1 = binding.ed8a.text.toString()
            this.address2 = binding.ed8b.text.toString()
            this.isFree = true
            this.published = binding.rb10a.isChecked
            this.isPrivate = binding.rb11b.isChecked
        }
        // Saves the two address fields so the next form starts with them filled in.
        PreferenceManager.getDefaultSharedPreferences(requireContext()).edit().apply {
            putString("productAdd1", jobListModel.address1)
            putString("productAdd2", jobListModel.address2)
        }.apply()
        return jobListModel
    }
    /**
     * Checks the fields in form order and stops at the first failure; the rb6 and rb7 checks fail
     * without any alert.
     */
    private fun checkInput(): Boolean {
        if (targetCat < 0) {
            showAlertDialog("錯誤", "物品類別未選擇", requireContext())
            return false
        }
        if (binding.edText.text.toString() == "") {
            showAlertDialog("錯誤", "物品名稱未填寫", requireContext())
            return false
        }
        if (binding.edDetail1.text.toString() == "" &&
            binding.edDetail2.text.toString() == "" &&
            binding.edDetail3a.text.toString() == "" &&
            binding.edDetail3b.text.toString() == "" &&
            binding.edDetail3c.text.toString() == ""
        ) {
            showAlertDialog("錯誤", "填基本資料", requireContext())
            return false
        }
        if (!(binding.rb1a.isChecked || binding.rb1b.isChecked)) {
            showAlertDialog("錯誤", "正版聲明未選擇", requireContext())
            return false
        }
        if (!(binding.rb2a.isChecked || binding.rb2b.isChecked)) {
            showAlertDialog("錯誤", "新舊程度未選擇", requireContext())
            return false
        }
        // The rb3 answers are only required when rb2b is checked, and choosing rb3b also needs its
        // detail text.
        if (binding.rb2b.isChecked) {
            if (!(binding.rb3a.isChecked || binding.rb3b.isChecked)) {
                showAlertDialog("錯誤", "二手程度未選擇", requireContext())
                return false
            } else if (binding.rb3b.isChecked && (binding.rb3bdetail.text.toString() == "")) {
                showAlertDialog("錯誤", "有什麼瑕疵?", requireContext())
                return false
            }
        }
        if (!(binding.rb4a.isChecked || binding.rb4b.isChecked)) {
            showAlertDialog("錯誤", "未有指定對象", requireContext())
            return false
        }
        // rb4b needs at least one rb5 option to be checked.
        if ((binding.rb4b.isChecked) &&
            !(binding.rb5a.isChecked||binding.rb5b.isChecked||
                binding.rb5c.isChecked||binding.rb5d.isChecked)) {
            showAlertDialog("錯誤", "未有指定對象", requireContext())
            return false
        }
        if (!(binding.rb6a.isChecked || binding.rb6b.isChecked)) {
            return false
        }
        if (!(binding.rb7a.isChecked || binding.rb7b.isChecked || binding.rb7c.isChecked || binding.rb7d.isChecked)) {
            return false
        }
        if (binding.ed8a.text.toString() == "" && binding.ed8b.text.toString() == "") {
            showAlertDialog("錯誤", "未有交收地點", requireContext())
            return false
        }
        // addPhotoNos counts only thumbnails added by the photo callback.
        if (addPhotoNos < 1) {
            showAlertDialog("錯誤", "最少一張相片", requireContext())
            return false
        }
        return true
    }
    /**
     * -1 means no category has been chosen yet; it is set by a preset category or by a click at
     * the last level of the drill-down.
     */
    var targetCat: Long = -1
    private fun onCancelClicked() {
        dismiss()
    }
}
