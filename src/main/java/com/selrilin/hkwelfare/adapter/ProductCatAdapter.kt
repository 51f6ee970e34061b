/*
 * Lists catalogue categories (DM.ListingCatA) as rows with a title, description and image. Taps on
 * a row are reported through an optional ItemClick callback registered with setItemClickListener.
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

class ProductCatAdapter(val items: ArrayList<DM.ListingCatA>, val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Stays null until setItemClickListener is called; until then row taps are ignored.
     */
    var itemClick: ItemClick? = null
    override fun onCreateViewHolder(p0: ViewGroup, p1: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(p0.context)
        val binding = RvItemShowcatBinding.inflate(inflater, p0, false)
        return viewHolder(binding.root)
    }
    override fun onBindViewHolder(p0: RecyclerView.ViewHolder, p1: Int) {
        val item = items[p1]
        (p0 as viewHolder).binditems(item)

        // The handler captures p1 at bind time, so the reported position is the one the row had
        // when it was last bound.
        p0.itemView.setOnClickListener { v ->
            if (itemClick != null) {
                itemClick!!.OnItemClick(p0.itemView, p1)
            }
        }
    }
    override fun getItemCount(): Int {
        return items.size
    }
    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val binding = RvItemShowcatBinding.bind(view)
        val bankname: TextView = binding.tvTitle
        fun binditems(itemssss: DM.ListingCatA) {
            bankname.text = itemssss.cname
            binding.tvDesc.text = itemssss.rdescr
            // A blank or single-space keyimage, or one of five characters or fewer, shows the
            // platform placeholder; longer strings are decoded as base64 into a bitmap.
            if (itemssss.keyimage == " " || itemssss.keyimage == "") {
                binding.imageView4.setImageResource(android.R.drawable.presence_online)
            } else {
                if (itemssss.keyimage.length > 5) {
                    binding.imageView4.setImageBitmap(decodeBase64(itemssss.keyimage))
                } else {
                    binding.imageView4.setImageResource(android.R.drawable.presence_online)
                }
            }
        }
    }

  fun setItemClickListener(itemClick: ItemClick) {
    this.itemClick = itemClick
  }

  interface ItemClick {
    fun OnItemClick(v: View, position: Int)
  }
}
