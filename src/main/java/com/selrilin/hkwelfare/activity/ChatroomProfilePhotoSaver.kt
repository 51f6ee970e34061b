/*
 * Loads a profile's photo as a bitmap through Glide and hands it, with a shared list of strings,
 * to saveImage, logging before and after.
 */
package com.selrilin.hkwelfare.activity

import android.util.Log

import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.extension.saveImage
import com.selrilin.hkwelfare.model.SimpleUserProfile

import java.util.ArrayList

import kotlin.jvm.internal.Ref

internal class ChatroomProfilePhotoSaver() {

    private lateinit var chatroom: ActivityChatroom
    private lateinit var profile: SimpleUserProfile
    private lateinit var theList: Ref.ObjectRef<ArrayList<String>>

    constructor(c: ActivityChatroom, p: SimpleUserProfile, l: Ref.ObjectRef<ArrayList<String>>):this(){
        chatroom = c
        profile = p
        theList = l
    }
    fun saveProfilePhoto() {
        Log.e(ActivityChatroom.TAG, "before Save")
        // submit().get() blocks until the image is loaded or fails, so saveProfilePhoto must be
        // called off the main thread.
        val bitmap = Glide.with(chatroom)
            .asBitmap()
            .load(profile!!.photo)
            .placeholder(android.R.drawable.progress_indeterminate_horizontal)
            .error(android.R.drawable.stat_notify_error)
            .submit()
            .get()
        // The list is read from its holder at call time.
        val a = saveImage(bitmap, theList.element, chatroom)
        Log.e(ActivityChatroom.TAG, "after Save, a= $a")
    }
}
