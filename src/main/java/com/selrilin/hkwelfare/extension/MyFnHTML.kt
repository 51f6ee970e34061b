/*
 * Parses an HTML string into styled text, treating null as empty.
 */
package com.selrilin.hkwelfare.extension

import android.os.Build
import android.text.Html
import android.text.Spanned

fun myFromHtml(html: String?): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
        Html.fromHtml(html ?: "", Html.FROM_HTML_MODE_LEGACY)
    else
        Html.fromHtml(html ?: "")
}
