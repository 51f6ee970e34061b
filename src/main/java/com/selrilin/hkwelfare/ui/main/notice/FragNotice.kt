/*
 * Hosts the notice screen: a tab strip over a ViewPager2 whose pages are child fragments. The view
 * binding is created in onCreateView and dropped in onDestroyView. onStart builds the pager
 * adapter and links the tabs only while the pager has none, and onResume tells the hosting
 * ActivityMain that the "notice" tab is open. The host must be an ActivityMain, or the cast in
 * SetupMain throws.
 */
package com.selrilin.hkwelfare.ui.main.notice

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

class FragNotice : Fragment() {
    private var _binding : FragmentWelfareBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding get() = _binding!!


    /**
     * String resource ids for the tab labels; the array size also sets the adapter's page count.
     */
    private val TAB_TITLES = arrayOf(
        R.string.notice_tab_2,
        R.string.notice_tab_1
    )

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentWelfareBinding.inflate(inflater, container, false)
        // Return the root view.
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        Log.e(TAG,"OnStart in Frag2")
        // The pager adapter and tab links are built once per view.
        if (binding.viewPager.adapter == null) setupTabLaout()
    }

    override fun onResume() {
        super.onResume()
        Log.e(TAG,"im resumed !")
        SetupMain()
    }

    private fun setupTabLaout() {
        // Passing this fragment ties the pages to its child fragment manager and its lifecycle.
        val sectionsPagerAdapter = SectionsPagerAdapter(this,TAB_TITLES.size)
        binding.viewPager.adapter = sectionsPagerAdapter

        val tabs: TabLayout = binding.tabs
        val viewPager2: ViewPager2 = binding.viewPager
        tabs.setupWithViewPager2(viewPager2, TAB_TITLES)
    }

    // setupMain
    fun SetupMain(){
        // The cast throws when the host activity is not an ActivityMain.
        val actM = activity as ActivityMain
        actM.setupAfterTabOpen("notice")
    }

    /**
     * Page count comes from the constructor, two with the current titles. Position 0 builds
     * noticeTab1, 1 builds noticeTab2, and any other position falls back to noticeTab1.
     */
    inner class SectionsPagerAdapter(fa: FragNotice, tabcount: Int) : FragmentStateAdapter(fa) {
        val tc = tabcount
        override fun getItemCount(): Int {
            return tc
        }

        override fun createFragment(position: Int): Fragment {
            return when (position) {
                0 ->
                    noticeTab1()
                1 -> {
                    noticeTab2()
                }
                else -> {noticeTab1()}
            }
        }


    }


    companion object{
        val TAG = "FragNotice"
    }
}
