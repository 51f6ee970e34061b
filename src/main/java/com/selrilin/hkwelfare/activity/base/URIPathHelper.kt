package com.selrilin.hkwelfare.activity.base

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.provider.MediaStore

/**
 * Turns a picked photo's Uri into a file path, for logging.
 */
class URIPathHelper {

    /**
     * file:// gives its path; content:// gives the MediaStore DATA column, or null when the
     * provider has none.
     */
    fun getPath(context: Context, uri: Uri): String? {
        if (ContentResolver.SCHEME_FILE.equals(uri.scheme, ignoreCase = true)) {
            return uri.path
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.scheme, ignoreCase = true)) {
            val projection = arrayOf(MediaStore.Images.Media.DATA)
            val cursor = context.contentResolver.query(uri, projection, null, null, null) ?: return null
            cursor.use {
                val column = it.getColumnIndex(MediaStore.Images.Media.DATA)
                if (column >= 0 && it.moveToFirst()) {
                    return it.getString(column)
                }
            }
        }
        return null
    }
}
