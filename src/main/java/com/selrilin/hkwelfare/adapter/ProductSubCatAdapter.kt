/*
 * Shows a list of DM.ListingCatBC entries in a RecyclerView, one row per entry, with each row's
 * title, description and image filled by the inner viewHolder. The host registers an ItemClick
 * through setItemClickListener. onBindViewHolder then gives each row a click handler that passes
 * on the row view and its bound position, and does nothing while no listener is set.
 */
package com.selrilin.hkwelfare.adapter

import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.selrilin.hkwelfare.databinding.RvItemShowcatBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.extension.decodeBase64

class ProductSubCatAdapter(
    val items: ArrayList<DM.ListingCatBC>,
    val context: Context
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Stays null until setItemClickListener is called; rows bound earlier still reach a listener
     * set later, because the click handler reads this field at click time.
     */
    var itemClick: ItemClick? = null


    fun setItemClickListener(itemClick: ItemClick){
        this.itemClick = itemClick
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        val holder = holder as viewHolder
        holder.binditems(item)
        holder.itemView.setOnClickListener{
            itemClick?.OnItemClick(holder.itemView,position)
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = RvItemShowcatBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return viewHolder(binding.root)
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RvItemShowcatBinding.bind(view)
        val bankname = binding.tvTitle
        fun binditems(itemssss: DM.ListingCatBC){
            Log.e("PSCAdp", "the DMListCatDB, ${itemssss.cname}," +
                    "${itemssss.rdescr}," +
                    "${itemssss.keyimage}," +
                    itemssss.rcode + " ")
            bankname.text = itemssss.cname
            binding.tvDesc.text = itemssss.rdescr
            // Only a keyimage longer than five characters is decoded into a bitmap; shorter or
            // blank keys show the platform presence_online drawable instead.
            if (itemssss.keyimage != " " && itemssss.keyimage != "" && itemssss.keyimage.length > 5) {
                binding.imageView4.setImageBitmap(decodeBase64(itemssss.keyimage))
            }else{
                binding.imageView4.setImageResource(android.R.drawable.presence_online)
            }


        }
    }


    interface ItemClick{
        fun OnItemClick(v: View, position: Int)
    }

}
