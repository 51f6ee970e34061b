/*
 * Shows a list of welfare benefits read from a Firestore collection, narrowed on the server by the
 * filter dialog and on the device by search words and a target digit, then regrouped by date.
 * BenefitAdapter gets the query, the two ad lists and snapshotsOrder. Each time its data changes,
 * filterAndSort rewrites snapshotsOrder with document indices in display order and refreshes the
 * list. Opening a benefit may first show an interstitial ad, whose callback then starts the detail
 * screen, and the opened id is kept so the list scrolls back to it on the next refresh.
 * ActivityMain supplies the Firestore instance, the ad loader and one-shot navigation ids that
 * onViewCreated consumes.
 */
package com.selrilin.hkwelfare.ui.main.welfare

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.Html
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SearchView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.Filters
import com.selrilin.hkwelfare.FragmentFilterDialog
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.activity.ActivityChatroom
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.adapter.BenefitAdapter
import com.selrilin.hkwelfare.adapter.ads.insertBannerAdsInMenuItemsU
import com.selrilin.hkwelfare.adapter.ads.insertNativeAdsInMenuItemsU
import com.selrilin.hkwelfare.databinding.FragmentWelfareTab1Binding
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.model.Benefit
import com.selrilin.hkwelfare.model.UM
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Must be hosted by ActivityMain, because nearly every method casts activity to it; under any
 * other host those casts throw ClassCastException.
 */
