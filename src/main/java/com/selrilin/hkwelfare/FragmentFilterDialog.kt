package com.selrilin.hkwelfare

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Spinner

import androidx.fragment.app.DialogFragment

import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.databinding.DialogFiltersBinding

/**
 * Filter choices for the benefit list. Spinner item 0 is "any"; item n of the target
 * (spinnerCategory), type (spinnerCity) and provider (spinnerPrice) spinners is code "n" of
 * Filters. spinnerSort item 1 sorts by popularity, any other by rating.
 */
class FragmentFilterDialog : DialogFragment() {

    interface FilterListener {
        fun onFilter(filters: Filters)
    }

    private var _binding: DialogFiltersBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!
    var listener: FilterListener? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = DialogFiltersBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.buttonSearch.setOnClickListener { onSearchClicked() }
        binding.buttonCancel.setOnClickListener { dismiss() }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private fun onSearchClicked() {
        listener?.onFilter(getFilters())
        dismiss()
    }

    /**
     * "any" (or no selection) leaves the field null, which Filters reads as no filter.
     */
    private fun selectedCode(spinner: Spinner): String? {
        val pos = spinner.selectedItemPosition
        return if (pos > 0) pos.toString() else null
    }

    private fun getFilters(): Filters {
        val filters = Filters()
        filters.btarget = selectedCode(binding.spinnerCategory)
        filters.btype = selectedCode(binding.spinnerCity)
        filters.bprovider = selectedCode(binding.spinnerPrice)
        filters.sortBy = if (binding.spinnerSort.selectedItemPosition == 1) "numRatings" else "avgRating"
        filters.sortDirection = Query.Direction.DESCENDING
        return filters
    }

    // The next view restores the spinners of the last one, so a reset without a view waits for it.
    private var resetOnNextView = false

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (resetOnNextView) resetFilters()
    }

    /**
     * Puts every spinner back on its first item, now or, with no view (dialog not showing), when
     * the dialog next shows.
     */
    fun resetFilters() {
        resetOnNextView = _binding == null
        _binding?.let {
            it.spinnerCategory.setSelection(0)
            it.spinnerCity.setSelection(0)
            it.spinnerPrice.setSelection(0)
            it.spinnerSort.setSelection(0)
        }
    }
}
