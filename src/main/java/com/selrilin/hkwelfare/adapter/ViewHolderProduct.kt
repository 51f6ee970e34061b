/*
 * Binds one job-list document and its poster's profile to a product-list row. The feeling values
 * and the row position come from the adapter and are passed unchanged to the two callbacks. A tap
 * on the heart goes to the feeling listener, and a tap on the row goes to the item listener.
 */
package com.selrilin.hkwelfare.adapter

import android.util.Log
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.firebase.firestore.DocumentSnapshot
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.adapterinterface.OnProductListItemSelectedListener
import com.selrilin.hkwelfare.adapter.base.FirestorePAdapter
import com.selrilin.hkwelfare.databinding.RvItemProductlistBinding
import com.selrilin.hkwelfare.extension.MYDATETIMEFORMAT_DATE
import com.selrilin.hkwelfare.model.JobListModel
import com.selrilin.hkwelfare.model.SimpleUserProfile

class ViewHolderProduct(itemView: View) : RecyclerView.ViewHolder(itemView) {
  val TAG = "ViewHolderProdu"
  val binding = RvItemProductlistBinding.bind(itemView)
  fun bind(snapshot : DocumentSnapshot,userprofile :SimpleUserProfile,snapshotMyFeeling :Int,snapshotMyOriFeeling :Int , listener: OnProductListItemSelectedListener?,listenerFeeling: FirestorePAdapter.fsOpenInfFeelings,
           pos: Int ,
           currReadLevel: Int ) {
      // A document that fails to map returns early and leaves the views as they were.
      val jobListModel = snapshot.toObject(JobListModel::class.java) ?: return
      if (jobListModel.timestamp!=null) binding.tvDate.text = MYDATETIMEFORMAT_DATE.format(jobListModel.timestamp!!)
      binding.tvProductName.text = jobListModel.text.toString()
      // The price text is set but then hidden, so it never shows.
      binding.tvPrice.text = "free"
      binding.tvPrice.visibility = View.GONE
      // An unpublished item shows only the published-status view, and a published one shows the
      // private view only when isPrivate is set.
      if (!jobListModel.published) {
          binding.tvStatusPublished.visibility = View.VISIBLE
          binding.tvStatusPrivate.visibility = View.GONE
      } else {
          binding.tvStatusPublished.visibility = View.GONE
          binding.tvStatusPrivate.visibility = if (jobListModel.isPrivate) View.VISIBLE else View.GONE
      }
      binding.tvUsername.text = jobListModel.userName
      // Clearing Glide when there are no photos stops a reused holder from showing the last row's
      // image.
      if (jobListModel.photos.size>0) Glide.with(binding.imgView.context).load(jobListModel.photos.get(0))
              .into(binding.imgView) else Glide.with(binding.imgView.context).clear(binding.imgView)
      Log.e("ProductListDoubleAdp", "oriFeel = $snapshotMyOriFeeling, newFeel = $snapshotMyFeeling")
      // Only feeling value 1 shows a filled heart; every other value shows the outline.
      binding.imgFeeling1.setImageResource(if (snapshotMyFeeling==1) R.drawable.ic_aheart_fill else R.drawable.ic_aheart)
      // The click passes the current feeling, target value 1 and the row position, so the listener
      // can compare the old and new values.
      binding.imgFeeling1.setOnClickListener { listenerFeeling.updateFeelingfn0(snapshot,snapshotMyFeeling,1,pos)
      }
      // An empty photo URL falls back to the default profile icon.
      if (userprofile.photo!="")  Glide.with(binding.imgUserPhoto.context).load(userprofile.photo)
              .into(binding.imgUserPhoto) else binding.imgUserPhoto.setImageResource(R.drawable.ic_profile)
      // Both the original and the current feeling are passed, so the receiver can tell whether the
      // user changed it.
      itemView.setOnClickListener { listener?.onDocSelected(snapshot,userprofile,snapshotMyOriFeeling,snapshotMyFeeling) }
  }

}
