/*
 * Hosts a ViewPager2 of three pages linked to a TabLayout: wfTab1, wfTab2, and wfTab3 given
 * "welfaresB". The view binding lives from onCreateView to onDestroyView. onStart builds the pager
 * adapter only when none is set. onResume pads the pager for the activity's bars, then registers
 * this fragment's menu callback, tab name and app bar state. Every activity call casts to
 * ActivityMain, so the host must be one.
 */
package com.selrilin.hkwelfare.ui.main.welfare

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
import com.selrilin.hkwelfare.databinding.FragmentWelfareBinding
import com.selrilin.hkwelfare.extension.setupWithViewPager2
import com.selrilin.hkwelfare.ui.main.FragEmpty

class FragWelfare : Fragment() {


    private var _binding: FragmentWelfareBinding? = null
    /**
     * Non-null only between onCreateView and onDestroyView; reading binding outside that span
     * throws.
     */
    private val binding get() = _binding!!

    companion object {
        val TAG = "FragWelfare"


    }

    /**
     * Registered with the activity in SetupMain. Only add and back log anything, and
     * onBackBtnClicked returns false in every case.
     */
    val mainactcallback = object : ActivityMain.MainActMenuCallBack {
        override fun onHelpBtnClicked() {
        }

        override fun onFavBtnClicked() {
        }

        override fun onAddBtnClicked() {
            Log.e(TAG, "onAddBtnClicked is called")
        }

        override fun onBackBtnClicked(): Boolean {
            Log.e(TAG, "OnBackBtnClioked is called")

            return false
        }

    }

    /**
     * Tab titles in page order. Their count sets the adapter's page count, so a new title also
     * needs a case in createFragment, or that page falls to FragEmpty.
     */
    private val TAB_TITLES = arrayOf(
        R.string.tab_text_1,
        R.string.tab_text_5,
        R.string.tab_text_2
    )

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareBinding.inflate(inflater, container, false)


        return binding.root
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG, "OnStart in Frag2")
        // The pager adapter and tab links are built once per view.
        if (binding.viewPager.adapter == null) setupTabLaout()
    }


    override fun onResume() {
        super.onResume()
        Log.e(TAG, "im resumed !")
        Log.e(
            TAG,
            "the measured height(top+bot) = ${(activity as ActivityMain).getBottomNavigationBarAndTopHeight()}"
        )

        // Padding is set only for a positive height, so a zero measurement leaves the current
        // bottom padding unchanged.
        if ( (activity as ActivityMain).getBottomNavigationBarAndTopHeight()> 0) {
            binding.viewPager.setPadding(
                0, 0, 0,
                (activity as ActivityMain).getBottomNavigationBarAndTopHeight()
            )
        }

        // Runs on every resume, so the activity's callback and app bar point at this fragment
        // again each time it returns.
        SetupMain()

    }


    fun SetupMain() {
        Log.e(TAG, "SetupMain is called")
        (activity as ActivityMain).setMainActMenucallBack(mainactcallback)
        (activity as ActivityMain).setupAfterTabOpen("welfare")
        (activity as ActivityMain).setAppBar(true)

    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding means the next view gets a new pager with no adapter, which onStart
        // then sets up again.
        _binding = null
    }


    private fun setupTabLaout() {

        // The page count is TAB_TITLES.size, which is 3 here.
        val sectionsPagerAdapter =
            SectionsPagerAdapter(this,TAB_TITLES.size)
        val viewPager: ViewPager2 = binding.viewPager
        viewPager.adapter = sectionsPagerAdapter
        val tabs: TabLayout = binding.tabs
        tabs.setupWithViewPager2(viewPager, TAB_TITLES)

    }

    /**
     * A [FragmentStateAdapter] that returns a fragment corresponding to
     * one of the sections/tabs/pages.
     */
    inner class SectionsPagerAdapter(fa:FragWelfare,val tc : Int) : FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return tc
        }
        /**
         * Positions 0 to 2 map to the three tabs; any other position gives FragEmpty.
         */
        override fun createFragment(position: Int): Fragment {
            when (position) {
                0-> return wfTab1()
                1-> return wfTab2()
                2-> return wfTab3("welfaresB")
                else -> return FragEmpty()
            }
        }
    }
}
