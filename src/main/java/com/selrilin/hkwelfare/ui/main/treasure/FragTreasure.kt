/*
 * Hosts a four-page ViewPager2 linked to a TabLayout and lets its pages talk back to it. The inner
 * adapter builds each page, and the first two pages get callback objects that route into this
 * fragment to switch tabs, hand over a category id, and drive the tvViewAll2 app bar button.
 * WantoViewCat carries a category id from the first page to the second, and myAbCB holds whichever
 * click handler a page last registered. Tabs are built in onViewCreated, and every onResume repads
 * the pager, cancels notification id 3 and shows the app bar.
 */
package com.selrilin.hkwelfare.ui.main.treasure

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.databinding.FragmentTreasureBinding
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.ui.main.FragEmpty

class FragTreasure : Fragment() {

    private var _binding: FragmentTreasureBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws a
     * NullPointerException because of the !!.
     */
    private val binding get() = _binding!!

    companion object {
        val TAG = "FragTreasure"
    }

    /**
     * Array order is tab order: position 0 shows treasure_tab_2 and holds tsTab1, position 1 shows
     * treasure_tab_1 and holds tsTab2, and the array size (4) sets the adapter's page count.
     */
    private val TAB_TITLES = arrayOf(
            R.string.treasure_tab_2,
            R.string.treasure_tab_1,
            R.string.treasure_tab_3,
            R.string.treasure_tab_5
    )

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops the binding so the destroyed view hierarchy is not held while the fragment
        // instance lives on.
        _binding = null
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        _binding = FragmentTreasureBinding.inflate(inflater, container, false)
        val root: View = binding.root
        return root
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "onStart is called")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG, "onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)
        setupTabLaout()
        setupOnclick()
    }

    /**
     * -1 means no category is waiting to be shown.
     */
    var WantoViewCat:Long = -1
    /**
     * A field of the fragment, not the view, so SetupMain runs once per fragment instance even if
     * the view is recreated.
     */
    var doneFirst:Boolean = false
    override fun onResume() {
        super.onResume()
        Log.e(TAG, "im resumed !")
        if (!doneFirst) {
            SetupMain()
            doneFirst = true
        }
        SetupOther()
        clearNotification()
        (activity as ActivityMain).setAppBar(true)
    }

    private fun clearNotification() {
        Log.e(TAG, "clearing the notication")
        (requireContext().getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).cancel(3)
    }

    fun setupOnclick() {
        binding.tvViewAll2.setOnClickListener {
            // With no callback registered the click does nothing.
            myAbCB?.onBtnClicked()
        }
    }

    fun SetupOther() {
        val viewPager: ViewPager2 = binding.viewPager
        val barsHeight = (activity as ActivityMain).getBottomNavigationBarAndTopHeight()
        // Bottom padding equals the bars' height so page content is not hidden under them; it is
        // recomputed on every resume.
        viewPager.setPadding(0, 0, 0, barsHeight)
    }

    private fun setupTabLaout() {
        val sectionsPagerAdapter = SectionsPagerAdapter(this, TAB_TITLES.size)
        val viewPager: ViewPager2 = binding.viewPager
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = binding.tabs
        tabs.setupWithViewPager2(viewPager, TAB_TITLES)
    }

    fun SetupMain() {
       (activity as ActivityMain).setupAfterTabOpen("treasure")
    }

    fun gotoAnyTab(tabindex:Int) {
        // Skips reselecting the current tab; the ?. makes an index with no tab a no-op.
        if (tabindex != binding.tabs.selectedTabPosition)
            binding.tabs.getTabAt(tabindex) ?.select()
    }

    fun gotoTab1AndViewCat(catid:Long) {
        // The id is stored before switching so page 1 can read it through
        // getWantToViewCatAndReset; if tab 1 is already selected, nothing switches and the id
        // waits until read.
        WantoViewCat = catid
        if (1 != binding.tabs.selectedTabPosition)
            binding.tabs.getTabAt(1) ?.select()
    }


    /**
     * Positions 2 and 3 both use tsTab3, told apart only by their string argument; FragEmpty is
     * reached only if tc exceeds 4.
     */
    inner class SectionsPagerAdapter(fa: FragTreasure, val tc: Int) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return tc
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 -> tsTab1(object: tsTab1.callFnfromTab1ToFragTreasure {
                    override fun gotoTab(tabindex: Int) {
                        gotoAnyTab(tabindex)
                    }

                    override fun viewCatWait(catid: Long) {
                        gotoTab1AndViewCat(catid)
                    }

                    override fun setAppBarCallback(thecb: onAppBarControl?) {
                        setHereAppBarCallback(thecb)
                    }

                    override fun setAppBarControl(thetext:String, show:Boolean) {
                        setAppBarControlTextShow(thetext, show)
                    }
                })
                1 -> tsTab2(object:tsTab2.callFnfromTab2ToFragTreasure {
                    override fun getWantToViewCatAndReset(): Long {
                        // Read-then-reset makes each pending id usable once: a second call right
                        // after returns -1.
                        val pendingCat = WantoViewCat  // return old and reset
                        WantoViewCat = -1
                        return pendingCat
                    }

                    override fun setAppBarCallback(thecb: onAppBarControl?) {
                        setHereAppBarCallback(thecb)
                    }

                    override fun setAppBarControl(thetext:String, show:Boolean) {
                        setAppBarControlTextShow(thetext, show)
                    }
                })
                2 -> tsTab3("productlist")
                3 -> tsTab3("askproduct")
                else -> FragEmpty()
            }
        }
    }

    interface onAppBarControl {
        fun onBtnClicked()
    }

    var myAbCB: onAppBarControl? = null

    fun setHereAppBarCallback(thecb: onAppBarControl?) {
        myAbCB = thecb
        // A null callback hides the button, but a non-null one does not show it;
        // setAppBarControlTextShow controls that.
        if (myAbCB == null) binding.tvViewAll2.visibility = View.GONE
    }

    fun setAppBarControlTextShow(thetext:String, show:Boolean) {
        binding.tvViewAll2.text = thetext
        binding.tvViewAll2.visibility = if (show) View.VISIBLE else View.GONE
    }


    interface  photoCallBack2 {
        fun onPhotoPicked()
    }
}