class wfTab1 : Fragment(), BenefitAdapter.OnBenefitSelectedListener,
    FragmentFilterDialog.FilterListener {
    /**
     * Set in onCreateView and cleared in onDestroyView so the fragment does not keep the view
     * hierarchy after it is destroyed.
     */
    private var _binding: FragmentWelfareTab1Binding? = null
    /**
     * Becomes true the first time the filter dialog is opened; until then the clear button does
     * nothing.
     */
    var shownFilter: Boolean = false
    /**
     * Target chosen in the filter dialog, 1 to 5, or 0 for no target filter; it is applied to
     * loaded documents in filterAndSort, not in the Firestore query.
     */
    private var filterTarget: Int = 0
    /**
     * Taken from ActivityMain in onViewCreated, before SetupRV builds the query from it.
     */
    lateinit var firestore: FirebaseFirestore
    /**
     * Default query built in SetupRV; onFilter hands later queries straight to the adapter without
     * updating this field.
     */
    lateinit var query: Query
    /**
     * Built in SetupRV; onStart and onStop rely on it already existing.
     */
    lateinit var adapter: BenefitAdapter

    /**
     * True while a top bar fade is running, so scroll events during the 300 ms animation do not
     * start a second one.
     */
    var doingani: Boolean = false
    /**
     * Whether the top bar is hidden; it flips only when a fade finishes.
     */
    var appbarisHide = false
    /**
     * Handed to the adapter and filled in place by the insert functions, so these list instances
     * must not be replaced.
     */
    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()
    /**
     * Current search box text; an empty string means no text filter.
     */
    private var filterText: String = ""
    private var filterShowCurrent: Boolean = true

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that span throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!
    /**
     * One dialog instance is created in SetupFilter and reused for every opening and for
     * resetFilters.
     */
    private lateinit var filterDialog: FragmentFilterDialog

    // Sorting order of the snapshots
    private val snapshotsOrder = ArrayList<Int>()
    /**
     * Id of the benefit last opened; the next filterAndSort run scrolls to it and then clears it.
     */
    private var lastViewItem: String = ""

    companion object {
        const val TAG = "wfTab1"
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the layout for this fragment
        _binding = FragmentWelfareTab1Binding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Every text change re-filters the documents already loaded, without a new read. Returning
     * false from both handlers leaves the SearchView's default handling in place.
     */
    fun setupSearchView() {
        val theView1 = binding.searchView

        theView1.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                // A null text is ignored, so the previous filter stays in force.
                newText?.let { text ->
                    onFilterTextChange(text)
                }
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                return false
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Enable Firestore logging
        FirebaseFirestore.setLoggingEnabled(true)
        // Must be assigned before SetupRV, which builds the query on this instance.
        firestore = (activity as ActivityMain).firestore
        SetupRV()
        SetupFilter()
        setupSearchView()
        // Pending navigation requests from ActivityMain are checked in this order, and at most one
        // runs. Each id is cleared before it is used, so a later view creation does not repeat the
        // navigation.
        if ((activity as ActivityMain).docID != "") {
            val theDocID = (activity as ActivityMain).docID
            (activity as ActivityMain).docID = ""
            LoadBenefitDetails(theDocID)
        } else if ((activity as ActivityMain).chatroomID != "") {
            val theroomID = (activity as ActivityMain).chatroomID
            (activity as ActivityMain).chatroomID = ""
            val chatroomIntent = Intent(activity, ActivityChatroom::class.java)
            chatroomIntent.putExtra("key_chatroom_id", theroomID)
            startActivity(chatroomIntent)
            requireActivity().overridePendingTransition(
                R.anim.slide_in_from_right,
                R.anim.slide_out_to_left
            )
        } else if ((activity as ActivityMain).productID != "") {
            // A product id without a category is left in place and nothing is opened.
            if ((activity as ActivityMain).productCat != "") {
                val theProductID = (activity as ActivityMain).productID
                (activity as ActivityMain).productID = ""
                val theProductCat = (activity as ActivityMain).productCat
                (activity as ActivityMain).productCat = ""
                loadProductDetail(theProductID, "product_$theProductCat", requireActivity())
            }
        }

        super.onViewCreated(view, savedInstanceState)
    }

    override fun onStop() {
        super.onStop()
        // The adapter listens to the query only while the fragment is started, paired with
        // startListening in onStart.
        adapter.stopListening()
    }

    override fun onStart() {
        super.onStart()
        Log.e("wfTab1", "onStart is called")
        adapter.startListening()
    }

    override fun onResume() {
        super.onResume()
        Log.e("wfTab1", "onResume is called")
        // Ads are attached on every resume, and onPause detaches the callback, so ActivityMain
        // only notifies this fragment while it is in front.
        SetupAds()
    }

    override fun onPause() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(null)
        super.onPause()
    }

    override fun onBenefitSelected(benefit: DocumentSnapshot) {
        // Go to the details page for the selected benefit
        if ((activity as ActivityMain).loadadsFn.AdsNattiveLoadFail) {
            (activity as ActivityMain).loadadsFn.loadNativeAds()
        }
        // Any ad type that failed to load earlier is requested again on each tap.
        if ((activity as ActivityMain).loadadsFn.AdsBannerLoadFail) {
            (activity as ActivityMain).loadadsFn.loadBannerAds()
        }

        Log.e(TAG, "Item is clicked at ${benefit.id}")
        // When an interstitial is ready, the detail screen opens only from the dismissed or
        // failed-to-show callback, so it appears after the ad. Every branch sets
        // reqLoadNextFullAds so another full-screen ad is requested afterwards.
        if ((activity as ActivityMain).loadadsFn.loadedFullAds) {
            (activity as ActivityMain).loadadsFn.mInterstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Called when fullscreen content is dismissed.
                    Log.e("wfTab1", "Ad was dismissed.")
                    Log.e("Frag1", "setting reqLoadNextFullAds = true for next time")

                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                    LoadBenefitDetails(benefit.id)
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Called when fullscreen content failed to show.
                    Log.e("wfTab1", "Ad failed to show.")
                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                    LoadBenefitDetails(benefit.id)
                }

                override fun onAdShowedFullScreenContent() {
                    // Called when fullscreen content is shown.
                    Log.e("wfTab1", "Ad showed fullscreen content.")
                    (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
                }
            }
            (activity as ActivityMain).loadadsFn?.let { it.mInterstitialAd?.show (requireActivity()) }
        } else {
            (activity as ActivityMain).loadadsFn.reqLoadNextFullAds = true
            LoadBenefitDetails(benefit.id)
        }
    }

    private fun LoadBenefitDetails(theID: String) {
        val intent = Intent(activity, ActivityBenefitDetail::class.java)
        intent.putExtra("key_restaurant_id", theID)
        // Stored so that the next filterAndSort run can scroll the list back to this benefit.
        lastViewItem = theID
        startActivity(intent)
        requireActivity()
            .overridePendingTransition(R.anim.slide_in_from_right, R.anim.slide_out_to_left)
    }

    private fun onFilterTextChange(text: String) {
        filterText = text
        // Feeding the adapter its own current snapshots reaches filterAndSort through the
        // onDataChanged override, so the new text applies with no new Firestore read.
        adapter.onDataChanged(adapter.snapshots)
    }

    fun SetupRV() {
        // Firestore
        query = firestore.collection(getString(R.string.welfareDB))
            .limit(resources.getInteger(R.integer.firestoreReadLimit).toLong())

        adapter = object : BenefitAdapter(query, this, AdsNativeItems, AdsBannerItems, snapshotsOrder) {
                override fun onDataChanged(a: ArrayList<DocumentSnapshot>) {
                    // Show/hide content if the query returns empty.

                    if (itemCount == 0) {
                        binding.recyclerBenefit.visibility = View.GONE
                    } else {
                        binding.recyclerBenefit.visibility = View.VISIBLE
                        filterAndSort(a)
                    }
                }

                override fun onError(e: FirebaseFirestoreException) {
                    Log.e(TAG, "Error in FirebaseFirestore. e = $e")
                }
            }
        binding.recyclerBenefit.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // The 2 pixel threshold ignores tiny scroll jitter. Scrolling down hides the bar
                // and scrolling up shows it, but only when the bar is not already in that state
                // and no fade is running.
                if (dy > 2 && !appbarisHide && !doingani) {
                    doingani = true
                    binding.topbar.animate()
                        .alpha(0F).setDuration(300L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                // Visibility is changed only when the fade ends, so the bar fades
                                // fully before it leaves the layout.
                                binding.topbar.visibility = View.GONE
                                appbarisHide = true
                                doingani = false
                            }
                        })
                } else if (dy < -2 && appbarisHide && !doingani) {
                    doingani = true
                    binding.topbar.animate()
                        .alpha(1F).setDuration(300L)
                        .setListener(object : AnimatorListenerAdapter() {
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                binding.topbar.visibility = View.VISIBLE
                                appbarisHide = false
                                doingani = false
                            }
                        })
                    }
                }

        })

        // Recycler view
        binding.recyclerBenefit.layoutManager = LinearLayoutManager(context)
        binding.recyclerBenefit.adapter = adapter
    }

    /**
     * Registered with ActivityMain in SetupAds. When a batch of ads finishes loading, it inserts
     * them into the adapter's lists from index 0, redraws, and marks that batch as used.
     */
    val adsCallback: ActivityMain.adsLoadedcallback = object : ActivityMain.adsLoadedcallback {
        override fun onAllmyNativeLoaded() {
            Log.e("wfTab1", "Native ads loaded called")
            insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
            adapter.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedNativeAdsWasUsed = true
        }

        override fun onAllBannerAdsLoaded() {
            Log.e("wfTab1", "Banner ads loaded called")
            insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
            adapter.notifyDataSetChanged()
            (activity as ActivityMain).loadadsFn.loadedBannerAdsWasUsed = true
        }
    }

    fun SetupAds() {
        (activity as ActivityMain).setAdsLoadedFromMainCallBack(adsCallback)
        // Inserts the ads that are already loaded now; those still loading arrive later through
        // adsCallback.
        insertNativeAdsInMenuItemsU(0, AdsNativeItems, (activity as ActivityMain).loadadsFn.mNativeAds)
        insertBannerAdsInMenuItemsU(0, AdsBannerItems, (activity as ActivityMain).loadadsFn.mBannerAds)
    }

    fun SetupFilter() {
        Log.e("wfTab1", "setup filter.")
        filterDialog = FragmentFilterDialog()

        // Both listeners are wired once per view, and both reuse the same filterDialog.
        binding.filterBar.setOnClickListener { onFilterClicked() }
        binding.buttonClearFilter.setOnClickListener { onClearFilterClicked() }
    }

    private fun onFilterClicked() {
        Log.e("wfTab1", "Filter is clicked")
        // Show the dialog containing filter options
        shownFilter = true
        // The listener is set on each opening, so the dialog's onFilter result comes back to this
        // fragment.
        filterDialog.listener = this
        filterDialog.show(parentFragmentManager, "FilterDialog")
    }

    private fun onClearFilterClicked() {
        // Only reset when the filter dialog has been used
        if (shownFilter) {
            // Resets the dialog's choices and the local target, then applies the default filters,
            // which rebuilds the query and the header texts.
            filterDialog.resetFilters()
            filterTarget = 0

            onFilter(Filters.default)
        }
    }

    //called by filterdialog fragment
    override fun onFilter(filters: Filters) {    //FilterDialog
        Log.e("Frag1", "onfilter is hit")

        // Construct query basic query
        var theQuery: Query =
            firestore.collection(getString(R.string.welfareDB))

        // Target filter
        if (filters.hasTarget()) {
            // Only the strings "1" to "5" select a target; any other value turns the target filter
            // off.
            when (filters.btarget) {
                "1" -> {
                    filterTarget = 1
                }

                "2" -> {
                    filterTarget = 2
                }

                "3" -> {
                    filterTarget = 3
                }

                "4" -> {
                    filterTarget = 4
                }

                "5" -> {
                    filterTarget = 5
                }

                else -> {
                    filterTarget = 0
                }
            }
            Log.e("Onfilter", "filterTarget is set $filterTarget")
        } else {
            filterTarget = 0
        }

        // Type (equality) filter
        if (filters.hasType()) {
            // Type and provider become equality conditions in the Firestore query, unlike target
            // and search text, which filterAndSort checks on the loaded documents.
            theQuery = theQuery.whereEqualTo("type", filters.btype)
        }
        // Provider (equality) filter
        if (filters.hasProvider()) {
            theQuery = theQuery.whereEqualTo("provider", filters.bprovider)
        }

        // Sort by (orderBy) filter
        if (filters.hasSortBy()) {
            // The sort order decides which documents fall inside the read limit. Because
            // filterAndSort regroups by date, this order survives only within the third date group
            // and among equal dates.
            theQuery = theQuery.orderBy(filters.sortBy.toString(), filters.sortDirection)
        }
        // The limit is applied after all conditions and ordering, so it caps the filtered, ordered
        // result.
        theQuery = theQuery.limit(resources.getInteger(R.integer.firestoreReadLimit).toLong())
        adapter.setQuery(theQuery, true)

        // Set header
        binding.textCurrentSearch.text = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(
                filters.getSearchDescription(requireContext()),
                Html.FROM_HTML_MODE_LEGACY
            )
        } else {
            Html.fromHtml(filters.getSearchDescription(requireContext()))
        }

        binding.textCurrentSortBy.text = filters.getOrderDescription(requireContext())
    }

    /**
     * Rebuilds snapshotsOrder, shared with the adapter, as indices into docs in display order. It
     * keeps documents that pass the target and text filters, splits them into four date groups,
     * sorts each group, joins them in order and refreshes the list.
     */
    fun filterAndSort(docs: ArrayList<DocumentSnapshot>) {
        //Pick the values that fit the filter
        snapshotsOrder.clear() //Needed if this is called again
        // With no search text and no target, every document passes in its query order.
        if (filterText == "" && filterTarget == 0) {
            // Just add all natural order
            for (i in docs.indices) {
                snapshotsOrder.add(i)
            }
        } else {
            //Split the search text into words
            val searchList = filterText.replace(",", " ").split(" ").filter { it.isNotEmpty() } //This split by space
            for (j in docs.indices) {
                val obj = docs[j].toObject(Benefit::class.java)
                // A document that cannot be mapped to Benefit is left out of the list.
                obj?.let {
                    var addthisBenefit = true
                    //Filter for target
                    if (filterTarget > 0) {
                        val target = obj.target
                        if (target != null) {
                            // Position n-1 of the target string must hold the digit n. For
                            // example, with target "10305", filterTarget 3 takes substring(2,3) =
                            // "3" and matches, while filterTarget 2 takes "0" and does not. A null
                            // target keeps the document.
                            val targetDigit =
                                obj.target!!.substring(filterTarget - 1, filterTarget)
                            addthisBenefit = targetDigit == filterTarget.toString()
                        }
                    }
                    //Filter for search term (any word matches)
                    if (addthisBenefit) {
                        // Any single word found, ignoring case, in the title, subtitle, details or
                        // provider name keeps the document; the first hit stops the search.
                        if (filterText != "") {
                            addthisBenefit = false
                            for (word in searchList) {
                                val word2 = word.lowercase(Locale.getDefault())
                                if (it.title!!.contains(word2, true)) {
                                    addthisBenefit = true
                                    break
                                } else if (it.subtitle!!.contains(word2, true)) {
                                    addthisBenefit = true
                                    break
                                } else if (it.details!!.contains(word2, true)) {
                                    addthisBenefit = true
                                    break
                                } else if (it.providername!!.contains(word2, true)) {
                                    addthisBenefit = true
                                    break
                                }
                            }
                        }

                    }
                    if (addthisBenefit) {
                        //Done with this doc. Add to list
                        snapshotsOrder.add(j)
                    }
                }
            }
        }

        // When the filters match nothing, the full list is shown rather than an empty one.
        if (snapshotsOrder.size == 0) {
            //Nothing matched. Just add all
            for (i in docs.indices) {
                snapshotsOrder.add(i)
            }
        }

        //Sort between 4 groups first
        var benefit_summary = ArrayList<Any>()
        // Each summary keeps snappos, its index in docs, so the sorted groups can be mapped back
        // to snapshots.
        var listNoDate = ArrayList<UM.benefit_summary>()
        // The docs index of the last opened benefit, or -1 when it is not among the kept
        // documents.
        var theitems = -1
        for (v in snapshotsOrder.indices) {
            //Capture snapshot into objects and house with array in order of snapshotsOrder
            val benefit: Benefit? = docs[snapshotsOrder[v]].toObject(Benefit::class.java)
            if (docs[snapshotsOrder[v]].id == lastViewItem) {
                theitems = snapshotsOrder[v]
            }
            if (benefit != null) {
                val it = UM.benefit_summary()
                it.snappos = snapshotsOrder[v]
                it.dateendText = benefit.dateend
                it.datestartText = benefit.datestart

                // Dates are stored as yyyy-MM-dd text, with "0" and "-1" as special values that
                // are never parsed. A start of "-1" gets a fixed parsed date, so the second group
                // can still sort it by start date.
                if (it.dateendText != "0" && it.dateendText != "-1") {
                    it.dateend = SimpleDateFormat("yyyy-MM-dd").parse(it.dateendText)
                }
                if (it.datestartText != "0" && it.datestartText != "-1") {
                    it.datestart = SimpleDateFormat("yyyy-MM-dd").parse(it.datestartText)
                } else if (it.datestartText == "-1") {
                    it.datestart = SimpleDateFormat("yyyy-MM-dd").parse("2049-06-30")
                }
                listNoDate.add(it)
            }
        }

        var caselist1 = ArrayList<Int>()
        var caselist2 = ArrayList<Int>()
        var caselist3 = ArrayList<Int>()
        var caselist4 = ArrayList<Int>()
        //sort into 4 catg

        var today = Date()
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Formatting and parsing back drops the time of day, so a benefit whose end date is today
        // still compares as not ended.
        today = sdf.parse(sdf.format(today))

        // if within date
        for (q in listNoDate.indices) {
            // The first group is current benefits: the start is "0" or on or before today, and the
            // end is a real date on or after today. For example, start "0" with end tomorrow goes
            // here.
            val case11 = if (listNoDate[q].datestartText == "0") {
                true
            } else {
                if (listNoDate[q].datestartText != "-1") {
                    listNoDate[q].datestart!! <= today
                } else {
                    false
                }
            }
            val case12 = if (listNoDate[q].dateendText == "0") {
                false
            } else {
                if (listNoDate[q].dateendText != "-1") {
                    listNoDate[q].dateend!! >= today
                } else {
                    false
                }
            }
            if (case11 && case12) {
                //this is currently active
                caselist1.add(q)
            }
        }
        // Not started yet, or start date unknown
        for (q in listNoDate.indices) {
            // The second group is benefits not yet started: the start is "-1" or a real date after
            // today.
            val case21 = if (listNoDate[q].datestartText == "-1") {
                true
            } else {
                if (listNoDate[q].datestartText != "0") {
                    listNoDate[q].datestart!! > today
                } else {
                    false
                }
            }
            if (case21) {
                caselist2.add(q)
            }
        }

        // Started, with no end date
        for (q in listNoDate.indices) {
            // The third group is started benefits with no end: the start is "0" or on or before
            // today, and the end is "0".
            val case31 = if (listNoDate[q].datestartText != "0") {
                if (listNoDate[q].datestartText != "-1") {
                    listNoDate[q].datestart!! <= today
                } else {
                    false
                }
            } else {
                true
            }
            val case32 = if (listNoDate[q].dateendText == "0" && listNoDate[q].dateendText != "-1") {
                true
            } else {
                false
            }
            if (case31 && case32) {
                caselist3.add(q)
            }
        }
        // Already ended
        for (q in listNoDate.indices) {
            // The fourth group is ended benefits: the end is a real date before today and the
            // start is not "-1".
            val case41 = if (listNoDate[q].dateendText != "0" && listNoDate[q].datestartText != "-1") {
                if (listNoDate[q].dateendText != "-1") {
                    listNoDate[q].dateend!! < today
                } else {
                    false
                }
            } else {
                false
            }
            if (case41){
                caselist4.add(q)
            }
        }

        // Sort the groups by date, the third group keeps its order
        caselist1 = SortByDate(caselist1, listNoDate, false)
        caselist2 = SortByDate(caselist2, listNoDate, true)
        caselist4 = SortByDate(caselist4, listNoDate, false)

        // Rebuilt from snappos in group order: current, upcoming, open-ended, then ended.
        snapshotsOrder.clear()
        caselist1.forEach {
            snapshotsOrder.add(listNoDate[it].snappos)
        }
        caselist2.forEach {
            snapshotsOrder.add(listNoDate[it].snappos)
        }
        caselist3.forEach {
            snapshotsOrder.add(listNoDate[it].snappos)
        }
        caselist4.forEach {
            snapshotsOrder.add(listNoDate[it].snappos)
        }
        adapter.notifyDataSetChanged()

        // Scroll back to the last viewed item
        if (lastViewItem != "") {
            var scrollPos = 0
            // Finds the display position of the last opened document. If it is missing or at
            // position 0, scrollPos stays 0 and no scroll happens.
            snapshotsOrder.forEachIndexed { ind, benefit ->
                if (snapshotsOrder[ind] == theitems) {
                    scrollPos = ind
                }
            }
            if (scrollPos != 0) {
                // Shifts the position by one, plus one more for every four items before it, which
                // equals p + 1 + (p - 1) / 4. For example, 1 becomes 2, 4 becomes 5, 5 becomes 7
                // and 9 becomes 12.
                scrollPos = scrollPos + 1 + ((scrollPos - (scrollPos - 1) % 4 - 1) / 4)
            }

            if (scrollPos > 0) {
                binding.recyclerBenefit.scrollToPosition(scrollPos)
            }
            // Cleared so that later refreshes, such as typing in the search box, do not jump back
            // again.
            lastViewItem = ""
        }
        return
    }


    /**
     * Returns a sorted copy of the index list, ascending by the start or end date of the summaries
     * it points to; the input list is not changed. The bubble sort swaps only on a strictly later
     * date, so equal dates keep their incoming order.
     */
    fun SortByDate(theList: ArrayList<Int>, allList: ArrayList<UM.benefit_summary>, bystartDate: Boolean): ArrayList<Int> {
        var wtd = ArrayList<Int>()
        for (i in theList.indices){
            wtd.add(theList[i])
        }

        //Sort it old way
// Bubble sort algorithm
        for (i in 0 until wtd.size - 1) {
            for (j in 0 until wtd.size - i - 1) {
                //When start matter, sort by start. When end matter, sort by end
                val current = allList[wtd[j]]
                when (bystartDate) {
                    //use start date, order = earliest first
                    true -> {
                        if (current.datestart!! > allList[wtd[j + 1]].datestart!!) {
                            val temp = wtd[j]
                            wtd[j] = wtd[j + 1]
                            wtd[j + 1] = temp
                        }
                    }
                    //use end date, order = earliest first
                    else -> {
                        if (current.dateend!! > allList[wtd[j + 1]].dateend!!
                        ) {
                            val temp = wtd[j]
                            wtd[j] = wtd[j + 1]
                            wtd[j + 1] = temp
                        }
                    }
                }
            }
        }
        return wtd
    }




}
