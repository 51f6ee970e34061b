/*
 * Extends TabLayout so it is linked to a ViewPager2, with each tab titled from a string resource
 * id.
 */
package com.selrilin.hkwelfare.extension

import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

fun TabLayout.setupWithViewPager2(viewPager: ViewPager2, labels: Array<Int>){

    // The labels count must equal the adapter's item count. A null adapter fails this check and
    // throws.
    if (labels.size == viewPager.adapter?.itemCount){

        TabLayoutMediator(this, viewPager) { tab, position ->
            tab.text = this.resources.getString(labels[position])
        }.attach()

    }else throw Exception("The size of list and the tab count should be equal!")

}
