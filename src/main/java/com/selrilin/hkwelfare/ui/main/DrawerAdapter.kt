/*
 * Turns the items list into drawer rows, one per entry and in list order. onCreateViewHolder
 * inflates the row layout and wraps it in viewHolder. onBindViewHolder passes binditems the entry
 * and whether its position equals highlightPos.
 */
package com.selrilin.hkwelfare.ui.main

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.selrilin.hkwelfare.databinding.RvItemDrawerBinding
import com.selrilin.hkwelfare.model.NavigModel

/**
 * Drawer menu rows. The row at highlightPos gets a grey background. Clicks are handled by the
 * RecyclerTouchListener that ActivityMain adds to the list.
 */
class DrawerAdapter(
    val items: ArrayList<NavigModel>, private val highlightPos: Int
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolder(
            RvItemDrawerBinding.inflate(LayoutInflater.from(parent.context), parent, false).root
        )
    }

    /**
     * The cast holds because onCreateViewHolder only creates viewHolder. A highlightPos outside 0
     * until items.size, such as -1, leaves every row transparent.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as viewHolder).binditems(items[position], position == highlightPos)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val binding = RvItemDrawerBinding.bind(view)

        fun binditems(item: NavigModel, highlight: Boolean) {
            binding.navigationIcon.setImageResource(item.icon)
            binding.navigationTitle.text = item.title
            // The background is set on every bind, so a recycled row that was highlighted before
            // goes back to transparent.
            binding.haha.setBackgroundColor(if (highlight) Color.parseColor("#E0E0E0") else Color.TRANSPARENT)
        }
    }
}
