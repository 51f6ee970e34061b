/*
 * Turns a post's HTML into a column of views added to a LinearLayout in reading order. The HTML is
 * cut at each <IMG ...> tag, and each tag's src becomes an ImageView loaded by Glide. Text between
 * tags is split again around YouTube links: a link becomes a thumbnail with a centred play icon
 * and a small caption, and other text becomes a TextView. Photos from a separate list are appended
 * last, either all of them or one cropped one. Tapping a thumbnail hands the shared loader map to
 * openYoutubePlayer.
 */
package com.selrilin.hkwelfare.extension

import android.content.Context
import android.graphics.Color
import android.text.util.Linkify
import android.util.TypedValue
import android.widget.ImageView
import android.widget.ImageView.ScaleType
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.setPadding

import com.bumptech.glide.Glide
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.ForumThreadAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.model.YoutubeVideo

import java.util.regex.Matcher
import java.util.regex.Pattern

const val youTubeUrlRegEx = "^(https?)?(://)?(www.)?(m.)?((youtube.com)|(youtu.be))/"

/**
 * The patterns are tried in order on the link once its prefix is gone, and group 1 is the id:
 * "watch?v=abc&t=1" gives "abc" from the first pattern, and "embed/xyz" gives "xyz" from the
 * third. The last pattern takes a leading run of id characters, which may be empty.
 */
private val videoIdRegex = arrayOf("\\?vi?=([^&]*)", "watch\\?.*v=([^&]*)", "(?:embed|vi?)/([^/?]*)", "^([A-Za-z0-9\\-]*)")


fun doTextandImage(ll: LinearLayout, html: String, context: Context, listener: OnPhotolinksInterface?,
                   photosArray: List<String>?, thumbnailViewToLoaderMap: Map<YouTubeThumbnailView, YouTubeThumbnailLoader?>?,
                   thumbnailListener: ForumThreadAdapter.ThumbnailListener?, isTitleModeAndShowOnly1ChoppedPhoto: Boolean) {

    // 先處理 Text 和 Photo 的特定 Inline 設置
    var iStartTag = html.indexOf("<IMG", 0, true)
    var iEndTag = -1
    var iStart = 0
    // Example: "hi<IMG src='a.jpg'>bye" sends "hi" on, finds '>' at 18, adds a.jpg and then sends
    // "bye" from 19. With no <IMG, iEndTag stays -1 and the whole html goes on, while an empty
    // html adds nothing.
    while (iStartTag >= 0) {
        if (iStart < iStartTag) doTextOrYoutube(context, ll, html.substring(iStart, iStartTag), thumbnailViewToLoaderMap, thumbnailListener)
        // Each <IMG needs a closing '>'. Without one, the rest of the html is shown as text.
        iEndTag = html.indexOf(">", iStartTag, true)
        if (iEndTag < 0) {
            iEndTag = iStartTag - 1
            break
        }
        val tag = html.substring(iStartTag, iEndTag)
        addPhoto(context, ll, ReadUrl(tag), listener, false)
        iStart = iEndTag + 1
        iStartTag = html.indexOf("<IMG", iEndTag, true)
    }
    if (iEndTag < html.length - 1) {

        doTextOrYoutube(context, ll, html.substring(iEndTag + 1, html.length), thumbnailViewToLoaderMap, thumbnailListener)
    }

    if (photosArray != null) {
        val iCount = photosArray.size
        // Title mode shows only the first photo, cropped, or the "dummyphoto_forum" marker, which
        // addPhoto swaps for a built-in drawable, when the list is empty.
        if (isTitleModeAndShowOnly1ChoppedPhoto == true) {
            if (iCount > 0) {
                addPhoto(context, ll, photosArray[0], listener, true)
            } else {
                addPhoto(context, ll, "dummyphoto_forum", listener, true)
            }
        } else {
            for (i in 0 until iCount) {
                addPhoto(context, ll, photosArray[i], listener, false)
            }
        }
    }
}

