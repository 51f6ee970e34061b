/*
 * Shows a Firestore query's discussion posts in a RecyclerView with banner and native ad rows
 * mixed in. All conversions between snapshot index and list position go through `adsCount`. The
 * base adapter reports document inserts, changes, removals and moves through the
 * `notify*AtRealPos` overrides. These turn snapshot indices into list positions and shift the ad
 * rows to match. Binding a post reads per-index arrays from the base class (profile, current and
 * original feeling). Feeling taps come back through `updateFeelingfn0` to `toggleFeeling`. YouTube
 * thumbnails created by `doTextandImage` share one `ThumbnailListener`, which records each view's
 * loader in a map.
 */
package com.selrilin.hkwelfare.adapter

import android.graphics.Color
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.android.youtube.player.YouTubeInitializationResult
import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.google.android.youtube.player.YouTubeThumbnailView
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.Query
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_BANNER_TYPE
import com.selrilin.hkwelfare.adapter.ads.AD_VIEW_NATIVE_TYPE
import com.selrilin.hkwelfare.adapter.ads.AdsCounting
import com.selrilin.hkwelfare.adapter.ads.ViewHolderBannerAds
import com.selrilin.hkwelfare.adapter.ads.ViewHolderNativeAds
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.AdUnifiedBinding
import com.selrilin.hkwelfare.databinding.RvBannerAdsBinding
import com.selrilin.hkwelfare.databinding.RvItemRatingBinding
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT2
import com.selrilin.hkwelfare.extension.doTextandImage
import com.selrilin.hkwelfare.model.DiscussionModel
import com.selrilin.hkwelfare.model.SimpleUserProfile
import java.util.HashMap

/**
 * Gives the base adapter the query, the "lastupdate" field name and fixed flags. It implements
 * `fsOpenInfFeelings` so that post view holders can hand feeling taps back to this adapter, which
 * passes itself to every `bind`.
 */
