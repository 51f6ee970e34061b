/*
 * Lists DM.ForumCat entries in a RecyclerView, one row each showing the cname, the rdescr and a
 * key image produced by decodeBase64. Row taps are forwarded with their position to an ItemClick,
 * which is set through setItemClickListener or the public itemClick field.
 */
package com.selrilin.hkwelfare.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.selrilin.hkwelfare.databinding.RvItemShowcatBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.extension.decodeBase64

import java.util.ArrayList

class ForumCatAdapter (val items : ArrayList<DM.ForumCat>, val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    var itemClick : ItemClick? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = RvItemShowcatBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return viewHolder(inflater.root)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val itemssss = items[position]
        (holder as viewHolder).binditems(itemssss)
        // The listener is set again on each bind and captures the position as it was at bind time.
        // Until an ItemClick is set, taps do nothing.
        holder.itemView.setOnClickListener{
            itemClick?.OnItemClick(holder.itemView,position)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = RvItemShowcatBinding.bind(view)
        /**
         * bankname is only a second reference to the binding's tvTitle.
         */
        val bankname: TextView = binding.tvTitle

        fun binditems(itemssss: DM.ForumCat) {
            bankname.setText(itemssss.cname)
            binding.tvDesc.setText(itemssss.rdescr)
            // keyimage goes through decodeBase64 on every bind; the bitmap is not kept between
            // binds.
            binding.imageView4.setImageBitmap(decodeBase64(itemssss.keyimage))

        }

    }

    interface ItemClick {
        fun OnItemClick(v: View, position : Int)
    }

    fun setItemClickListener(itemClick : ItemClick) {
        this.itemClick = itemClick
    }

}
