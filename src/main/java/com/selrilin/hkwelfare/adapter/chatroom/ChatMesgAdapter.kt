/*
 * Renders a chat room's message list in a RecyclerView, choosing one of four row layouts from each
 * message's mesgtype: text, photo, product link or system notice. onBindViewHolder compares each
 * message with the one after it to pick a date mode (0 date header and time, 1 time only, 2
 * neither) and passes it, with the viewer's ID and the member list, to the matching holder's
 * binditems. Holders align the viewer's own messages right and others left, and show sender names
 * only when the member list does not hold exactly two users. Avatars are read only from files
 * cached in the app's files directory. Photos missing from that directory are downloaded and saved
 * in the background. Product rows fetch their details from Firestore, and taps reach the host
 * through OnItemSelectedListener.
 */
package com.selrilin.hkwelfare.adapter.chatroom

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.emoji.text.EmojiCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.calc.toDp
import com.selrilin.hkwelfare.databinding.RvItemChatmesgBinding
import com.selrilin.hkwelfare.databinding.RvItemChatphotoBinding
import com.selrilin.hkwelfare.databinding.RvItemChatproductBinding
import com.selrilin.hkwelfare.databinding.RvItemChatsysmesgBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.UM
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATE
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixDateOnly
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixTimeOnly
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.extension.onSameDate
import com.selrilin.hkwelfare.extension.saveImage
import com.selrilin.hkwelfare.model.JobListModel
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * items is read by position, and each row is compared with the next one, so the list's order
 * decides where date headers appear. allusername supplies sender names and, by its size, also
 * decides whether names are shown at all. chatroomID is part of every cached photo file name, and
 * firestore is queried for product details.
 */