open class ForumThreadAdapter(
    query: Query,
    private var mNativeAdsItems: List<Any>,
    private var mBannerAdsItems: List<Any>,
    private val listener: ForumThreadAdapter.OnItemSelectedListener,
    private val thephotoListener: OnPhotolinksInterface,
    private val showTitleOnlyInMainThread: Boolean
) : FirestorePAdapter<RecyclerView.ViewHolder>(query, "lastupdate", true, true, "ForumThreadAdp_PA", true), FirestorePAdapter.fsOpenInfFeelings
{
    // Filled by `ThumbnailListener` when a thumbnail view initializes and passed to every post
    // `bind`. The shown code adds entries but never removes them.
    private var mThumbnailViewToLoaderMap: MutableMap<YouTubeThumbnailView, YouTubeThumbnailLoader>
    private var mThumbnailListener: ForumThreadAdapter.ThumbnailListener
    // The insert and remove handlers treat any view type greater than this value as an ad row.
    private var MENU_ITEM_VIEW_TYPE=0

    // One `AdsCounting` instance does all the position arithmetic here: item count, view type per
    // position, snapshot/list index mapping and the list of shifted ad positions. Its setup
    // therefore decides where ads appear.
    val adsCount=AdsCounting(1,5,0)

    init {
        mThumbnailViewToLoaderMap = HashMap()
        mThumbnailListener = ThumbnailListener()
    }

    // Only swaps the list and sends no notify call, so rows already bound keep their old native ad
    // until they are rebound.
    fun updateNativeAds(newNativeAds: List<Any>) {
        Log.e(TAG, "updateNativeAds is called, new Ads = ${newNativeAds.size}")
        mNativeAdsItems =newNativeAds
        Log.e(TAG, "..... updated. ${newNativeAds.size}")
    }

    //these methods are to override Query is change, when doc is added/removed/moved/changed, to adapter the ads pos.
    override fun notifyItemInsertedAtRealPos(pos: Int) {
        // Converts the document's snapshot index to its list position, then reports the document
        // row as inserted.
        val item_pos: Int = adsCount.convertSnapshotPosToRecyclerViewPos(pos)
        //index of the first ad position to move
        var start = 0
        //put it into the list
        notifyItemInserted(item_pos)
        //if the new last item is an ad view, insert it and skip the first ad move
        val lastShownItemPos = itemCount - 1
        // If the row now at the end of the list is an ad, it is reported as inserted as well, and
        // `start` becomes 1 so the first ad move below is skipped.
        start += if (getItemViewType(lastShownItemPos) > MENU_ITEM_VIEW_TYPE) {
            notifyItemInserted(lastShownItemPos)
            1
        } else {
            0
        }
        // `getAdsPos` gives the list positions of the ads after the changed document. For example,
        // with `adspos` = [5, 11] and `start` 0, the loop reports moves 5→6 and 11→12.
        val adspos: MutableList<Int> = adsCount.getAdsPos(pos,snapshots.size)//positions of the ads shifted by the change
        for (i in start until adspos.size) {
            notifyItemMoved(
                adspos[i], adspos[i] + 1
            )
        }
    }

    override fun notifyItemChangedAtRealPos(pos: Int) {
        val item_pos: Int = adsCount.convertSnapshotPosToRecyclerViewPos(pos)
        notifyItemChanged(item_pos)
    }

    // Mirrors the insert case. It reports the document row as removed, may remove a trailing row,
    // then reports a move from `adspos[i]-1` to `adspos[i]` for every ad position returned, with
    // no skipped first entry.
    override fun notifyItemRemovedAtRealPos(pos: Int) {
        val item_pos: Int = adsCount.convertSnapshotPosToRecyclerViewPos(pos)
        notifyItemRemoved(item_pos)
        // `itemCount` is read through `getItemCount` after the removal has been reported, and the
        // view-type check below looks one row past that count.
        val itemPosForLastItem = itemCount
        if (getItemViewType(itemPosForLastItem + 1) > MENU_ITEM_VIEW_TYPE) {
            notifyItemRemoved(itemPosForLastItem)
        }
        val adspos: MutableList<Int> = adsCount.getAdsPos(pos,snapshots.size)
        for (i in adspos.indices) {
            notifyItemMoved(
                adspos[i] - 1, adspos[i]
            )
        }
    }

    // Each end of the move is converted on its own; no ad rows are shifted for a move.
    override fun notifyItemMovedAtRealPos(pos1: Int, pos2: Int) {
        notifyItemMoved(
            adsCount.convertSnapshotPosToRecyclerViewPos(pos1),
            adsCount.convertSnapshotPosToRecyclerViewPos(pos2)
        )
    }

    // The view type depends only on the position, through `adsCount`; the document content plays
    // no part.
    override fun getItemViewType(position: Int): Int {
        return adsCount.getItemViewTypeU(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        //1: banner ad, 2: native ad, otherwise a doc
        return when (viewType) {
            AD_VIEW_BANNER_TYPE -> {
                val binding= RvBannerAdsBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                ViewHolderBannerAds(binding.root)
            }
            AD_VIEW_NATIVE_TYPE -> {
                val binding=AdUnifiedBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                ViewHolderNativeAds(binding.root)
            }
            else ->  {
                val binding=RvItemRatingBinding.inflate(LayoutInflater.from(parent.context),parent,false)
                // `normalViewHolder` is an inner class, so its `bind` can read
                // `showTitleOnlyInMainThread`, `myuid` and `adsCount` from the adapter.
                normalViewHolder(binding.root)
            }
        }
    }

    // With zero or one document the raw count is returned, so no ad rows exist. With two or more,
    // `adsCount` adds the ad slots to the document count.
    override fun getItemCount(): Int {
        // The result of this first call is discarded; the next line calls it again and keeps the
        // value.
        super.getItemCount()
        val a=super.getItemCount()
        if (a > 1) {
            Log.e(TAG, "getItemCount is called,a> 1 a = $a, return =${adsCount.getItemCountWithConsiderAds(a)}")
            return adsCount.getItemCountWithConsiderAds(a)
        } else {
            Log.e(TAG, "getItemCount is called,a<= 1 a = $a")
            Log.e(TAG, "Return getItemCount Nos a is $a")
            return a
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            AD_VIEW_BANNER_TYPE -> {
                (holder as ViewHolderBannerAds).bind(position, mBannerAdsItems, adsCount)
            }
            AD_VIEW_NATIVE_TYPE -> {
                (holder as ViewHolderNativeAds).bind(position, mNativeAdsItems, adsCount)
            }
            else ->  {
                val vh=(holder as normalViewHolder)
                // The list position is mapped back to a snapshot index, and that index reads the
                // snapshot and the three parallel arrays. Each array therefore needs an entry at
                // every snapshot index, or this indexing throws.
                vh.bind(getSnapshot(adsCount.snapshotRealPos(position)),snapshotUserProfile[adsCount.snapshotRealPos(position)],
                    snapshotMyFeelings[adsCount.snapshotRealPos(position)],
                    snapshotMyOriFeelings[adsCount.snapshotRealPos(position)],
                    listener,this ,adsCount.snapshotRealPos(position),currReadLevel,
                    thephotoListener,mThumbnailViewToLoaderMap,mThumbnailListener)
            }
        }
    }

    // Reached from the post rows' feeling clicks, since the adapter passes itself as
    // `listenerFeeling`. `pos` is already a snapshot index.
    override fun updateFeelingfn0( doc: DocumentSnapshot, oldFeeling: Int, newFeeling: Int, pos: Int) {
        Log.e(TAG, "updateFeelingfn0 is called")
        toggleFeeling(doc,oldFeeling,newFeeling,pos)
    }

    inner class normalViewHolder( itemView: View ) : RecyclerView.ViewHolder(itemView) {
        val binding= RvItemRatingBinding.bind(itemView)

        fun bind(
            snapshot: DocumentSnapshot,
            userprofile: SimpleUserProfile,
            snapshotMyFeeling: Int,
            snapshotMyOriFeeling: Int,
            listener: ForumThreadAdapter.OnItemSelectedListener?,
            listenerFeeling: FirestorePAdapter.fsOpenInfFeelings,

            pos: Int, currReadLevel: Int,theListener: OnPhotolinksInterface ,
            mThumbnailViewToLoaderMap: Map<YouTubeThumbnailView, YouTubeThumbnailLoader>?,
            mThumbnailListener: ThumbnailListener,



            ) {
            // If the document cannot be mapped, the method returns before touching the views, so a
            // recycled row keeps the content it showed before.
            val rating: DiscussionModel = snapshot.toObject(DiscussionModel::class.java) ?: return

            binding.ratingItemName.text = userprofile.userDisplayName.toString()
            // `userId!!` throws when the field is null. A user id ending in "…abcdefgh" is shown
            // as "[*defgh]".
            binding.tvUID.text="[*"+rating.userId!!.takeLast(5)+"]"

            // Title-only mode applies only at read level 0, so replies at deeper levels still show
            // their text.
            val isMainThread:Boolean = if (showTitleOnlyInMainThread && currReadLevel==0)    true    else    false
            //main thread only shows the title, not the text
            val docText = if (isMainThread){
                ""
            }else{
                rating.text ?: ""
            }
            // A null title leaves the previous title in a recycled view; the date block below
            // behaves the same way.
            if (rating.title != null) {
                binding.tvTitle.setText(rating.title)
            }
            binding.llText.removeAllViews()
            // A placeholder is shown when someone else's post has a visibility other than 1, or
            // when the text is exactly empty. That includes the user's own empty posts. Visibility
            // -1 and 0 get their own messages, and any other value gets the "no content" text.
            // Photos are still passed in every branch. A null text fails this check and falls to
            // the normal case with an empty string.
            if ((rating.userId!=myuid && rating.visibility!=1) || rating.text=="" ) {
                //content of others not visible, or empty: show a placeholder by visibility
                when (rating.visibility) {
                    -1 -> doTextandImage(binding.llText, "內容被屏蔽", binding.llText.context,theListener, rating.photos.filterNotNull(),mThumbnailViewToLoaderMap,mThumbnailListener,isMainThread)
                    0 -> doTextandImage(binding.llText, "內容有待審批", binding.llText.context,theListener, rating.photos.filterNotNull(),mThumbnailViewToLoaderMap,mThumbnailListener,isMainThread)
                    else -> {
                        doTextandImage(binding.llText, "沒有內容", binding.llText.context,theListener, rating.photos.filterNotNull(),mThumbnailViewToLoaderMap,mThumbnailListener,isMainThread)
                    }
                }


            } else {
                //normal case
                doTextandImage(binding.llText, docText, binding.llText.context,theListener, rating.photos.filterNotNull(),mThumbnailViewToLoaderMap,mThumbnailListener,isMainThread)
            }



            if (rating.timestamp != null) {
                binding.tvDate.text = MYDATETIMEFORMAT2.format(rating.timestamp!!)
            }


            binding.tvReplyCount.text=  "回覆：${rating.replyCount}"

            if (rating.replyCount >0){
                binding.tvReplyCount.setTextColor(Color.BLUE)
            }else{
                binding.tvReplyCount.setTextColor(Color.GRAY)
            }
            binding.tvFeeling1.text=  rating.feeling1.toString()

            binding.tvFeeling2.text=  rating.feeling2.toString()

            // The stored counts do not yet include the user's pending change, so the shown counts
            // are adjusted. Example: feeling1=3, feeling2=7, original 1, current 2 gives
            // tvFeeling1 "2" and tvFeeling2 "8". With original 0 and current 1 it gives "4". When
            // original equals current, the stored counts are shown unchanged.
            if (snapshotMyOriFeeling!=snapshotMyFeeling){
                when (snapshotMyFeeling) {
                    1 -> {
                        Log.e(TAG,"new feeling is 1")
                        binding.tvFeeling1.text = (rating.feeling1 + 1).toString()
                    }
                    2 ->  {
                        Log.e(TAG,"new feeling is 2")
                        binding.tvFeeling2.text = (rating.feeling2 + 1).toString()}
                }
                when (snapshotMyOriFeeling) {
                    1 -> {
                        Log.e(TAG,"old feeling is 1")
                        binding.tvFeeling1.text = (rating.feeling1 - 1).toString()
                    }
                    2 ->  {
                        Log.e(TAG,"old feeling is 2")
                        binding.tvFeeling2.text = (rating.feeling2 - 1).toString()}
                }
            }

            // Each icon is filled when it matches the user's current feeling. Otherwise it is
            // grey-filled if the stored count is above zero, and an outline if the count is zero.
            binding.imgFeeling1.setImageResource( when(snapshotMyFeeling){1 -> R.drawable.ic_aheart_fill
                else -> if (rating.feeling1 >0) R.drawable.ic_aheart_fill_gray else R.drawable.ic_aheart})
            binding.imgFeeling2.setImageResource( when(snapshotMyFeeling){2 -> R.drawable.ic_bheart_fill
                else -> if (rating.feeling2 >0) R.drawable.ic_bheart_fill_gray else R.drawable.ic_bheart})
            // The index comes from `bindingAdapterPosition` at click time, so it reflects rows
            // shifted since binding. `snapshotMyFeeling` is the value captured at bind time and is
            // passed as the old feeling.
            binding.tvFeeling1.setOnClickListener {
                listenerFeeling.updateFeelingfn0( snapshot, snapshotMyFeeling, 1, adsCount.snapshotRealPos(bindingAdapterPosition))
            }
            binding.tvFeeling2.setOnClickListener {
                listenerFeeling.updateFeelingfn0( snapshot, snapshotMyFeeling, 2, adsCount.snapshotRealPos(bindingAdapterPosition))
            }
            binding.imgFeeling1.setOnClickListener {
                listenerFeeling.updateFeelingfn0( snapshot,  snapshotMyFeeling, 1, adsCount.snapshotRealPos(bindingAdapterPosition))
            }
            binding.imgFeeling2.setOnClickListener {
                listenerFeeling.updateFeelingfn0( snapshot, snapshotMyFeeling, 2, adsCount.snapshotRealPos(bindingAdapterPosition))
            }

            //handle the popup menu for details
            binding.txtOption.setOnClickListener {
                // The document's reference path is passed as the `docid` argument.
                listener?.ui_showpopUp(it, rating, snapshot.reference.path)
            }
            // handle returnToMain thread and Main thread only show title.
            if (showTitleOnlyInMainThread && currReadLevel==0){
                //llTop visible (Title)
                binding.llTop.visibility = View.VISIBLE
                //go back button hide
                binding.btnGoBack.visibility = View.GONE
                //mid hide
                binding.llMid.visibility = View.GONE
            }else if (currReadLevel>0 && pos  ==0){
                //llTop visible (Go Back)
                binding.llTop.visibility = View.VISIBLE
                binding.btnGoBack.visibility=View.VISIBLE
                binding.llMid.visibility=View.VISIBLE
                binding.btnGoBack.setOnClickListener {
                    listener?.onGoBack()
                }
                // When not in title-only mode, the title text is replaced with a return label and
                // becomes a second go-back control. Other rows reset the title only when
                // `rating.title` is non-null.
                if (!(showTitleOnlyInMainThread)){
                    binding.tvTitle.text="返回主題"
                    binding.tvTitle.setOnClickListener {
                        listener?.onGoBack()
                    }
                }
            }else{
                //llTop hide
                binding.llTop.visibility = View.GONE
                //mid show
                binding.llMid.visibility = View.VISIBLE
            }

            itemView.setOnClickListener {
              // Passes both the original and the current feeling, so the receiver gets the unsaved
              // change along with the document.
              listener?.onDocSelected(snapshot, userprofile,snapshotMyOriFeeling,snapshotMyFeeling)
            }

        }

    }

    // Implemented by the hosting screen: row selection, the options popup and returning from a
    // deeper read level.
    interface OnItemSelectedListener {
        fun onDocSelected(docSnapshot: DocumentSnapshot, profileSN: SimpleUserProfile, myOriFeeling:Int,myFeeling:Int)
        fun ui_showpopUp(v: View, rating: DiscussionModel, docid: String)
        fun onGoBack()

    }


    // On successful initialization it registers itself for load callbacks, shows a loading image
    // and loads the video id from the view's tag. The tag must be a String set before
    // initialization, or the cast throws. It then records the loader in the shared map. Both
    // failure paths show the no-thumbnail image.
    inner class ThumbnailListener : YouTubeThumbnailView.OnInitializedListener, YouTubeThumbnailLoader.OnThumbnailLoadedListener {
        override fun onInitializationSuccess(thumbnailView: YouTubeThumbnailView, loader: YouTubeThumbnailLoader) {
            loader.setOnThumbnailLoadedListener(this)
            thumbnailView.setImageResource(R.drawable.loading_thumbnail)
            val videoId: String = thumbnailView.getTag() as String
            loader.setVideo(videoId)
            mThumbnailViewToLoaderMap[thumbnailView] = loader
        }

        override fun onInitializationFailure(thumbnailView: YouTubeThumbnailView, errorReason: YouTubeInitializationResult) {
            Log.e(TAG,"Youtube - onInitializationFailure, error = $errorReason")
            thumbnailView.setImageResource(R.drawable.no_thumbnail)
        }

        /**
         * Nothing extra is done when a thumbnail finishes loading.
         */
        override fun onThumbnailLoaded(view: YouTubeThumbnailView, videoId: String) {

        }

        override fun onThumbnailError(thumbnailView: YouTubeThumbnailView, errorReason: YouTubeThumbnailLoader.ErrorReason) {
            Log.e(TAG,"Youtube - onThumbnailError , error = $errorReason")
            thumbnailView.setImageResource(R.drawable.no_thumbnail)
        }
    }

    companion object{
        const val TAG = "ForumThreadAdp"
    }
}
