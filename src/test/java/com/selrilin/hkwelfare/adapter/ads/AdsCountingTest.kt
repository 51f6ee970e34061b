package com.selrilin.hkwelfare.adapter.ads

import android.view.View
import android.widget.FrameLayout
import com.google.android.gms.ads.AdView
import com.selrilin.hkwelfare.AppTest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test

/** AdsCounting: where native and banner rows fall among the items, and the row/item/ad conversions. */
class AdsCountingTest : AppTest() {
    private val I = MENU_ITEM_VIEW_TYPE
    private val B = AD_VIEW_BANNER_TYPE
    private val N = AD_VIEW_NATIVE_TYPE

    private fun rows(a: AdsCounting, n: Int) = (0 until n).map { a.getItemViewTypeU(it) }

    @Test
    fun placementOfTheAppsLayouts() {
        // benefits, notices: first ad at row 1, equal spacing alternates banner / native
        assertEquals(listOf(I, B, I, I, I, I, N, I, I, I, I, B, I), rows(AdsCounting(1, 5, 5), 13))
        // offers, waiting lists: native only
        assertEquals(listOf(I, I, N, I, I, I, I, I, N, I), rows(AdsCounting(2, 6, 0), 10))
        // reviews: banner only
        assertEquals(listOf(I, B, I, I, I, I, B), rows(AdsCounting(1, 0, 5), 7))
        // unequal spacing: the shared slot shows the kind with the larger spacing
        assertEquals(listOf(B, I, I, I, N, I, B, I, N, I, I, I, B), rows(AdsCounting(0, 4, 6), 13))
        // fewer rows than the first ad position: no ads at all
        assertEquals(listOf(I, I), rows(AdsCounting(2, 5, 5), 2))
    }

    @Test
    fun conversionsAgreeWithThePlacement() {
        for (a in listOf(AdsCounting(1, 5, 5), AdsCounting(2, 5, 5), AdsCounting(2, 6, 0), AdsCounting(1, 0, 5),
                         AdsCounting(2, 7, 0), AdsCounting(0, 4, 6), AdsCounting(3, 6, 4))) {
            val types = rows(a, 200)
            val itemRows = types.indices.filter { types[it] == I }
            // item index <-> row
            for ((item, row) in itemRows.take(120).withIndex()) {
                assertEquals(row, a.convertSnapshotPosToRecyclerViewPos(item))
                assertEquals(item, a.snapshotRealPos(row))
            }
            // rows needed for n items: up to the last item, plus an ad right after it
            for (n in 1..100) {
                val after = itemRows[n - 1] + 1
                assertEquals(if (types[after] == I) after else after + 1, a.getItemCountWithConsiderAds(n))
            }
            // the k-th native / banner row shows ad k of the loaded ones, round robin
            for (count in 1..3) {
                types.indices.filter { types[it] == N }.take(20).forEachIndexed { k, row ->
                    assertEquals(k % count, a.convertPosToNativeAdsPos(row, count))
                }
                types.indices.filter { types[it] == B }.take(20).forEachIndexed { k, row ->
                    assertEquals(k % count, a.convertPosToBannerAdsPos(row, count))
                }
            }
            assertEquals(0, a.convertPosToNativeAdsPos(types.indexOf(N).coerceAtLeast(0), 0))
        }
        assertEquals(0, AdsCounting(1, 5, 5).getItemCountWithConsiderAds(0))
        assertEquals(listOf(1, 6, 11), AdsCounting(1, 5, 5).getAdsPos(0, 9))
    }

    @Test
    fun adRowsCollapseWithoutAdsAndShareOneBanner() {
        val a = AdsCounting(1, 5, 5)
        val empty = ViewHolderBannerAds(FrameLayout(context))
        empty.bind(1, emptyList(), a)
        assertEquals(View.GONE, empty.itemView.visibility)
        val native = ViewHolderNativeAds(FrameLayout(context))
        native.bind(6, emptyList(), a)
        assertEquals(View.GONE, native.itemView.visibility)

        // LoadAdsFn loads a single AdView; each banner row that is bound takes it over
        val banner = AdView(context)
        val row1 = ViewHolderBannerAds(FrameLayout(context))
        val row11 = ViewHolderBannerAds(FrameLayout(context))
        row1.bind(1, listOf(banner), a)
        row11.bind(11, listOf(banner), a)
        assertEquals(View.VISIBLE, row11.itemView.visibility)
        assertSame(row11.itemView, banner.parent)
        assertEquals(0, (row1.itemView as FrameLayout).childCount)
    }
}
