/*
 * Lays out a list in which ad rows are mixed with data rows. Counting from row ADS_FIRST_POS, a
 * banner falls every ADS_BANNER_SPACING rows and a native ad every ADS_NATIVE_SPACING rows. A
 * spacing of 0 turns that ad type off. Where both land on one row, the type with the larger
 * spacing wins, and equal spacings alternate. getItemViewTypeU classifies rows, snapshotRealPos
 * and convertSnapshotPosToRecyclerViewPos translate between rows and data indices, and
 * getItemCountWithConsiderAds uses the latter to size the list. The two convert…AdsPos methods
 * give each ad row a cycling index into a pool of loaded ads.
 */
package com.selrilin.hkwelfare.adapter.ads

import android.util.Log

class AdsCounting(private val ADS_FIRST_POS: Int,
                  private val ADS_NATIVE_SPACING: Int,
                  private val ADS_BANNER_SPACING: Int){

    /**
     * Logs rows 0 to 40 with their type. Item rows also log their data index, the row it maps back
     * to and a list size, and ad rows log an index into a pool of 3.
     */
    fun testAdsFn(){
        var i = 0;
        while (i < 41) {
            Log.e("AdsFn", "i=" + i + ",Type=" + getItemViewTypeU(i));
                if (getItemViewTypeU(i) == MENU_ITEM_VIEW_TYPE) {
                    Log.e("AdsFn", "i=" + i + ",isNormal[" + snapshotRealPos(i) + ", which also at recyclerview at "+ convertSnapshotPosToRecyclerViewPos(snapshotRealPos(i)) +"], itemcount= " + getItemCountWithConsiderAds(snapshotRealPos(i) + 1));
                } else if (getItemViewTypeU(i) == AD_VIEW_BANNER_TYPE) {
                    Log.e("AdsFn", "i=" + i + ",isBanner[" + convertPosToBannerAdsPos(i,3) + "]");
                } else if (getItemViewTypeU(i) == AD_VIEW_NATIVE_TYPE) {
                    Log.e("AdsFn", "i=" + i + ",isNative[" +convertPosToNativeAdsPos(i,3) + "]");
                }
            i++;}
    }

    // return position that is banner ads and native ads
    //startpos(position of recyclerview)
    //nosOfItem(super itemcount)
    fun getAdsPos(startpos: Int,nosOfItem : Int): ArrayList<Int> {
        val AdsList: ArrayList<Int>  = ArrayList()
        // The last row is the row count for nosOfItem data entries minus one, so a trailing ad row
        // after the last item is included.
        val endpos = getItemCountWithConsiderAds(nosOfItem) - 1
        var i: Int = startpos
        while (i <= endpos) {
            if (getItemViewTypeU(i) == AD_VIEW_BANNER_TYPE) {
                AdsList.add(i)
            } else if (getItemViewTypeU(i) == AD_VIEW_NATIVE_TYPE) {
                AdsList.add(i)
            }
            i++
        }
        return AdsList
    }

    //position  of recyclerview
    fun getItemViewTypeU(position: Int): Int {
        // With ADS_FIRST_POS 3, native 4 and banner 6, rows 3, 9 and 15 are banners (15 matches
        // both, and the larger spacing wins), while rows 7 and 11 are native.
        if (ADS_NATIVE_SPACING + ADS_BANNER_SPACING != 0 && position >= ADS_FIRST_POS) {
            if(ADS_BANNER_SPACING > ADS_NATIVE_SPACING){
                return when {
                    (position - ADS_FIRST_POS) % ADS_BANNER_SPACING == 0 -> AD_VIEW_BANNER_TYPE
                    (ADS_NATIVE_SPACING > 0 && (position - ADS_FIRST_POS) % ADS_NATIVE_SPACING == 0) -> AD_VIEW_NATIVE_TYPE
                    else -> MENU_ITEM_VIEW_TYPE
                }
            }else if(ADS_BANNER_SPACING == ADS_NATIVE_SPACING){
                // Equal spacings make every multiple an ad, with even multiples banner and odd
                // ones native; with spacing 5, offsets 0 and 10 are banners and 5 and 15 are
                // native.
                return when {
                    (position - ADS_FIRST_POS) % ADS_NATIVE_SPACING == 0 -> {
                        when {
                            (position - ADS_FIRST_POS) % (ADS_NATIVE_SPACING+ADS_BANNER_SPACING) == 0 -> AD_VIEW_BANNER_TYPE
                            else -> AD_VIEW_NATIVE_TYPE
                        }
                    }
                    else -> MENU_ITEM_VIEW_TYPE
                }
            }else {
                return when {
                    (position - ADS_FIRST_POS) % ADS_NATIVE_SPACING == 0 -> AD_VIEW_NATIVE_TYPE
                    (ADS_BANNER_SPACING > 0 && (position - ADS_FIRST_POS) % ADS_BANNER_SPACING == 0) -> AD_VIEW_BANNER_TYPE
                    else -> MENU_ITEM_VIEW_TYPE
                }
            }
        }
        return MENU_ITEM_VIEW_TYPE
    }
    //start with 0,1,2,3,...
    fun convertPosToNativeAdsPos(pos :Int,adsItemsCount : Int):Int{
        // Counts the native rows before pos to get its zero-based native index, wrapped by
        // adsItemsCount so the pool repeats; a pool of zero or less gives 0.
        var token =0
       //err occur while adsItemsCount == 0, so return 0;
        if(adsItemsCount>0) {
            if(ADS_BANNER_SPACING>0) {
                if (ADS_BANNER_SPACING == ADS_NATIVE_SPACING){
                    // Native slots sit at offsets N*(2k+1), so offset/N is 2k+1 and halving it
                    // gives k.
                    return (((pos - ADS_FIRST_POS)/ADS_NATIVE_SPACING)+(((pos - ADS_FIRST_POS) % ADS_NATIVE_SPACING)%2))/2 % adsItemsCount
                } else{
                    //found "LCM"
                    val lcm = lcm(ADS_BANNER_SPACING ,ADS_NATIVE_SPACING )
                    val oneLcmNativeAmount = lcm/ADS_BANNER_SPACING
                    val oneLcmBannerAmount = lcm/ADS_NATIVE_SPACING
                    var nativePerLcm = lcm/ADS_NATIVE_SPACING
                    //the slot shared by both spacings shows a banner in this case
                    if(ADS_NATIVE_SPACING < ADS_BANNER_SPACING) nativePerLcm--
                    if(ADS_NATIVE_SPACING > ADS_BANNER_SPACING){
                        token = 0
                    }else{
                        // Offset 0 matches both spacings and shows a banner here, so starting at
                        // -1 keeps it from counting as a native.
                        token = -1
                    }
                    if((pos - ADS_FIRST_POS + 1) >= lcm){
                        // Each whole lcm block within offset+1 rows holds nativePerLcm native
                        // rows; the remainder is counted next.
                        token = token + (pos - ADS_FIRST_POS +1 - ((pos - ADS_FIRST_POS +1)%lcm))/lcm*nativePerLcm
                    }
                    //then check the rest
                    val pos_start_0 = ((pos - ADS_FIRST_POS + 1)% lcm) -1
                    // With ADS_FIRST_POS 3, native 4 and banner 6 (lcm 12, nativePerLcm 2), row 19
                    // has offset 16: the token becomes -1+2, and the remainder 17%12-1=4 adds 1,
                    // giving native index 2.
                    token = token + (pos_start_0   - (pos_start_0 % ADS_NATIVE_SPACING))/ADS_NATIVE_SPACING
                    return token % adsItemsCount
                }
            }else{
                // With banners off, every native slot is a multiple of the spacing, so the offset
                // divided by it is the index.
                return ((pos-ADS_FIRST_POS)/ADS_NATIVE_SPACING) % adsItemsCount
            }
        }else{
            return 0
        }
    }
    //start with 0,1,2,3,...
    fun convertPosToBannerAdsPos(pos :Int,adsItemsCount : Int):Int{
        // Same counting as the native mapping with the two types swapped: it gives the zero-based
        // banner index of pos wrapped by adsItemsCount, or 0 for an empty pool.
        var token =0
        if(adsItemsCount>0) {
            if(ADS_NATIVE_SPACING>0) {
                if (ADS_BANNER_SPACING == ADS_NATIVE_SPACING){
                    return (((pos - ADS_FIRST_POS)/ADS_BANNER_SPACING)+(((pos - ADS_FIRST_POS) % ADS_BANNER_SPACING)%2))/2 % adsItemsCount
                }else {
                    //found "LCM"
                    val lcm = lcm(ADS_BANNER_SPACING, ADS_NATIVE_SPACING)
                    val oneLcmBannerAmount = lcm/ADS_BANNER_SPACING
                    val oneLcmNativeAmount = lcm/ADS_NATIVE_SPACING
                    var bannerPerLcm = lcm/ADS_BANNER_SPACING
                    //the slot shared by both spacings shows a native ad in this case
                    if(ADS_NATIVE_SPACING > ADS_BANNER_SPACING) bannerPerLcm--
                    if(ADS_NATIVE_SPACING < ADS_BANNER_SPACING){
                        token = 0
                    }else{
                        // Starts at -1 when the native ad wins the shared offset 0, so that slot
                        // is not counted as a banner.
                        token = -1
                    }

                    if((pos - ADS_FIRST_POS +1) >= lcm){
                        token = token + (pos - ADS_FIRST_POS +1 - ((pos - ADS_FIRST_POS +1)%lcm))/lcm*bannerPerLcm
                    }
                    //then check the rest
                    val pos_start_0 = ((pos - ADS_FIRST_POS + 1)% lcm) -1
                    token = token + (pos_start_0   - (pos_start_0 % ADS_BANNER_SPACING))/ADS_BANNER_SPACING
                    return token % adsItemsCount
                }
            }else{
                return ((pos-ADS_FIRST_POS)/ADS_BANNER_SPACING) % adsItemsCount
            }
        }else{
            return 0
        }
    }

    fun lcm(a :Int, b :Int) :Int {
        // Uses Euclid's gcd, so lcm(4, 6) = 24 / 2 = 12.
        return a * b / gcd(a, b);
    }
    fun gcd(a :Int , b :Int): Int {
        return if (b == 0) a else gcd(b, a % b);
    }
    //assume all position is within the superitemcount
    //input= recyclverview position start at 0 ..
    fun snapshotRealPos(pos : Int) : Int{
        //if pos < ADS_FIRST_POS, then no ads will display
        if (pos>= ADS_FIRST_POS && ADS_NATIVE_SPACING+ADS_BANNER_SPACING!=0){
            //if all = 0, no ads
            if (ADS_BANNER_SPACING==0) return pos - (pos-ADS_FIRST_POS- ((pos-ADS_FIRST_POS)%ADS_NATIVE_SPACING))/ADS_NATIVE_SPACING-1
            // With one type off, ads sit at offsets 0, S, 2S and so on, so offset/S+1 of them lie
            // at or before pos; with native 4 and ADS_FIRST_POS 3, row 5 maps to index 4.
            if (ADS_NATIVE_SPACING==0) return pos - (pos-ADS_FIRST_POS- ((pos-ADS_FIRST_POS)%ADS_BANNER_SPACING))/ADS_BANNER_SPACING-1
                // Subtracts the ad rows at or before pos: offset/B+1 banners and offset/N+1
                // natives, adding back the offset/lcm+1 shared rows. Row 17 with native 4, banner
                // 6 and ADS_FIRST_POS 3 gives 18-3-4+1=12, and an ad row maps to the item above
                // it.
                val lcm = lcm(ADS_BANNER_SPACING ,ADS_NATIVE_SPACING )
                val oneLcmBannerAmount = (pos-ADS_FIRST_POS- ((pos-ADS_FIRST_POS)%ADS_BANNER_SPACING))/ADS_BANNER_SPACING+1
                val oneLcmNativeAmount = (pos-ADS_FIRST_POS- ((pos-ADS_FIRST_POS)%ADS_NATIVE_SPACING))/ADS_NATIVE_SPACING+1
                if((pos-ADS_FIRST_POS )>=lcm) {
                    return pos+1 - oneLcmBannerAmount - oneLcmNativeAmount + (pos-ADS_FIRST_POS - ((pos-ADS_FIRST_POS)%lcm)) / lcm
                }else {
                    return pos+1 - oneLcmBannerAmount - oneLcmNativeAmount + 0
                }
        }else{ return pos}
    }

    //input= snapshot position start at 0 ..
    fun convertSnapshotPosToRecyclerViewPos(pos : Int) : Int{

        if(pos>=ADS_FIRST_POS && ADS_NATIVE_SPACING+ADS_BANNER_SPACING!=0) {
            // With one type off or equal spacings, each period of S rows holds S-1 items, so
            // offset/(S-1)+1 ads come first; with native 4 and ADS_FIRST_POS 3, index 6 lands on
            // row 8.
            if(ADS_BANNER_SPACING==0) return pos + (pos - ADS_FIRST_POS - ((pos-ADS_FIRST_POS)%(ADS_NATIVE_SPACING-1)))/(ADS_NATIVE_SPACING-1)+1
            if(ADS_NATIVE_SPACING==0) return pos + (pos - ADS_FIRST_POS - ((pos - ADS_FIRST_POS) % (ADS_BANNER_SPACING - 1))) / (ADS_BANNER_SPACING - 1) + 1
                if(ADS_NATIVE_SPACING==ADS_BANNER_SPACING) return pos + (pos - ADS_FIRST_POS - ((pos-ADS_FIRST_POS)%(ADS_BANNER_SPACING-1)))/(ADS_BANNER_SPACING-1) + 1
                    //found "LCM" of snapshot position
                    val lcm = lcm(ADS_BANNER_SPACING, ADS_NATIVE_SPACING)
                var i = 0;
                // Ads per lcm rows with the shared row counted once; native 4 and banner 6 give 4
                // ads and 8 items per 12 rows.
                val adsAmountInLCM =  (lcm/ADS_BANNER_SPACING)+(lcm/ADS_NATIVE_SPACING)-1
                val itemsAmount= lcm-adsAmountInLCM
                // i starts as the ad at offset 0; once offset+1 spans whole blocks of itemsAmount
                // items, it becomes adsAmountInLCM per block plus that first ad.
                if(pos >= ADS_FIRST_POS) i++
                if((pos-ADS_FIRST_POS+1)>=itemsAmount) i= ((pos-ADS_FIRST_POS+1-((pos-ADS_FIRST_POS+1)%itemsAmount))/itemsAmount)*adsAmountInLCM + 1
                val emptyCharAt = (pos-ADS_FIRST_POS+1)%itemsAmount
                var j = -1
                // For leftover items, j grows by the ads reached as items are pushed past earlier
                // ads, until no new ad is reached; with no leftover, -1 drops the extra ad,
                // because the index closes a block.
                if(emptyCharAt!=0){
                    j = adsCountBelowLCM(emptyCharAt)
                    //repeat until the ads in front no longer push the item further
                    while (adsCountBelowLCM(j+emptyCharAt)>j){
                        j=adsCountBelowLCM(j+emptyCharAt)
                    }
                }
                // With native 4, banner 6 and ADS_FIRST_POS 3, index 6 gives i 1 and j 1, so row
                // 8; index 10 fills one block, giving i 5 and j -1, so row 14.
                return i+j+pos
        }else return pos
    }
    //asume the count is less than on LCM millestone , or our lcm is not large enough
    fun adsCountBelowLCM(itemsCount : Int) : Int{
        // Counts multiples of each spacing in 1..itemsCount without removing shared ones, so it
        // only holds below one lcm; native 4, banner 6 and count 8 give 2+1=3.
        if (ADS_NATIVE_SPACING==0 && ADS_BANNER_SPACING==0) return 0
        if (ADS_NATIVE_SPACING==0) return (itemsCount-(itemsCount%ADS_BANNER_SPACING))/ADS_BANNER_SPACING
        if (ADS_BANNER_SPACING==0) return (itemsCount-(itemsCount%ADS_NATIVE_SPACING))/ADS_NATIVE_SPACING
        return (itemsCount-(itemsCount%ADS_NATIVE_SPACING))/ADS_NATIVE_SPACING + (itemsCount-(itemsCount%ADS_BANNER_SPACING))/ADS_BANNER_SPACING
    }

    /**
     * calculate how much rows we need in recyclerview
     * @param superitemcount
     * @return Int
     */
    fun getItemCountWithConsiderAds(superitemcount : Int) : Int{
        var value = superitemcount
        if(value>=ADS_FIRST_POS &&  value!=0 ){
            value = value-1
            // Maps the last data index to its row; count 7 with native 4, banner 6 and
            // ADS_FIRST_POS 3 gives row 8, so 9 rows.
            value = convertSnapshotPosToRecyclerViewPos(value)
            //found last item top
            value=value+1
            // An ad row right after the last item is kept, so that example ends at 10 rows; a
            // count of zero or below ADS_FIRST_POS stays unchanged.
            if(getItemViewTypeU(value)!=MENU_ITEM_VIEW_TYPE) value = value+1//found last item bottom
        }
      return value
    }
}