private fun doTextOrYoutube(context: Context, ll: LinearLayout, theHTMLtext: String, thumbnailViewToLoaderMap: Map<YouTubeThumbnailView, YouTubeThumbnailLoader?>?, thumbnailListener: ForumThreadAdapter.ThumbnailListener?) {
    // The space put before each http YouTube address gives posBeforeYouTubeLink a stop character,
    // so the link is not joined to the text before it.
    var theText = theHTMLtext.replace("youtu.be/", "youtube.com/")
        .replace("youtube-nocookie.com/", "youtube.com/")
        .replace("http://www.youtube.com/", " http://www.youtube.com/")
        .replace("http://youtube.com/", " http://www.youtube.com/")
// 1,作以下轉變: youtu.be/ => youtube.com/, youtube-nocookie.com/ => youtube.com/
// 2,http://www.youtube.com/ 在 HTML 文本中可能沒有被空格分開
//   http://www.youtube.com/ , http://youtube.com/ => <space>http://www.youtube.com/

    var iStart: Int
    var iEnd = 0
    iStart = posBeforeYouTubeLink(theText, iEnd)
    // 非 YouTube Link 部份
    while (iEnd < theText.length) {
        if (iEnd < iStart) {
            addText(context, ll, theText.substring(iEnd, iStart), null)
        }
        iEnd = posAfterYouTubeLink(theText, iStart)
        // YouTube 部份
        if (iStart < iEnd) {
            addYoutube(context, ll,
                extractVideoIdFromUrl(theText.substring(iStart, iEnd)),
                thumbnailViewToLoaderMap, thumbnailListener)
        }
        iStart = posBeforeYouTubeLink(theText, iEnd)
    }
}

/**
 * Scans back from the first "youtube.com" at or after iniPos to a space, '>' or newline and
 * returns the position after it, or 0 at the text start; with no match it returns the text length.
 */
private fun posBeforeYouTubeLink(theText: String, iniPos: Int): Int {
    val posStart: Int
    posStart = theText.indexOf("youtube.com", iniPos, false)
    var runner = posStart
    if (posStart > -1) {
        while (theText[runner] != ' ' && theText[runner] != '>' && theText[runner] != '\n') {
            runner--
            if (runner < 0) break
        }
        return runner + 1
    }
    return theText.length
}

/**
 * Scans forward from the same match to a space, '<' or newline, or to the end, and returns that
 * position as an exclusive end.
 */
private fun posAfterYouTubeLink(theText: String, iniPos: Int): Int {
    val posStart: Int
    posStart = theText.indexOf("youtube.com", iniPos, false)
    var runner = posStart
    if (posStart > -1) {
        while (theText[runner] != ' ' && theText[runner] != '<' && theText[runner] != '\n') {
            runner++
            if (runner >= theText.length) {
                runner = theText.length
                break
            }
        }
        return runner
    }
    return theText.length
}

/**
 * A null fsize means 18 sp, and every link kind Linkify knows becomes clickable blue text.
 */
private fun addText(context: Context, ll: LinearLayout, theHTMLonly: String, fsize: Float?) {
    val tv = TextView(context)
    tv.setAutoLinkMask(Linkify.ALL)
    tv.setLinksClickable(true)

    tv.setText(myFromHtml(theHTMLonly))
    if (fsize != null) tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, fsize)
    else tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
    tv.setLinkTextColor(Color.BLUE)
    tv.setTextColor(Color.BLACK)
    ll.addView(tv)         //本段文字
}

/**
 * Chopped mode gives a full-width view of fixed height, center-cropped, with no margins and no
 * click handler. Otherwise the image keeps its aspect ratio with top, bottom and right margins.
 * The padding over the black background draws a thin black frame.
 */
private fun addPhoto(context: Context, ll: LinearLayout, theURL: String, listener: OnPhotolinksInterface?, choppedMode: Boolean) {
    val iv = ImageView(context)
    iv.scaleType = ScaleType.FIT_CENTER
    iv.adjustViewBounds = true  // set the ImageView bounds to match the Drawable's dimensions

    val layoutPara = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
    if (choppedMode) {
        layoutPara.width = LinearLayout.LayoutParams.MATCH_PARENT // 讓它按父容器分配寬度
        layoutPara.height = 220.toDp(context)
        layoutPara.setMargins(0, 0, 0, 0)
        iv.adjustViewBounds = true
        iv.scaleType = ScaleType.CENTER_CROP

    } else {
        layoutPara.setMargins(0, 20.toDp(context), 50.toDp(context), 20.toDp(context))
    }
    iv.layoutParams = layoutPara
    iv.setPadding(1.toDp(context))  // Padding 1dp : 四個方向一樣

    iv.setBackgroundColor(Color.parseColor("#000000"))   // 黑色背景

    if (theURL == "dummyphoto_forum") {
        iv.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.ic_help_black_24dp))
        iv.adjustViewBounds = true
        iv.scaleType = ScaleType.CENTER_CROP

    } else {
        Glide.with(context).load(theURL)
            .error(ContextCompat.getDrawable(context, R.drawable.notification_template_icon_bg))
            .into(iv)
        if (listener != null && choppedMode == false) {
            iv.setOnClickListener { listener?.onphotolinkclicked(theURL) }
        }
    }
    ll.addView(iv)          //本段圖片

}

