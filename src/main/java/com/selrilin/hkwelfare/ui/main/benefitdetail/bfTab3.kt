/*
 * Lists the welfare-check results stored in one Firestore document, chosen by restaurantId in the
 * collection named by R.string.welfareCheck, in a RecyclerView. onStart builds a
 * WelfareCheckAdapter over that document. onResume starts it listening if it holds no snapshots,
 * and onPause stops it. When data changes, doAssessment converts the snapshots, evaluates them
 * against the stored personal data and refills lists that the adapter shares. Editing the profile
 * through the dialog runs the assessment again.
 */
package com.selrilin.hkwelfare.ui.main.benefitdetail

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager

import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.adapter.welfarecheck.WelfareCheckAdapter
import com.selrilin.hkwelfare.calc.ReadWelfareCheck
import com.selrilin.hkwelfare.calc.docToWelfarecheck
import com.selrilin.hkwelfare.databinding.FragmentBenefitdetailTab3Binding
import com.selrilin.hkwelfare.extension.loadPD
import com.selrilin.hkwelfare.model.UM
import com.selrilin.hkwelfare.model.WelfareCheck
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPersonalData

class bfTab3(
    private val restaurantId: String,
) : Fragment() {

    private var _binding: FragmentBenefitdetailTab3Binding? = null
    /**
     * Valid only between onCreateView and onDestroyView.
     */
    internal val binding get() = _binding!!

    /**
     * Created in onStart; onPause and onResume assume it already exists.
     */
    private lateinit var adapter: WelfareCheckAdapter

    // stuff for results
    private val AdsNativeItems: MutableList<Any> = mutableListOf()
    private val AdsBannerItems: MutableList<Any> = mutableListOf()
    private val assessmentResult = ArrayList<UM.AllConditionAndRewards>()
    private val snapshotsOrder = ArrayList<Int>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBenefitdetailTab3Binding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(savedInstanceState)
    }


    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStart() {
        // Runs on every start, building a fresh adapter that replaces the previous one on the
        // RecyclerView.
        SetupRatingADV()
        super.onStart()

    }

    override fun onPause() {
        // Stops snapshot updates while the fragment is not in the foreground.
        adapter.stopListening()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Starts listening only when the adapter holds no snapshots.
        if (adapter.snapshots.size == 0) {
            adapter.startListening()
        }
        Log.e(TAG,"im resumed !")
        // you should tell Activity the fragment is currently shown
        (activity as ActivityBenefitDetail).tabpageIsShown(2)
    }

    /**
     * Read-only views of the same lists the adapter receives.
     */
    val adsNativeItems: List<Any>
        get() = AdsNativeItems

    val adsBannerItems: List<Any>
        get() = AdsBannerItems

    private fun SetupRatingADV() {
        // A single document reference, not a collection query.
        val query : DocumentReference = (activity as ActivityBenefitDetail).firestore
            .collection(resources.getString(R.string.welfareCheck)).document(restaurantId)

        // RecyclerView
        adapter = object : WelfareCheckAdapter(query, listener = object :
            WelfareCheckAdapter.OnBenefitSelectedListener {
            override fun onBenefitSelected(benefit: DocumentSnapshot) {
                // nothing
            }

            override fun openProfileEdit() {
                openPDedit()
            }

        }, AdsNativeItems, AdsBannerItems, snapshotsOrder, assessmentResult, true) {
            override fun onDataChanged(mSnapshots: java.util.ArrayList<DocumentSnapshot>) {
                // Show/hide content if the query returns empty.
                if (itemCount == 1) {
                    binding.recyclerRatings.visibility = View.GONE
                    binding.viewEmptyRatings.visibility = View.VISIBLE
                } else {
                    binding.recyclerRatings.visibility = View.VISIBLE
                    binding.viewEmptyRatings.visibility = View.GONE
                    doAssessment()
                }
            }
        }

        binding.recyclerRatings.layoutManager = LinearLayoutManager(context)
        binding.recyclerRatings.adapter = adapter
    }

    fun doAssessment() {
        Log.e(TAG, "doAssessment is called in bfTab3")
        // When there are no snapshots nothing is cleared, so earlier results stay on screen.
        val source: ArrayList<DocumentSnapshot> = adapter.snapshots
        if (source.size > 0) {
            Log.e(TAG, "onDataChanged is hit, and i have all snapshots here!!")
            // create response
            snapshotsOrder.clear()
            var welfareCheck: MutableList<WelfareCheck> = mutableListOf()
            welfareCheck.clear()
            // The current personal data is loaded on each run, so results follow profile edits.
            val mypd = loadPD(requireContext())
            for (i in source.indices) {
                val snapshot: DocumentSnapshot = source[i]
                welfareCheck.add(docToWelfarecheck(snapshot))
            }
            // the synchronised responses part
            val rrList = ReadWelfareCheck(welfareCheck, mypd)
            assessmentResult.clear()
            for (i in rrList.indices) {
                assessmentResult.add(rrList[i])
            }
            // The order is the identity mapping: three snapshots give [0, 1, 2].
            for(i in source.indices) snapshotsOrder.add(i)
            // A full refresh, because both result lists were rebuilt.
            adapter.notifyDataSetChanged()
        } // End if size>0
    }

    fun openPDedit() {
        val dialogPersonalData = DiagFragPersonalData()
        Log.e("wfTab2","I want to open a profile edit page")
        // After the personal data is saved, the assessment runs again against the new values.
        dialogPersonalData.setListener(object : DiagFragPersonalData.FilterListener {
            override fun onPersonalDataChanged() {
                doAssessment()
            }
        })
        // Shown through parentFragmentManager, so the dialog is owned by this fragment's host
        // rather than by this fragment.
        dialogPersonalData.show(parentFragmentManager, "FilterDialog")
    }

    companion object {

        private const val TAG = "bfTab3"
    }
}
