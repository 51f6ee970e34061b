/*
 * Shows one row per chat room in items, filled from a DM.ChatlistDB2 with title, last message,
 * time, unread badge and icon. onCreateViewHolder inflates rv_item_chatlist rows as viewHolder,
 * onBindViewHolder fills them through binditems, and row clicks go to the listener set with
 * setItemClickListener.
 */
package com.selrilin.hkwelfare.adapter.chatroom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.databinding.RvItemChatlistBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixTime_Time_OR_Date
import com.selrilin.hkwelfare.extension.getSecondFromLongIntegerOfNanaSecond

class ChatListAdapter(
    val items: ArrayList<DM.ChatlistDB2>, val context: Context
) : RecyclerView.Adapter<ViewHolder>() {
    /**
     * Can be set directly or through setItemClickListener; it is read again at each click.
     */
    var itemClick: ItemClick? = null

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val chatroom = items[position]
        // The cast holds because onCreateViewHolder only ever creates viewHolder.
        with(holder as viewHolder) {
            binditems(chatroom)
        }
        // While itemClick is null, clicks do nothing. The position is read at click time: rooms
        // arriving at the top shift rows without rebinding them.
        holder.itemView.setOnClickListener {
            itemClick?.OnItemClick(holder.itemView, holder.bindingAdapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The inflated binding is dropped here; viewHolder binds the same root again to reach its
        // child views.
        return viewHolder(
            RvItemChatlistBinding.inflate(LayoutInflater.from(context), parent, false).root
        )
    }

    interface ItemClick {
        fun OnItemClick(view: View, position: Int)
    }

    fun setItemClickListener(itemClick: ItemClick) {
        this.itemClick = itemClick
    }

    inner class viewHolder(view: View) : ViewHolder(view) {
        val binding = RvItemChatlistBinding.bind(view)

        fun binditems(chatroom: DM.ChatlistDB2) {
            binding.tvCRtitle.text = chatroom.title
            binding.tvChatMesg.text = chatroom.lastmesg
            // lastdate is stored in nanoseconds (seconds * 10^9 + nanos).
            binding.tvDate.text = getDateTimeFromUnixTime_Time_OR_Date(getSecondFromLongIntegerOfNanaSecond(chatroom.lastdate))
            // A count of 3 shows the badge with "3"; 0 or less hides it, so a recycled row never
            // keeps an older count.
            if (chatroom.unreadnos > 0) {
                binding.tvUnread.text = chatroom.unreadnos.toString()
                binding.tvUnread.visibility = View.VISIBLE
            } else {
                binding.tvUnread.visibility = View.GONE
            }
            // An empty url clears the icon and any pending load, so a recycled row does not show
            // another room's picture.
            if (chatroom.photourl != "") {
                Glide.with(context).load(chatroom.photourl).into(binding.imgIcon)
            } else {
                Glide.with(context).clear(binding.imgIcon)
            }
        }
    }
}
