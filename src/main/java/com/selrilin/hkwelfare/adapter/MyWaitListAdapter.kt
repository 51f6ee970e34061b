/*
 * Displays the user's wait-list entries in a RecyclerView, one row per DM.WaitlistDB in items.
 * Each row draws on three sources: the entry itself for dates, remark and status, a server-only
 * Firestore read of the product's document for the live queue size, and the itemsA catalogue for
 * the display name and image. Each viewHolder owns a CountDownTimer that counts down to the
 * entry's end time while the entry is active. The adapter cancels that timer when a row leaves the
 * window and rebinds the row when it returns, so the countdown restarts from the current time.
 * Taps on stop, start/renew and the option control are forwarded to the OnItemSelectedListener.
 */
package com.selrilin.hkwelfare.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.Source
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.databinding.RvItemWaitBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.extension.DayHouCount
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT2
import com.selrilin.hkwelfare.extension.dayshoursminutesDiff
import com.selrilin.hkwelfare.extension.daysDiff
import com.selrilin.hkwelfare.extension.decodeBase64
import com.selrilin.hkwelfare.extension.hoursBefore

/**
 * items is read by position in onBindViewHolder and onViewAttachedToWindow, and itemsA is only
 * scanned for the catalogue entry whose rcode matches a product code; the adapter itself never
 * modifies either list.
 */
