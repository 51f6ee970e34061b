/*
 * Edits the user's personal data in a dialog: income and asset text fields, four spinners and a
 * single-parent switch. When the view is created, LoadSetting fills the widgets from loadPD. Save
 * reads the widgets back through getPersonalData, writes them to the default shared preferences
 * under keys starting with PD, notifies the FilterListener and dismisses. Reset moves every widget
 * to its first entry and saves at once, while Cancel only dismisses. Spinner positions are stored
 * shifted down by one and shifted back up when loaded.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.DialogPersonaldataBinding
import com.selrilin.hkwelfare.extension.loadPD
import com.selrilin.hkwelfare.isNumeric
import com.selrilin.hkwelfare.model.UM

class DiagFragPersonalData : DialogFragment() {
    /**
     * Implemented by whoever must react after a save; only onSaveClicked calls it, and resetPdata
     * does not.
     */
    interface FilterListener{
        fun onPersonalDataChanged()
    }

    private var _binding: DialogPersonaldataBinding? = null
    private val binding get() = _binding!!
    /**
     * Set either by setListener or, in onAttach, from a host context that implements
     * FilterListener; onAttach runs when the dialog is attached, so it replaces a listener set
     * earlier whenever the host implements the interface.
     */
    private var dialogPDListener: FilterListener? = null

    /**
     * The stored value is the spinner position minus one, so -1 when the "any" entry is selected.
     * LoadSetting adds the one back, so a stored 2 restores position 3.
     */
    private fun getSelectedFamilysize() : Int {
        return if (getString(R.string.value_any_target) == binding.spinnerFamilysize.selectedItem as String) {
            -1
        } else {
            binding.spinnerFamilysize.selectedItemPosition - 1
        }
    }

    /**
     * Same shift as the family size spinner: the "any" text gives -1, otherwise position 1 gives
     * 0.
     */
    private fun getSelectedChildren() : Int {
        return if (getString(R.string.value_any_target) == binding.spinnerChildren.selectedItem as String) {
            -1
        } else {
            binding.spinnerChildren.selectedItemPosition - 1
        }
    }

    private fun getSelectedAge() : Int {
        return if (getString(R.string.value_any_target) == binding.spinnerAge.selectedItem as String) {
            -1
        } else {
            binding.spinnerAge.selectedItemPosition - 1
        }
    }

    private fun getSelectedElderly() : Int {
        return if (getString(R.string.value_any_target) == binding.spinnerElderly.selectedItem as String) {
            -1
        } else {
            binding.spinnerElderly.selectedItemPosition - 1
        }
    }

    /**
     * Builds a snapshot from the current widgets, so it needs the binding and only works while the
     * view exists. Text that is empty or not accepted by isNumeric becomes 0.0 rather than an
     * error.
     */
    fun getPersonalData() : UM.personalData {
        val ans:UM.personalData = UM.personalData()
        if (binding.edTxtIncome.text.toString().isNumeric() && binding.edTxtIncome.text.toString() != "") {
            ans.a = binding.edTxtIncome.text.toString().toDouble()
        } else {
            ans.a = 0.0
        }
        if (binding.edTxtAsset.text.toString().isNumeric() && binding.edTxtAsset.text.toString() != "") {
            ans.b = binding.edTxtAsset.text.toString().toDouble()
        } else {
            ans.b = 0.0
        }
        ans.c = getSelectedAge()
        ans.d = getSelectedElderly()
        ans.e = getSelectedFamilysize()
        ans.g = getSelectedChildren()
        // LoadSetting treats any value above 0 as checked, so the stored 1 restores the switch on
        // and 0 restores it off.
        ans.f = if (binding.switchIsSinglaParent.isChecked) {1} else {0}
        Log.e(TAG, "ans.c,age = "+ ans.c )
        Log.e(TAG, "ans.d ,old ppl= "+ans.d )
        Log.e(TAG, "ans.e, familysize = "+ans.e)
        Log.e(TAG, "ans.g, children nos = "+ans.g)

        return ans
    }


    fun setListener(itemClick: FilterListener) {
        dialogPDListener = itemClick
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogPersonaldataBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        //set listener to button
        binding.btnSave.setOnClickListener{onSaveClicked()}
        binding.btnReset.setOnClickListener{resetPdata()}
        binding.buttonCancel.setOnClickListener{onCancelClicked()}

        // Load the saved personal data into the fields
        LoadSetting()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is FilterListener) dialogPDListener = context
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs each time the dialog resumes, making it as wide as the screen and as tall as its
        // content.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT)

    }

    private fun onSaveClicked(){
        // Save the entered data, notify the listener and dismiss
        SaveSetting(getPersonalData())
        // The preferences edit has already been applied, so the new values are in the in-memory
        // preferences when the callback runs, even if the disk write is still pending.
        dialogPDListener?.onPersonalDataChanged()
        dismiss()
    }

    private fun onCancelClicked() {
        dismiss()
    }

    /**
     * Does nothing when the fragment is detached and context is null. Income and asset are
     * narrowed from Double to Float because shared preferences stores no doubles, so an amount
     * such as 123456789.0 is stored as 123456792. apply() writes to disk in the background.
     */
    private fun SaveSetting(a: UM.personalData){
        context?.let {
            var sharedPreferences = PreferenceManager.getDefaultSharedPreferences(it)
            sharedPreferences!!.edit().apply {
                putFloat("PDincome", a.a.toFloat())
                putFloat("PDasset", a.b.toFloat())
                putInt("PDage", a.c)
                putInt("PDold", a.d)
                putInt("PDfamilysize", a.e)
                putInt("PDisSignalParent", a.f)
                putInt("PDchild", a.g)
                apply()
            }
        }
    }

    /**
     * Reverse of getPersonalData: each spinner selection is the stored value plus one, so a stored
     * -1 selects position 0. Amounts are shown through Double.toString, so an income of 0 appears
     * as 0.0.
     */
    private fun LoadSetting () {
        val a: UM.personalData = loadPD(requireContext())

        binding.edTxtIncome.setText(a.a.toString())
        binding.edTxtAsset.setText(a.b.toString())
        binding.spinnerAge.setSelection(a.c+1)
        binding.spinnerElderly.setSelection(a.d+1)
        binding.spinnerFamilysize.setSelection(a.e+1)
        binding.spinnerChildren.setSelection(a.g+1)
        binding.spinnerAge.setSelection(a.c+1)
        binding.switchIsSinglaParent.isChecked = a.f > 0

    }

    companion object {
        const val TAG = "FilterDialog"
    }

    /**
     * Position 0 makes every spinner read back as -1 through the getters, either by the "any"
     * check or as 0 - 1, and both amounts read back as 0.0. The result is saved at once, but the
     * listener is not notified and the dialog stays open.
     */
    fun resetPdata() {
        binding.spinnerFamilysize?.setSelection(0)
        binding.spinnerChildren?.setSelection(0)
        binding.spinnerAge?.setSelection(0)
        binding.spinnerElderly?.setSelection(0)
        binding.edTxtAsset.setText("0.0")
        binding.edTxtIncome.setText("0.0")
        SaveSetting(getPersonalData())

    }
}