private fun addYoutube(context: Context, ll: LinearLayout, ytVideoID: String, thumbnailViewToLoaderMap: Map<YouTubeThumbnailView, YouTubeThumbnailLoader?>? ,
                       thumbnailListener: ForumThreadAdapter.ThumbnailListener?) {
    // An empty id from extractVideoIdFromUrl adds no views at all.
    if (ytVideoID != "" ){
        val layoutParamsRL = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT)
        layoutParamsRL.addRule(RelativeLayout.ALIGN_PARENT_TOP)
        val rl = RelativeLayout(context)
        rl.layoutParams = layoutParamsRL
        val ytThumbnailView = YouTubeThumbnailView(context)
        val layoutPara = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        layoutPara.height = 220.toDp(context)
        layoutPara.setMargins(10, 4.toDp(context), 10.toDp(context), 4.toDp(context))
        ytThumbnailView.layoutParams = layoutPara
        val ytVideo = YoutubeVideo(ytVideoID, "Youtube Video @ $ytVideoID")

        var thumbnail = thumbnailViewToLoaderMap?.get(ytThumbnailView)

        // The tag holds the video id when initialize hands the view to thumbnailListener on
        // success.
        if (thumbnail == null) {
            ytThumbnailView.tag = ytVideo.videoId
            val apiKey = context.getString(R.string.YOUTUBE_DEVELOPER_KEY)
            ytThumbnailView.initialize(checkYTAK(apiKey), thumbnailListener)
        } else thumbnail.setVideo(ytVideo.videoId)


        // A tap launches the player, and openYoutubePlayer then releases every loader in the map.
        ytThumbnailView.setOnClickListener { openYoutubePlayer(ytVideo, context, thumbnailViewToLoaderMap) }

        val playIcon = ImageView(context)
        playIcon.scaleType = ScaleType.FIT_CENTER
        playIcon.adjustViewBounds = true  // set the ImageView bounds to match the Drawable's dimensions

        val layoutParamsRL2 = RelativeLayout.LayoutParams(80.toDp(context), 80.toDp(context))
        layoutParamsRL2.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE)
        layoutParamsRL2.setMargins(0, 0, 0, 0)
        playIcon.layoutParams = layoutParamsRL2
        playIcon.setPadding(1.toDp(context))  // Padding 1dp : 四個方向一樣
        playIcon.setBackgroundResource(R.drawable.ic_ytplay)

        rl.addView(ytThumbnailView)
        rl.addView(playIcon)
        ll.addView(rl)          //本段YouTube Player圖片

        // 最後加上此影片的連結文字
        addText(context, ll, "https://www.youtube.com/watch?v=$ytVideoID", 12f)
    }
}

/**
 * Returns the private array itself, not a copy, so writing to it changes the patterns
 * extractVideoIdFromUrl uses.
 */
fun getVideoIdRegex(): Array<String> {
    return videoIdRegex
}

private fun extractVideoIdFromUrl(url: String): String {
    var url2 = youTubeLinkWithoutProtocolAndDomain(url)
    for (regex in videoIdRegex) {

        val pattern = Pattern.compile(regex)
        val matcher = pattern.matcher(url2)

        if (matcher.find()) {
            return matcher.group(1)
        }
    }
    return ""
}

private fun youTubeLinkWithoutProtocolAndDomain(url: String): String {
    val pattern = Pattern.compile(youTubeUrlRegEx)
    val matcher: Matcher = pattern.matcher(url)
    if (matcher.find()) {
        val posYoutubecom = matcher.group()
        return url.replace(posYoutubecom, "")
    }
    return url
}

/**
 * openYoutubePlayer and addYoutube pass the YOUTUBE_DEVELOPER_KEY resource through this before
 * handing it to the YouTube player API.
 */
fun checkYTAK(ek: String): String {
    // Decodes the stored key: reverses the characters and maps each one to 74 - (c - '0') + '0'
    var ak = ""
    val len = ek.length - 1
    for (idx in 0..len) {
        ak = (74 - (ek[idx] - '0') + '0'.toInt()).toChar() + ak
    }
    return ak
}