class MyWaitListAdapter(
    val items: ArrayList<DM.WaitlistDB>,
    val context: Context,
    private val listener: OnItemSelectedListener,
    private val itemsA: java.util.ArrayList<DM.ListingCatBC>,
    private val firestore: FirebaseFirestore
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(p0: ViewGroup, p1: Int):RecyclerView.ViewHolder
    {
        val inflater = LayoutInflater.from(p0.context)
        val binding = RvItemWaitBinding.inflate(inflater, p0, false)
        return viewHolder(binding.root)
    }
    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int)
    {
        val item  = items[p1]

        (p0 as viewHolder).binditems(item,listener, itemsA)
    }
    override fun getItemCount(): Int
    {
        return items.size
    }
    /**
     * Cancelling here stops ticks for rows that are off screen, and the flag tells
     * onViewAttachedToWindow that this row's countdown was stopped and needs a rebind.
     */
    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as viewHolder).countDownTimer.cancel()
        holder.pausedOnDetach = true
    }
    /**
     * Only rows flagged on detach are rebound, so the remaining time is recomputed against the
     * current clock; a row with no adapter position is not rebound, but its flag is still cleared.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        val pos = holder.adapterPosition
        if ((holder as viewHolder).pausedOnDetach && pos != RecyclerView.NO_POSITION) {
            holder.binditems(items[pos], listener, itemsA)
        }
        holder.pausedOnDetach = false
    }
    /**
     * Every call made from this adapter passes the entry's productcode as the string argument.
     */
    interface OnItemSelectedListener {
        fun onStopmyWaiting(docSnapshot: String)
        fun onStartOrRenew(docSnapshot: String)
        fun ui_showpopUp(v: View, rating: DM.WaitlistDB, docid:String)
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view){

        val binding = RvItemWaitBinding.bind(view)
        /**
         * Set only in onViewDetachedFromWindow and cleared on every attach.
         */
        var pausedOnDetach = false
        /**
         * Product code of the entry most recently bound, compared in the Firestore callback so
         * that a late reply for an earlier item does not overwrite a recycled row.
         */
        private var boundCode: String? = null

        /**
         * Zero-length placeholder that is never started, so the cancel() calls in binditems and
         * onViewDetachedFromWindow have a timer to act on before the first bind replaces it.
         */
        var countDownTimer: CountDownTimer = object : CountDownTimer(0, 1000) {

            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
            }
        }

        @SuppressLint("SetTextI18n")
        fun binditems(itemssss: DM.WaitlistDB, listener: OnItemSelectedListener?,
                             itemsA: java.util.ArrayList<DM.ListingCatBC>
        ) {

            // init temp variable
            var isWaitingActice  = false


            binding.tvRemark.text = itemssss.remark
            binding.tvRemark.paintFlags = Paint.UNDERLINE_TEXT_FLAG
            binding.tvTradePlace.text = itemssss.location

            // The previous entry's countdown must stop before this holder shows a different entry,
            // or the old timer would keep writing into the same tvDaysRemain.
            countDownTimer.cancel()
            boundCode = itemssss.productcode
            // The queue figures show dashes until the server read below succeeds; on failure they
            // stay as dashes and only a log line is written.
            binding.tvWaitNosAndTime.text = "-"
            binding.tvWaitTime.text = "-"

            // Source.SERVER skips the local cache, so the queue size comes from the backend on
            // every bind.
            firestore.collection("productlisting").document("product_" + itemssss.productcode)
                .get(Source.SERVER)
                .addOnSuccessListener {

                    // Both ActiveWaitNos and ActiveWaitStart must be present for anything to
                    // change, and a count of zero or less resets the figures to dashes.
                    if (  it != null && boundCode == itemssss.productcode) {
                        val classicWaitNos = it.getLong("ActiveWaitNos")
                        if ( classicWaitNos != null) {
                            val classicWaitTime = it.getTimestamp("ActiveWaitStart")
                            if (classicWaitTime != null) {

                                if (  classicWaitNos.toInt() > 0 ) {

                                    binding.tvWaitNosAndTime.text =  classicWaitNos.toString() + " 人"
                                    // ActiveWaitStart is converted from seconds to milliseconds
                                    // for Date.
                                    binding.tvWaitTime.text = DayHouCount(java.util.Date(classicWaitTime.seconds * 1000)).toString()

                                } else {
                                    binding.tvWaitNosAndTime.text =   "-"
                                    binding.tvWaitTime.text =   "-"
                                }
                            }
                        }
                    }
                }
                .addOnFailureListener { exception ->
                    Log.e(TAG, "Fail to load data for waiting list online")
                }

            binding.ratingItemName.text = itemssss.productcode
            binding.imgView.setImageResource(android.R.drawable.presence_online)
            // A linear scan with no break, so if several catalogue entries share the rcode, the
            // last one wins; with no match, the product code and default icon set above remain.
            for (k in itemsA.indices) {
                val rn: DM.ListingCatBC = itemsA[k]
                if (rn.rcode.toString() == itemssss.productcode ) {

                    binding.ratingItemName.text = rn.cname.toString()

                    // A blank or single-space string, or any string of five characters or fewer,
                    // falls back to the platform icon; longer strings are decoded as base64 into a
                    // bitmap.
                    if (rn.keyimage == " " || rn.keyimage == "") {
                        binding.imgView.setImageResource(android.R.drawable.presence_online)
                    } else {
                        if (rn.keyimage.length > 5) {

                            binding.imgView.setImageBitmap(decodeBase64(rn.keyimage))

                        } else {
                            binding.imgView.setImageResource(android.R.drawable.presence_online)
                        }
                    }
                }
            }
            binding.tvRemark.text = itemssss.remark.toString()
            val timestampitem: Long = itemssss.timestamp

            // Stored times are divided by 1,000,000 before being passed to Date, which takes epoch
            // milliseconds, so timestamp, startat and endat are held at a million times
            // millisecond scale.
            binding.tvDate.text = "更新：" + MYDATETIMEFORMAT2.format(java.util.Date(timestampitem / 1000000)).toString()
            val endatitem: Long = itemssss.endat
            binding.tvDateEnd.text = MYDATETIMEFORMAT2.format(java.util.Date(endatitem / 1000000)).toString()

            // Controls are reset to visible with the play icon on every bind, because a recycled
            // holder may still carry the hidden state of an ended entry.
            binding.btnStop.visibility = View.VISIBLE
            binding.btnRenew.visibility = View.VISIBLE
            binding.tvStartPause.visibility = View.VISIBLE
            binding.tvRestart.visibility = View.VISIBLE
            binding.btnRenew.setImageResource(R.drawable.ic_play)

            var daysremainpercent = 0.0
            var dayremain = 0.0

            // An entry counts as waiting only when isActive is positive and hoursBefore of the end
            // date is negative; otherwise it is shown as ended, or as not started when startat
            // equals endat.
            if (itemssss.isActive > 0 && hoursBefore(java.util.Date(endatitem / 1000000)) < 0) {
                binding.tvStatus.text = "等候中"
                isWaitingActice = true

                binding.tvStatus.setBackgroundResource(R.drawable.button_rounded_infill_blue)
                binding.tvTotalHours.text = dayshoursminutesDiff(
                    java.util.Date(itemssss.startat / 1000000),
                    java.util.Date()
                ).toString()
                binding.tvRestart.text = "延長"
                binding.btnRenew.setImageResource(R.drawable.ic_reload)  //Active
                // Fraction of the wait still left, measured from the last update to the end: 2
                // days elapsed of an 8-day span gives 1 - 2/8 = 0.75, shown as progress 75.
                daysremainpercent = 1 - (daysDiff(
                    java.util.Date(itemssss.timestamp/1000000),
                    java.util.Date()
                ) / daysDiff(
                    java.util.Date(itemssss.timestamp/1000000),
                    java.util.Date(itemssss.endat/1000000)
                ))
                // Used only for the check below that decides whether the validity text is shown.
                dayremain = daysDiff(java.util.Date(), java.util.Date(itemssss.endat/1000000))
            } else {
                binding.tvStatus.text = "已結束"
                if (itemssss.startat == itemssss.endat) {
                    binding.tvStatus.text = "未開始"
                }

                binding.tvStatus.setBackgroundResource(R.drawable.button_rounded_infill_red)
                binding.tvTotalHours.text =
                    dayshoursminutesDiff(java.util.Date(itemssss.startat/1000000), java.util.Date(itemssss.endat/1000000)).toString()
                binding.btnStop.visibility = android.view.View.GONE
                binding.tvRestart.text = "開始"
                binding.tvStartPause.visibility = View.GONE
                binding.tvDaysRemain.text = "按開始繼續等候"
            }

            // mutate() gives this bar its own drawable state, so changing its progress does not
            // change other bars that share the drawable.
            binding.progressBar.progressDrawable.mutate()
            Log.e(TAG,"dayremain = $dayremain ,daysremainpercent = $daysremainpercent ")
            binding.progressBar.progress = (100 * daysremainpercent).toInt()
            binding.progressBar.max = 100

            // For an active entry this text is replaced by the countdown's first tick.
            if (dayremain > 0) {
                binding.tvDaysRemain.text = "等候有效:" +  dayshoursminutesDiff(java.util.Date(), java.util.Date(itemssss.endat/1000000)).toString()
            }

            if (listener != null) {

                // isWaitingActice is captured per bind, so these handlers cancel the timer only
                // when this bind started a running countdown.
                binding.btnStop.setOnClickListener {
                    if (isWaitingActice) {
                        countDownTimer.cancel()
                    }
                    listener.onStopmyWaiting( itemssss.productcode)
                }
                binding.btnRenew.setOnClickListener {
                    if (isWaitingActice) {
                        countDownTimer.cancel()
                    }
                    listener.onStartOrRenew( itemssss.productcode)
                }

            }


            // Milliseconds from now to the end time, used as the countdown length when the entry
            // is active.
            val different = java.util.Date(endatitem / 1000000).time - java.util.Date().time
            if (isWaitingActice) {
                Log.e(TAG, "isWaiting is true")
                // Each tick splits the remaining milliseconds into units: 90,061,000 ms gives 1
                // day, the remainder 3,661,000 gives 1 hour, and 61,000 gives 1 minute and 1
                // second, shown as "1 日 1 小時\n1 分鐘 1 秒". A leading unit of zero is left out.
                countDownTimer = object : CountDownTimer(different, 1000) {

                    override fun onTick(millisUntilFinished: Long) {

                        val secondsInMilli: Long = 1000
                        val minutesInMilli = secondsInMilli * 60
                        val hoursInMilli = minutesInMilli * 60
                        val daysInMilli = hoursInMilli * 24

                        val elapsedDays = millisUntilFinished / daysInMilli
                        var remaining = millisUntilFinished % daysInMilli

                        val elapsedHours = remaining / hoursInMilli
                        remaining %= hoursInMilli

                        val elapsedMinutes = remaining / minutesInMilli
                        remaining %= minutesInMilli

                        val elapsedSeconds = remaining / secondsInMilli

                        if (elapsedDays > 0) {
                            binding.tvDaysRemain.text = "$elapsedDays 日 $elapsedHours 小時\n$elapsedMinutes 分鐘 $elapsedSeconds 秒"
                        } else {
                            if (elapsedHours > 0) {
                                binding.tvDaysRemain.text = "$elapsedHours 小時\n$elapsedMinutes 分鐘 $elapsedSeconds 秒"
                            } else {
                                binding.tvDaysRemain.text = "$elapsedMinutes 分鐘 $elapsedSeconds 秒"
                            }
                        }

                    }

                    override fun onFinish() {
                        binding.tvDaysRemain.text = "done!"
                    }
                }.start()

            } else {
                Log.e(TAG, "isWaiting is false")

                // Inactive entries get a fresh zero-length timer that is cancelled at once, so
                // countDownTimer no longer refers to an earlier active countdown, and the start
                // prompt is shown instead.
                countDownTimer = object : CountDownTimer(0, 1000) {

                    override fun onTick(millisUntilFinished: Long) {

                    }

                    override fun onFinish() {

                    }
                }.start()
                countDownTimer.cancel()
                binding.tvDaysRemain.text = "按開始繼續等候"
            }

            // The whole entry and its product code go to the popup callback; when no listener is
            // given the tap does nothing.
            binding.txtOption.setOnClickListener { v ->
                listener?.ui_showpopUp(v, itemssss, itemssss.productcode)
            }

        }

    }

    companion object {
        const val TAG = "WaitListAdp"
    }
}
