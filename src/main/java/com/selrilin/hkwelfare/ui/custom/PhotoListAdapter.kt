/*
 * Shows a list of photo URLs, one row each, loading every image with Glide. Each row is labelled
 * with its 1-based position over the list size. Every bind sets a fresh click listener that
 * captures that row's URL, so recycled rows report their current photo.
 */
package com.selrilin.hkwelfare.ui.custom

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.selrilin.hkwelfare.databinding.RvItemPhotoBinding

/**
 * One row per photo URL, with its "n/total" bubble. A tap hands the row's URL to the listener.
 */
class PhotoListAdapter(
    val photos: List<String>, val context: Context, private val listener: OnItemSelectedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    interface OnItemSelectedListener {
        fun onDocSelected(fsdoc: String)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return viewHolder(
            RvItemPhotoBinding.inflate(LayoutInflater.from(context), parent, false).root
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val photo = photos[position]
        (holder as viewHolder).binditems(photo, position)
        holder.itemView.setOnClickListener {
            listener.onDocSelected(photo)
        }
    }

    override fun getItemCount(): Int {
        return photos.size
    }

    inner class viewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Binding once per holder avoids a view lookup on every bind.
         */
        val binding = RvItemPhotoBinding.bind(view)

        @SuppressLint("SetTextI18n")
        fun binditems(photo: String, position: Int) {
            Glide.with(context).load(photo).into(binding.imageView2)
            // Position 0 of a 5-photo list shows 1/5, and the last row shows 5/5.
            binding.tvBubble.text = "" + (position + 1) + "/" + photos.size
        }
    }
}