class ChatMesgAdapter(

    val items: ArrayList<DM.ChatMesgDB>,
    val context: Context,
    private val itemClick: OnItemSelectedListener,
    private val myID: String,
    private val allusername: ArrayList<UM.UserIDName>,
    val chatroomID: String,
    private val firestore: FirebaseFirestore

) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {
        /**
         * Tag on every log line written by the adapter and its holders.
         */
        val TAG = "ChatMesgAdp"
    }

    /**
     * Callbacks to the host. OnItemClick fires on a tap on any row. onDocSelected fires on a tap
     * on one photo and carries that photo's index within the message. loadProduct fires on a tap
     * on a product card whose details have loaded.
     */
    interface OnItemSelectedListener {
        fun OnItemClick(v: View, position: Int)
        fun onDocSelected(fsdoc: DM.ChatMesgDB, photopos: Int)
        fun loadProduct(productCat: String, productId: String)
    }

    /**
     * Works out the date mode from the message that follows this one. onSameDate gets both
     * createdAt values divided by 1,000,000,000, and its result is passed on as the mode. The last
     * row has no successor and keeps 0, so it always shows its date header. The holder is cast to
     * the class that onCreateViewHolder made for the same mesgtype.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val mesgDB = items[position]
        var timeshowdate =0
        if (position < items.size-1) {
            // Integer division drops the remainder: for example, createdAt
            // 1,700,000,000,900,000,000 becomes 1,700,000,000 before the comparison.
            timeshowdate = onSameDate(items[position].createdAt/1000000000, items[position+1].createdAt/1000000000 )
        }

        // Mode 2 hides the time entirely. When the next message comes from another user, the mode
        // is raised to 1 so the time still shows under this message.
        if (timeshowdate == 2 && position < items.size-1) {
            if (items[position].userid != items[position+1].userid){
                timeshowdate = 1
            }
        }

        // 0 = text, 1 = photo, 2 = product, 3 = system message
        when (getItemViewType(position)) {

            3 ->  (holder as viewHolderChatSystemMesg).binditems(mesgDB, itemClick, myID, timeshowdate, allusername)
            0 ->  (holder as viewHolderChatMesg).binditems(mesgDB, itemClick, myID, timeshowdate, allusername)
            1 ->  (holder as viewHolderChatPhoto).binditems(mesgDB, itemClick, myID, timeshowdate, allusername)
            2 ->  (holder as viewHolderChatProduct).binditems(mesgDB, itemClick, myID, timeshowdate, allusername)
            else ->  (holder as viewHolderChatMesg).binditems(mesgDB, itemClick, myID, timeshowdate, allusername)
        }

        // The lambda captures position as it was at bind time, so rows shifted by later inserts or
        // removals report the old index until they are rebound.
        holder.itemView.setOnClickListener {
            itemClick.OnItemClick(holder.itemView, position)
        }
    }

    /**
     * The view type is the message's own mesgtype, so onCreateViewHolder and onBindViewHolder must
     * map the same numbers to the same layouts.
     */
    override fun getItemViewType(position: Int): Int {
        return items[position].mesgtype
    }
    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Each branch inflates the matching row layout without attaching it to parent, because
     * RecyclerView attaches the returned view itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        return when (viewType) {

            3 -> {
                return viewHolderChatSystemMesg(RvItemChatsysmesgBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            }
            0 -> {
                return viewHolderChatMesg(RvItemChatmesgBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            }
            1 -> {
                return viewHolderChatPhoto(RvItemChatphotoBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            }
            2 -> {
                return viewHolderChatProduct(RvItemChatproductBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            }
            else -> {
                // Types outside 0 to 3 get the text layout. Its binditems acts only on mesgtype 0,
                // so such rows keep whatever the reused views showed before.
                return viewHolderChatMesg(RvItemChatmesgBinding.inflate(LayoutInflater.from(parent.context), parent, false).root)
            }
        }
    }

    /**
     * Shows a text message bubble. It rewrites every margin, gravity and visibility it touches on
     * each bind, because RecyclerView reuses one holder for messages from different senders.
     */
    inner class viewHolderChatMesg(view : View) : RecyclerView.ViewHolder(view) {

        private val binding = RvItemChatmesgBinding.bind((view))
        /**
         * Captured from the inflated layout before any bind changes it. This lets the other-sender
         * branch restore the layout's own date gravity and body top margin after the holder has
         * shown one of the viewer's messages.
         */
        private val defaultDateGravity = binding.tvDate.gravity
        private val defaultBodyTopMargin = (binding.llmesgbody.layoutParams as ConstraintLayout.LayoutParams).topMargin

        /**
         * showFullDate 0 shows the date header and time, 1 shows the time only, and 2 shows
         * neither. listener is not used here; taps go to the row listener set in onBindViewHolder.
         */
        fun binditems (dbData: DM.ChatMesgDB, listener: OnItemSelectedListener?, tmyID: String, showFullDate: Int, allusername: ArrayList<UM.UserIDName>) {

            if (dbData.mesgtype == 0) {

                binding.tvChatMesg.setText(dbData.mesgtxt)

                if (showFullDate == 0) {
                    binding.tvTopDate.visibility = View.VISIBLE
                    binding.tvTopDate.text = getDateTimeFromUnixDateOnly(dbData.createdAt/1000000000)

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 1) {

                    binding.tvTopDate.visibility = View.GONE

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 2) {

                    binding.tvTopDate.visibility = View.GONE
                    binding.tvDate.visibility = View.GONE

                }

                // Replaces the plain text set above with the HTML-parsed text run through
                // EmojiCompat; subSequence over the full length yields the whole string.
                // EmojiCompat.get() requires EmojiCompat to be initialized earlier in the app.
                binding.tvChatMesg.setText(EmojiCompat.get().process(myFromHtml(dbData.mesgtxt.subSequence(0, dbData.mesgtxt.length).toString())))

                val tvChatMesg_pparams = binding.tvChatMesg.layoutParams as ConstraintLayout.LayoutParams
                // Caps the text width at half the screen. On a 1080-pixel-wide display, the bubble
                // text can grow to 540 pixels before it wraps.
                tvChatMesg_pparams.matchConstraintMaxWidth = (context.resources.displayMetrics.widthPixels * 0.5).toInt()

                val piccontainer_pparams = binding.llmesgbody.layoutParams as ConstraintLayout.LayoutParams


                // The viewer's own messages show no avatar or name, and horizontalBias 1.0 pushes
                // the body to the end of its constraints.
                if (dbData.userid == tmyID) {

                    binding.imgView.visibility = View.GONE
                    tvChatMesg_pparams.marginStart = 8.toDp(context)
                    binding.tvChatMesg.layoutParams = tvChatMesg_pparams
                    binding.tvChatMesg.gravity = Gravity.LEFT

                    binding.tvDate.gravity = Gravity.RIGHT

                    binding.tvUserName.visibility = View.GONE
                    binding.tvUserName.text = ""


                    piccontainer_pparams.topMargin = 4.toDp(context)
                    piccontainer_pparams.horizontalBias = 1.0F
                    binding.llmesgbody.layoutParams = piccontainer_pparams

                    binding.llmesgbody.setBackgroundResource(R.drawable.bubble_right_tail)

                } else {

                    // Other senders' bubbles sit at the start (bias 0.0), with the margin and date
                    // gravity captured at construction restored.
                    binding.imgView.visibility = View.VISIBLE
                    binding.tvDate.gravity = defaultDateGravity
                    piccontainer_pparams.topMargin = defaultBodyTopMargin
                    tvChatMesg_pparams.marginStart = 0
                    binding.tvChatMesg.layoutParams = tvChatMesg_pparams
                    binding.tvChatMesg.gravity = Gravity.LEFT

                    // With exactly two entries in allusername, neither the sender name nor the
                    // avatar is shown; with any other count, both may be shown.
                    if (allusername.size == 2) {
                        binding.tvUserName.text = ""
                        binding.tvUserName.visibility = View.GONE
                        binding.imgView.visibility = View.GONE

                    } else {
                        binding.tvUserName.text = getUserName(dbData.userid)
                        binding.tvUserName.visibility = View.VISIBLE

                        // mkdirs runs only if filesDir is missing. If it fails, the avatar lookup
                        // is skipped and the avatar stays hidden.
                        val directory = context.filesDir
                        var fb: Boolean = true

                        if (!directory.exists()) {
                            fb = directory.mkdirs()
                        }

                        //Set to blank and reload whether file exists
                        binding.imgView.visibility = View.GONE

                        if (fb) {

                            //save as file by user id (format: chatuser_userID.jpg)
                            val outputFile = File(directory, "chatuser_" + dbData.userid + ".jpg")
                            // The avatar is only read from an existing chatuser_ file. Nothing
                            // here downloads it, so when the file is absent the avatar stays
                            // hidden.
                            if (outputFile.exists()) {
                                Log.e(TAG, "file exists")
                                binding.imgView.setImageDrawable(Drawable.createFromPath(outputFile.toString()))
                                binding.imgView.visibility = View.VISIBLE

                            }
                        }
                    }

                    piccontainer_pparams.horizontalBias = 0.0F
                    binding.llmesgbody.layoutParams = piccontainer_pparams

                    binding.llmesgbody.setBackgroundResource(R.drawable.bubble_left_tail)
                }

                // The empty listener makes the text view clickable. Taps on the text are consumed
                // there rather than reaching the row listener set in onBindViewHolder.
                binding.tvChatMesg.setOnClickListener {
                }
            }
        }
    }

    /**
     * Shows one or more photos in a single bubble, building a fresh ImageView for each photo on
     * every bind.
     */
    inner class viewHolderChatPhoto(view : View) : RecyclerView.ViewHolder(view) {

        private val binding = RvItemChatphotoBinding.bind((view))
        fun binditems (dbData: DM.ChatMesgDB, listener: OnItemSelectedListener?, tmyID: String, showFullDate: Int, allusername: ArrayList<UM.UserIDName>) {


            if (dbData.mesgtype == 1) {

                if (showFullDate == 0) {
                    binding.tvTopDate.visibility = View.VISIBLE
                    binding.tvTopDate.text = getDateTimeFromUnixDateOnly(dbData.createdAt/1000000000)

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 1) {

                    binding.tvTopDate.visibility = View.GONE

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 2) {

                    binding.tvTopDate.visibility = View.GONE
                    binding.tvDate.visibility = View.GONE

                }

                val directory = context.filesDir
                var fb: Boolean = true

                if (!directory.exists()) {
                    fb = directory.mkdirs()
                }

                // Removes the image views left by the previously bound message before this
                // message's photos are added.
                binding.llimgView.removeAllViews()

                if (fb && dbData.mesgtxt != "") {

                    // mesgtxt holds the photo URLs joined by '|'. Each entry's index i names its
                    // cache file and is the value onDocSelected reports; for example, "a|b" gives
                    // two images with indices 0 and 1.
                    val photoArray = dbData.mesgtxt.split("|")

                    for (i in photoArray.indices) {

                        Log.e(TAG, "Inside photo array at i = $i, url = ${photoArray[i]}")

                        val imageView = ImageView(context)

                        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
                        imageView.adjustViewBounds = true
                        val llParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                        llParams.setMargins(0, 0, 0, 0)
                        imageView.layoutParams = llParams
                        // Each photo fills the bubble's width and keeps its aspect ratio through
                        // adjustViewBounds, at a height between 40 and 300 dp.
                        imageView.setMinimumHeight(40.toDp(context))
                        imageView.setMaxHeight(300.toDp(context))

                        //save as file by chatroomID, chatmsgID, and position (format: chatroom_xxx.jpg)
                        val outputFile =
                            File(directory, "chatroom_" + chatroomID + "_chatmsg_" + dbData.docid + "_" + i + ".jpg")
                        // A cached file is shown directly. Otherwise Glide shows the photo from
                        // its URL while a background job downloads and saves a copy, so later
                        // binds read the file instead.
                        if (outputFile.exists()) {
                            Log.e(TAG, "file exists: $outputFile")
                            imageView.setImageDrawable(Drawable.createFromPath(outputFile.toString()))
                        } else {
                            Log.e(TAG, "file NOT exists: $outputFile")

                            val handler = CoroutineExceptionHandler { _, exception ->
                                Log.e(TAG, "exception $exception")
                            }

                            // The IO job blocks on bitmapFuture.get() until Glide has the bitmap,
                            // then saveImage writes it under the same name this method checks.
                            // Only GlideException is caught here; any other exception, such as one
                            // thrown by get(), reaches the handler above, which only logs it.
                            CoroutineScope(Dispatchers.IO).launch(handler) {
                                Log.e(TAG, "before Save")
                                try {

                                    // load the bitmap synchronously, then cache it as a file
                                    val bitmapFuture = Glide.with(context)
                                        .asBitmap()
                                        .load(photoArray[i])
                                        .placeholder(android.R.drawable.progress_indeterminate_horizontal)
                                        .error(android.R.drawable.stat_notify_error)
                                        .listener(object : RequestListener<Bitmap> {
                                            // Returning true marks the failure as handled by this
                                            // listener. The error icon is applied through post, so
                                            // the view change runs on the view's UI thread.
                                            override fun onLoadFailed(
                                                e: GlideException?, model: Any?, target: Target<Bitmap>?, isFirstResource: Boolean
                                            ): Boolean {
                                                Log.e(TAG, "Devon: Glide load failed, error = $e")
                                                imageView.post {
                                                    imageView.setBackgroundResource(android.R.drawable.stat_notify_error)
                                                    imageView.scaleType = ImageView.ScaleType.FIT_CENTER
                                                }

                                                return true
                                            }

                                            override fun onResourceReady(
                                                resource: Bitmap, model: Any?, target: Target<Bitmap>?, dataSource: DataSource?, isFirstResource: Boolean
                                            ): Boolean {
                                                Log.e(TAG, "ResourceReady")
                                                // Returning false lets Glide pass the bitmap on to
                                                // the submitted future as usual.
                                                return false
                                            }

                                        })
                                        .submit()

                                    // if Code run to this stage, bitmap must be loaded. otherwise, an exception is thrown
                                    val savedResult = saveImage(bitmapFuture.get(), arrayListOf<String>("chatroom_" + chatroomID + "_chatmsg_" + dbData.docid + "_" + i + ".jpg"), context)
                                    Log.e(TAG, "after Save, a= $savedResult")

                                } catch (e: GlideException) {
                                    Log.e(TAG, "A catch is reach , e = $e")
                                }
                                Log.e(TAG, "End of CoroutineScope")

                            }

                            // A separate request that displays the photo right away, independent
                            // of the caching job.
                            Glide.with(imageView.context).load(photoArray[i]).into(imageView)
                        }

                        imageView.setOnClickListener {
                            if (listener != null) {
                                listener.onDocSelected(dbData, i)
                            }
                        }

                        binding.llimgView.addView(imageView)

                    }
                }




                val piccontainer_pparams = binding.llmesgbody.layoutParams as ConstraintLayout.LayoutParams

                // The viewer's own photos sit at the end with a top margin of 4 in raw pixels,
                // since no toDp is applied. The wider 8 dp padding goes on the same side as the
                // tail drawable named for that side; the other-sender branch mirrors this.
                if (dbData.userid == tmyID) {

                    binding.tvDate.gravity = Gravity.RIGHT

                    binding.tvUserName.visibility = View.GONE

                    piccontainer_pparams.topMargin = 4
                    piccontainer_pparams.horizontalBias = 1.0F
                    binding.llmesgbody.layoutParams = piccontainer_pparams
                    binding.llmesgbody.setPadding(4.toDp(context), 2.toDp(context), 8.toDp(context), 4.toDp(context))

                    binding.llmesgbody.setBackgroundResource(R.drawable.bubble_photo_right_tail)

                } else {

                    if (allusername.size == 2) {
                        binding.tvUserName.text = ""
                        binding.tvUserName.visibility = View.GONE
                    } else {
                        binding.tvUserName.text = getUserName(dbData.userid)
                        binding.tvUserName.visibility = View.VISIBLE
                    }

                    piccontainer_pparams.horizontalBias = 0.0F
                    binding.llmesgbody.layoutParams = piccontainer_pparams

                    binding.llmesgbody.setPadding(8.toDp(context), 2.toDp(context), 4.toDp(context), 4.toDp(context))
                    binding.llmesgbody.setBackgroundResource(R.drawable.bubble_photo_left_tail)
                }


            }
        }

    }

    /**
     * Shows a shared product card whose details are fetched from Firestore each time the card is
     * bound.
     */
    inner class viewHolderChatProduct (view : View) : RecyclerView.ViewHolder(view) {

        private val binding = RvItemChatproductBinding.bind((view))
        /**
         * The message currently bound to this holder. The Firestore callback compares against it,
         * so a reply that arrives after the holder was reused for another message is dropped.
         */
        private var boundMesg: DM.ChatMesgDB? = null

        fun binditems (dbData: DM.ChatMesgDB, listener: OnItemSelectedListener?, tmyID: String, showFullDate: Int, allusername: ArrayList<UM.UserIDName>) {

            if (dbData.mesgtype == 2) {

                if (showFullDate == 0) {
                    binding.tvTopDate.visibility = View.VISIBLE
                    binding.tvTopDate.text = getDateTimeFromUnixDateOnly(dbData.createdAt/1000000000)

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 1) {

                    binding.tvTopDate.visibility = View.GONE

                    binding.tvDate.visibility = View.VISIBLE
                    binding.tvDate.text = getDateTimeFromUnixTimeOnly(dbData.createdAt/1000000000)

                } else if (showFullDate == 2) {

                    binding.tvTopDate.visibility = View.GONE
                    binding.tvDate.visibility = View.GONE

                }

                // Cleared first because a recycled holder may still show the previous product's
                // text, date, image and click action.
                boundMesg = dbData
                binding.tvText.text = ""
                binding.tvProductDate.text = ""
                Glide.with(binding.imgProduct.context).clear(binding.imgProduct)
                binding.thelayout.setOnClickListener(null)

                // message text format: category!productId
                val textProperty = dbData.mesgtxt.split("!")

                // Expects the format category!productId. Any other number of '!'-separated parts
                // leaves the card blank apart from the date lines.
                if (textProperty.size == 2) {

                    // Until details arrive, the label shows the last five characters of the id;
                    // for example, id "k9XyZ12345" gives "*12345".
                    binding.tvText.text = "物品編號 (*${textProperty[1].takeLast(5)})"

                    // Reads productlisting/product_<category>/listing/<productId>. Source.SERVER
                    // skips the local cache, so without a network connection the call fails and
                    // the placeholder label stays.
                    firestore
                        .collection("productlisting")
                        .document("product_" + textProperty[0])
                        .collection("listing")
                        .document(textProperty[1])
                        .get(Source.SERVER)
                        .addOnSuccessListener { document ->
                            Log.e(TAG,"Product details is loaded.")

                            // === is an identity check: only the exact object stored in boundMesg
                            // by this bind passes, even if another message has equal fields.
                            if (boundMesg === dbData && document != null) {
                                val jl = document.toObject(JobListModel::class.java)

                                if (jl != null) {

                                    if (jl.timestamp != null) {
                                        binding.tvProductDate.text = "日期：${MYDATETIMEFORMAT_DATE.format(jl.timestamp!!)}"
                                    }

                                    if (jl.photos.size > 0) {
                                        Glide.with(binding.imgProduct.context).load(jl.photos[0]).into(binding.imgProduct)
                                    }

                                    binding.tvText.text = "物品: ${jl.text}"
                                    // The card's click listener is attached only after the details
                                    // load. A card whose load failed does nothing on its own when
                                    // tapped, though the row listener still fires.
                                    binding.thelayout.setOnClickListener {
                                        if (listener != null) {
                                            listener.loadProduct(textProperty[0] , textProperty[1])
                                        }
                                    }
                                }


                            }
                        }
                        .addOnFailureListener {
                            Log.e(TAG,"Product details is FAIL to loaded.")
                        }

                }
            }

        }

    }

    /**
     * System notices show only their text. The date mode, sender, member list and listener are
     * ignored.
     */
    inner class viewHolderChatSystemMesg (view : View) : RecyclerView.ViewHolder(view) {

        private val binding = RvItemChatsysmesgBinding.bind((view))

        fun binditems (dbData: DM.ChatMesgDB, listener: OnItemSelectedListener?, tmyID: String, showFullDate: Int, allusername: ArrayList<UM.UserIDName>) {

            if (dbData.mesgtype == 3) {
                binding.tvText.text = dbData.mesgtxt
            }

        }
    }

    /**
     * Searches allusername in order and returns the first matching user's name, or "Unknown" when
     * no user matches. A match whose userName is null throws from the !! assertion.
     */
    fun getUserName(uid: String) :String {

        allusername.forEach{ user ->
            if (user.userID == uid) {
                return user.userName!!
            }
        }
        return "Unknown"

    }

}
