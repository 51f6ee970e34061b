/*
 * Carries a Firestore write request between Android components as a Parcelable: a document path,
 * the field map, and options naming fields for updates, timestamps, increments and a linked
 * document. writeToParcel and the Parcel constructor must write and read the ten values in the
 * same order, since a Parcel stores no field names; CREATOR is the hook Android uses to rebuild
 * instances.
 */
package com.selrilin.hkwelfare.activity.base

import android.os.Parcel
import android.os.Parcelable

class fsDocParcel : Parcelable {
    var docrefInString:String? = null
    var data: Map<String, Any?>? = null

    var updateFieldName:String? = null
    var isUpdate:Boolean = false

    var otherDocIDFieldName:String? = null
    /**
     * -1 here and in otherDocIDasMyDocID is the default when no position is set.
     */
    var otherDocIDpos:Int = -1
    var timeStampFieldNameInArray:Array<String>? = null
    var forceSavePhotosinFSArray:Boolean = false
    var increametalFieldNameInArray:Array<String>? = null

    var otherDocIDasMyDocID:Int = -1


    constructor(parcel: Parcel) {
        System.out.println("toupdate in parcel construction")
            docrefInString = parcel.readString()
            // readHashMap returns an untyped map, cast here to the declared key and value types.
            data = parcel.readHashMap(String::class.java.classLoader) as MutableMap<String, Any?>?
            updateFieldName = parcel.readString()
            // Booleans travel as ints: 1 is true, anything else false, matching writeToParcel's
            // 1/0.
            isUpdate = parcel.readInt() == 1
            otherDocIDFieldName = parcel.readString()
            otherDocIDpos = parcel.readInt()
            // createStringArray gives back null when a null array was written, so the array fields
            // stay nullable.
            timeStampFieldNameInArray = parcel.createStringArray()
            forceSavePhotosinFSArray = parcel.readInt() == 1
            increametalFieldNameInArray = parcel.createStringArray()
            otherDocIDasMyDocID = parcel.readInt()
    }

    constructor(ds:String, d: Map<String, Any?>?, u: String, isu:Boolean, o:String?, op:Int, tf:Array<String>?, f:Boolean, i:Array<String>?,o2:Int) {
        docrefInString = ds
        data = d
        updateFieldName = u
        isUpdate = isu
        otherDocIDFieldName = o
        otherDocIDpos = op
        timeStampFieldNameInArray = tf
        forceSavePhotosinFSArray = f
        increametalFieldNameInArray = i
        otherDocIDasMyDocID = o2
    }

    companion object CREATOR : Parcelable.Creator<fsDocParcel> {
        override fun createFromParcel(parcel: Parcel): fsDocParcel {
            return fsDocParcel(parcel)
        }

        override fun newArray(size: Int): Array<fsDocParcel?> {
            return arrayOfNulls(size)
        }
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(docrefInString)
        parcel.writeMap(data)
        parcel.writeString(updateFieldName)
        parcel.writeInt(if (isUpdate) 1 else 0)
        parcel.writeString(otherDocIDFieldName)
        parcel.writeInt(otherDocIDpos)
        parcel.writeStringArray(timeStampFieldNameInArray)
        parcel.writeInt(if (forceSavePhotosinFSArray) 1 else 0)
        parcel.writeStringArray(increametalFieldNameInArray)
        parcel.writeInt(otherDocIDasMyDocID)
    }

    override fun describeContents(): Int {
        return 0
    }

}
