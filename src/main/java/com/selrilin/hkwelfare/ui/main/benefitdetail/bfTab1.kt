/*
 * Shows one benefit's details text, an info link, an application-form link and a strip of tappable
 * sub-photos with optional captions, all rendered by doFill. doFill runs from onViewCreated when a
 * benefit was passed in, and again from onDocLoaded after the host ActivityBenefitDetail delivers
 * a newer document. The fragment registers itself as that callback in onResume and also reports
 * itself as tab 0. doFill writes through binding, so it must run only between onCreateView and
 * onDestroyView.
 */
package com.selrilin.hkwelfare.ui.main.benefitdetail

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.emoji.text.EmojiCompat
import androidx.fragment.app.Fragment

import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.activity.ActivityBenefitDetail
import com.selrilin.hkwelfare.databinding.FragmentBenefitdetailTab1Binding
import com.selrilin.hkwelfare.extension.hasImage
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.model.Benefit
import com.selrilin.hkwelfare.ui.diagfrag.DiagFragPhoto

/**
 * doFill reads benefit, which starts as oribenefit and is replaced by each onDocLoaded.
 */
class bfTab1(
    private val oribenefit: Benefit?
) : Fragment() , ActivityBenefitDetail.docLoadedcallback {

    private var _binding: FragmentBenefitdetailTab1Binding? = null
    /**
     * Throws if read before onCreateView or after onDestroyView has set _binding back to null.
     */
    private val binding get() = _binding!!

    private var benefit: Benefit? = oribenefit

    var myDiagFragPhoto: DiagFragPhoto? = null

    /**
     * Set to the raw URL only when the matching field is rendered as a link; otherwise it keeps
     * its earlier value.
     */
    private var dataapplink: String = ""
    private var dataappinfo: String = ""

    override fun onCreateView( inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FragmentBenefitdetailTab1Binding.inflate(inflater, container, false)
        return binding.root
    }

    fun doFill() {
        if (benefit != null) {
        // Details are parsed as HTML, then passed through EmojiCompat so emoji in the text render.
        binding.details.text = EmojiCompat.get().process(myFromHtml(benefit!!.details))
        // Long values starting with "http" become links; short values are shown as plain text
        if (benefit!!.appinfo!!.length > 10) {
            // Values of length 10 or less skip this block and are shown as plain text, which also
            // keeps substring(0, 4) in range; appinfo!! throws if appinfo is null.
            if (benefit!!.appinfo!!.substring(0, 4) != "http") binding.appinfo.text = myFromHtml("詳細資料：" + benefit!!.appinfo)
            else if (benefit!!.appinfo!!.indexOf("/", 9) > -1) {
                binding.appinfo.text = myFromHtml("詳細資料：<a href='" + benefit!!.appinfo + "'>" + benefit!!.appinfo!!.substring(0, benefit!!.appinfo!!.indexOf("/", 9)) + "</a>")
                dataappinfo = benefit!!.appinfo.toString()
                // Without LinkMovementMethod the anchor is drawn but taps on it do nothing.
                binding.appinfo.movementMethod = LinkMovementMethod.getInstance()
            } else {
                // No path slash was found, so the whole URL is used as the link text.
                binding.appinfo.text = (myFromHtml("詳細資料：<a href='" + benefit!!.appinfo + "'>" + benefit!!.appinfo + "</a>"))
                dataappinfo = benefit!!.appinfo.toString()
                binding.appinfo.movementMethod = LinkMovementMethod.getInstance()
            }
        } else binding.appinfo.text =
            myFromHtml("詳細資料：" + benefit!!.appinfo)
        // Same rules as appinfo: plain text when 10 characters or fewer or not starting with
        // "http", host-only link text when a path exists, and a throw if applink is null.
        if (benefit!!.applink!!.length > 10) {
            if (benefit!!.applink!!.substring(0, 4) != "http") binding.applink.text = myFromHtml("申請表格：" + benefit!!.applink)
            else if (benefit!!.applink!!.indexOf("/", 9) > -1) {
                binding.applink.text = myFromHtml("申請表格：<a href='" + benefit!!.applink + "'>" + benefit!!.applink!!.substring(0, benefit!!.applink!!.indexOf("/", 9)) + "</a>")
                dataapplink = benefit!!.applink.toString()
                binding.applink.movementMethod = LinkMovementMethod.getInstance()
            } else {
                binding.applink.text = (myFromHtml("申請表格：<a href='" + benefit!!.applink + "'>" + benefit!!.applink + "</a>"))
                dataapplink = benefit!!.applink.toString()
                binding.applink.movementMethod = LinkMovementMethod.getInstance()
            }
        } else binding.applink.text = myFromHtml("申請表格：" + benefit!!.applink)
        // Cleared first so that a repeat doFill from onDocLoaded replaces the photos instead of
        // appending duplicates.
        binding.llSubphoto.removeAllViews()
        if (benefit!!.subphotos != "" && benefit!!.subphotos != null) {
            // Photo URLs and captions are '|'-separated and matched by index. With three URLs and
            // two captions, the third photo gets no caption.
            val imgUrls = benefit!!.subphotos!!.split("|").toTypedArray()
            var imgTexts: Array<String?>? = null
            if (benefit!!.subphotostext != null) imgTexts = benefit!!.subphotostext!!.split("|").toTypedArray()
            Log.e(TAG, "Nos of subphoto is " + imgUrls.size)
            for (i in imgUrls.indices) {
                val imageView = ImageView(binding.details.context)
                imageView.scaleType = ImageView.ScaleType.FIT_START
                imageView.adjustViewBounds = true

                // set padding, bitmap, click listener...

                imageView.setPadding(0, 12, 0, 4)
                imageView.background = ContextCompat.getDrawable(requireContext(), R.drawable.rounded_black_borderthin)
                // Glide loads the image asynchronously, so the view may be empty when it is first
                // added.
                Glide.with(imageView.context).load(imgUrls[i]).into(imageView)
                // Copies the loop index for the click lambda, which picks the URL to open.
                val ii = i
                imageView.setOnClickListener { v: View ->
                    if (hasImage(imageView)) {
                        myDiagFragPhoto = DiagFragPhoto()
                        myDiagFragPhoto!!.photoUrl = imgUrls[ii]
                        // Shown through childFragmentManager, so the dialog belongs to this
                        // fragment.
                        myDiagFragPhoto!!.show(childFragmentManager, "DiagFragPhotoV")
                    }
                }
                // The photo is added before its caption so that the caption follows it in the
                // container.
                binding.llSubphoto.addView(imageView)
                if (imgTexts != null) {
                    if (i < imgTexts.size) {
                        val textView = TextView(binding.details.context)
                        textView.setPadding(8, 4, 8, 18)
                        textView.text = myFromHtml("<small><i>"+imgTexts[i]+"</i></small>")
                        binding.llSubphoto.addView(textView)
                    }
                }
            }
        }
        }
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.e(TAG,"Try loading.")
        // Checks the constructor value; when it is null the first fill waits for onDocLoaded.
        if (this.oribenefit!=null) {
            doFill()
        }
    }

    override fun onCreate(icicle: Bundle?) {
        Log.e(TAG, "onCreate is called")
        super.onCreate(icicle)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onStop() {
        super.onStop()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onResume() {
        super.onResume()
        (activity as ActivityBenefitDetail).setfrag1OnAdsLoadedcallback(this)
        Log.e(TAG,"im resumed !")
        // you should tell Activity the fragment is currently shown
        (activity as ActivityBenefitDetail).tabpageIsShown(0)
    }

    override fun onDocLoaded(benefit: Benefit) {
        this.benefit = benefit
        // Refills every section from the new benefit, which needs the view to be created.
        doFill()
    }

    companion object {
        private const val TAG = "bfTab1"
        private const val LIMIT = 2
    }
}
