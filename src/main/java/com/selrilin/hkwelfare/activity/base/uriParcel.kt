/*
 * Parcelable holder for a file's URI, name and numeric ID, passed between Android components.
 * writeToParcel writes URI, name and ID in the order the Parcel constructor reads them back.
 */
package com.selrilin.hkwelfare.activity.base

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

class uriParcel :Parcelable{
    var fileUri:Uri? = null
    var filename:String? = null
    /**
     * -1 is the default until a constructor sets it.
     */
    var fileID:Int = -1
    var downloadUrl:Uri? = null

    constructor(parcel: Parcel) {
        System.out.println("uripar in parcel construction")
        // Uri's class loader is passed so the parcelled Uri can be re-created.
        fileUri = parcel.readParcelable(Uri::class.java.classLoader)
        filename = parcel.readString()
        fileID = parcel.readInt()
    }

    constructor(fUri:Uri?, fName:String?, id:Int) {
        System.out.println("uripar in abc construction")
        fileUri = fUri
        filename = fName
        fileID = id
    }

    companion object CREATOR : Parcelable.Creator<uriParcel> {
        override fun createFromParcel(parcel: Parcel): uriParcel {
            return uriParcel(parcel)
        }

        override fun newArray(size: Int): Array<uriParcel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(dest: Parcel?, flags: Int) {
        // Nothing is written when dest is null.
        dest?.writeParcelable(fileUri,flags)
        dest?.writeString(filename)
        dest?.writeInt(fileID)
    }

    override fun describeContents(): Int {
        return 0
    }

}
