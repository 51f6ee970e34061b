/*
 * Lists SysMesg records, each row showing its title, a date built from a Unix timestamp, the
 * sender and a shortened sender ID. A caller registers a click handler with setItemClickListener,
 * which receives the row view and position. removeAt deletes from the backing list and tells the
 * RecyclerView about the removal.
 */
package com.selrilin.hkwelfare.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.selrilin.hkwelfare.databinding.RvItemSysmesgBinding
import com.selrilin.hkwelfare.db.DM.SysMesg
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixTimeWithDuration

class SysMesgAdapter(
    val items: ArrayList<SysMesg>, val context: Context
) : RecyclerView.Adapter<ViewHolder>() {
    var itemClick: ItemClick? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val mesg = items[position]
        with(holder as viewHolder) {
            binditems(mesg)
        }
        // The listener is set again on every bind, so it reports the position the row was last
        // bound at. While itemClick is null, taps do nothing.
        holder.itemView.setOnClickListener {
            itemClick?.OnItemClick(holder.itemView, position)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return viewHolder(
            RvItemSysmesgBinding.inflate(LayoutInflater.from(context), parent, false).root
        )
    }

    interface ItemClick {
        fun OnItemClick(v: View, position: Int)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    /**
     * Position must be within items, or removeAt throws. The list changes before the notify so
     * that the count already matches.
     */
    fun removeAt(position: Int) {
        items.removeAt(position)
        notifyItemRemoved(position)
    }

    inner class viewHolder(view: View) : ViewHolder(view) {
        val binding = RvItemSysmesgBinding.bind(view)

        val tvTitle = binding.tvTitle
        val tvSenderID = binding.tvSenderID
        val tvSender = binding.tvSender
        val tvDate = binding.tvDate

        @SuppressLint("SetTextI18n")
        fun binditems(itemssss: SysMesg) {
            tvTitle.text = itemssss.title
            tvDate.text = getDateTimeFromUnixTimeWithDuration(itemssss.rdate.toLong())
            tvSender.text = itemssss.sender
            // takeLast(5) keeps the last five characters, so "ABC1234567" shows "(**34567)".
            // Shorter IDs appear whole, and a null senderID throws.
            tvSenderID.text = "(**" + itemssss.senderID!!.takeLast(5) + ")"
        }
    }
}
