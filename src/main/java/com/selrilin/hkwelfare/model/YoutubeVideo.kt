/*
 * Carries a video id and name across Android parcels: writeToParcel writes the two strings in
 * order, and CREATOR rebuilds the object through the private constructor, which reads them back in
 * that same order.
 */
package com.selrilin.hkwelfare.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Representation of a video specified by [videoId] and [name].
 */
class YoutubeVideo(val videoId: String?, val name: String?) : Parcelable {

    companion object {

        @JvmField val CREATOR: Parcelable.Creator<YoutubeVideo> = object : Parcelable.Creator<YoutubeVideo> {
            override fun createFromParcel(source: Parcel): YoutubeVideo {
                return YoutubeVideo(source)
            }

            override fun newArray(size: Int): Array<YoutubeVideo?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads must follow the write order in writeToParcel, or videoId and name come back swapped.
     */
    private constructor(parcel: Parcel) : this(parcel.readString(), parcel.readString())

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(videoId)
        dest.writeString(name)
    }
}
