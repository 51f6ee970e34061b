/*
 * Works on styled and HTML-like text: a selection's style is toggled by walking span transitions
 * on a copy of the EditText content, image spans are flattened back into plain characters, and
 * small string helpers read an IMG src value and turn newlines into <br>. Tapping a video
 * thumbnail ends in openYoutubePlayer, which starts the standalone player and then releases the
 * thumbnail loaders held in the map that the layout code shares.
 */
package com.selrilin.hkwelfare.extension

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.style.CharacterStyle
import android.text.style.ImageSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.util.Log
import android.widget.EditText

import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeStandalonePlayer
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.model.YoutubeVideo

/**
 * Scans a copy of the text in chunks between CharacterStyle transitions, looking only at chunks
 * that hold the first or last selected character. A StyleSpan of the same style, or any
 * UnderlineSpan, found there is removed and re-set on the chunk's parts outside the selection;
 * otherwise span is set over the selection. Example: "abcdef" bold over 0..6 with selection 2..4
 * gets bold re-set on 0..2 and 4..6, leaving "cd" plain.
 */
fun setFont(edt: EditText, span: Any) {
    val StartSelect = edt.selectionStart
    val EndSelect = edt.selectionEnd
    val strBuilder = SpannableString.valueOf(edt.text)
    var bend: Boolean
    var iChar_Start = 0
    var iChar_End: Int
    // Once one chunk adds or removes, the other action is blocked for all later chunks.
    var bAdd = false
    var bRemove = bAdd
    while (iChar_Start < strBuilder.length) {
        iChar_End = strBuilder.nextSpanTransition(iChar_Start, strBuilder.length, CharacterStyle::class.java)
        bend = iChar_Start <= StartSelect && StartSelect < iChar_End || iChar_Start <= EndSelect - 1 && EndSelect - 1 < iChar_End

        if (bend) {
           val styles = strBuilder.getSpans(iChar_Start, iChar_End, CharacterStyle::class.java)
            if (styles.isEmpty()) {
                if (!bRemove) {
                    bAdd = true
                    strBuilder.setSpan(span, StartSelect, EndSelect, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                }
            } else {
                Log.e("TAG", "it is CharacterStyle,  CharacterStyle Nos  = " + styles.size + " , from " + iChar_Start + " to " + iChar_End + " , isAdd = " + bAdd + ", isRemove = " + bRemove)
                if (!bAdd) {
                    for (charStyle in styles) {
                        if (charStyle is StyleSpan && span is StyleSpan && charStyle.style == span.style) {
                            strBuilder.removeSpan(charStyle)
                            if (iChar_Start < StartSelect) {
                                strBuilder.setSpan(StyleSpan(span.style), iChar_Start, StartSelect, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                            if (EndSelect < iChar_End) {
                                strBuilder.setSpan(StyleSpan(span.style), EndSelect, iChar_End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                            bRemove = true
                        } else if (charStyle is UnderlineSpan && span is UnderlineSpan) {
                            strBuilder.removeSpan(charStyle)
                            if (iChar_Start < StartSelect) {
                                strBuilder.setSpan(UnderlineSpan(), iChar_Start, StartSelect, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }

                            if (EndSelect < iChar_End) {
                                strBuilder.setSpan(UnderlineSpan(), EndSelect, iChar_End, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                            }
                            bRemove = true
                        }
                    }
                }
                // The chunk has styles but none of span's kind, so span is applied once and the
                // scan ends.
                if (!bAdd && !bRemove) {
                    strBuilder.setSpan(span, StartSelect, EndSelect, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
                    break
                }
            }
        }

        iChar_Start = iChar_End
    }

    // setText moves the cursor, so the selection is set back afterwards.
    edt.setText(strBuilder)
    edt.setSelection(StartSelect, EndSelect)
}

/**
 * context must be an Activity and the map non-null, since both are forced. The player opens at
 * time 0 with autoplay on, and the loaders are released only if it starts.
 */
fun openYoutubePlayer(ytVideo: YoutubeVideo, context: Context, thumbnailViewToLoaderMap: Map<YouTubeThumbnailView, YouTubeThumbnailLoader?>?) {
    val activity = context as Activity
    val apiKey = context.getString(R.string.YOUTUBE_DEVELOPER_KEY)
    // Open single video Youtube Video app / website
    val intent = YouTubeStandalonePlayer.createVideoIntent(activity, checkYTAK(apiKey), ytVideo.videoId, 0, true, false)
    try {
        activity.startActivityForResult(intent, 1)
        for (loader in thumbnailViewToLoaderMap!!.values) {
            if (loader == null) continue
            loader.release()
        }
    } catch (e: ActivityNotFoundException) { // Should install Youtube App if not install
        YouTubeInitializationResult.SERVICE_MISSING.getErrorDialog(activity, 1).show()
    }
}

/**
 * Reads the first single-quoted value after the first "src", ignoring case: "<IMG src='a.jpg'"
 * finds quotes at 9 and 15 and returns "a.jpg"; an empty or unclosed value gives "".
 */
fun ReadUrl(html: String): String {
    var iSRC = html.indexOf("src", 0, true)
    var iStart = html.indexOf("'", iSRC, true)
    var iEnd = html.indexOf("'", iStart + 1, true)
    return if (iEnd > iStart + 1) {
        val url = html.substring(iStart + 1, iEnd)
        url
    } else ""
}

/**
 * Chunks without an ImageSpan are copied with their spans, while chunks under one are appended as
 * plain text once per image span. The casts need subSequence to return a SpannableString.
 */
fun removeImageSpan(str: Spannable): Spannable {
    val strBuilder = SpannableStringBuilder()
    var iChar_Start = 0
    var iChar_End: Int
    while (iChar_Start < str.length) {
        iChar_End = str.nextSpanTransition(iChar_Start, str.length, ImageSpan::class.java)
        val styles = str.getSpans(iChar_Start, iChar_End, ImageSpan::class.java)
        if (styles.isEmpty()) {
           val sub = str.subSequence(iChar_Start, iChar_End) as SpannableString
            strBuilder.append(sub)
        } else {
            for (imgStyle in styles) {
                    strBuilder.append((str.subSequence(iChar_Start, iChar_End) as SpannableString).toString())
            }
        }
        iChar_Start = iChar_End
    }
   val resultSpan = SpannableString.valueOf(strBuilder)

    return resultSpan
}

/**
 * Only newlines change, so "a\nb" becomes "a<br>b".
 */
fun convertStringToHTML(oritext: String): String {
    return oritext.replace("\n", "<br>")
}
