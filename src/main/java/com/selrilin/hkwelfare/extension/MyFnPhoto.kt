/*
 * Image utilities: decoding Base64 into a bitmap, showing a photo dialog, writing a bitmap to
 * app-private storage and asking the media scanner to index a file. saveImage returns a path that
 * galleryAddPic can take directly.
 */
package com.selrilin.hkwelfare.extension

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Base64
import android.util.Log
import androidx.fragment.app.FragmentManager
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPhoto
import java.io.File
import java.io.FileOutputStream

/**
 * BitmapFactory returns null when the decoded bytes are not a readable image.
 */
fun decodeBase64(input: String?): Bitmap? {
    val decodedBytes = Base64.decode(input, 0)
    return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.size)
}

fun openPhoto(theURL: String, fm: FragmentManager, optionalFileName: String?, watermark : Boolean ) {
    val newFragment = DiagFragPhoto(watermark)
    newFragment.photoUrl = theURL
    if (optionalFileName != null) newFragment.photoFN = optionalFileName
    newFragment.show(fm, "DiagFragPhotoV")
}

/**
 * Writes the same bitmap as a full-quality JPEG once per name into the app's internal files
 * folder. Returns the last name's path, or null when the list is empty or the folder cannot be
 * made; a failed write is only printed, and its path is still returned.
 */
fun saveImage(image: Bitmap,filename: ArrayList<String>, context: Context): String? {
    Log.e("myFnAddFS", "saveImage start, filename =" + filename)
    var savedImagePath: String? = null
    val mainFolder = context.filesDir
    var success = true
    if (!mainFolder.exists()) success = mainFolder.mkdirs()
    if (success) {
        for (imageFileName in filename){
            val imageFile = File(mainFolder, imageFileName)
            savedImagePath = imageFile.absolutePath
            try {
                val fout = FileOutputStream(imageFile)
                image.compress(Bitmap.CompressFormat.JPEG, 100, fout)
                fout.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
            Log.e("myFnAddFS", "The file is saved to " + savedImagePath)
        }
    }
    Log.e("myFnAddFS", "saveImage end")
    return savedImagePath
}

fun galleryAddPic(context: Context, imagePath: String?) {
    // A null path sends no broadcast.
    imagePath?.let {
        Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).also { mediaScanIntent ->
            val f = File(it)
            mediaScanIntent.data = Uri.fromFile(f)
            context.sendBroadcast(mediaScanIntent)
        }
    }
}
