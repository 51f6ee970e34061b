/*
 * Collects a job offer's price and remark, and passes a JobOfferModel built from the signed-in
 * user to a ReplyListener. setInfo must run before the view is created, because onViewCreated
 * reads theprice once to prefill the price field and to show or hide it. The listener comes from
 * the host context in onAttach or from setListener.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.google.firebase.auth.FirebaseAuth
import com.selrilin.hkwelfare.databinding.DialogPostjobofferBinding
import com.selrilin.hkwelfare.model.UserProfileModel
import com.selrilin.hkwelfare.model.product.JobOfferModel

class DiagFragPostJobOffer  : DialogFragment() {

    private var _binding : DialogPostjobofferBinding? = null
    var userprofile: UserProfileModel? = null
    var theprice: Double? = null
    var myname: String? = null

    // Null profile or name keeps the current value
    fun setInfo(profile:UserProfileModel?, price:Double, name:String?){
        // The price is always overwritten below. This class stores userprofile and myname but
        // never reads them itself.
        if (profile != null) {
            userprofile=profile
        }
        theprice=price
        if (name != null) {
            myname=name
        }
    }
    private val binding get()=_binding!!
    private var ratingListener: ReplyListener? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        _binding = DialogPostjobofferBinding.inflate(inflater, container, false)
        return binding.root
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.restaurantFormButton.setOnClickListener { onSubmitClicked() }
        binding.restaurantFormCancel.setOnClickListener { onCancelClicked() }

        theprice?.let {
            binding.edPrice.setText(it.toString())

            // A price of exactly 0.0 hides the field, but its text is still set to "0.0", so a
            // submit then parses 0 as the price.
            if(theprice == 0.0){
                binding.edPrice.visibility = View.GONE
            }else{
                binding.edPrice.visibility = View.VISIBLE
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding=null

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host implementing ReplyListener replaces any listener set earlier with setListener.
        // Otherwise the earlier one stays, and the error is logged either way.
        if (context is ReplyListener) {
            ratingListener = context
        }else{
            Log.e(TAG,"Error, cannot attache listener")
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }


    private fun onSubmitClicked() {
        Log.e(TAG, "replying,Step 11")
        FirebaseAuth.getInstance().currentUser?.let {user->
            val price = binding.edPrice.text.toString().toFloatOrNull() ?: return
            val rating= JobOfferModel(user, binding.edRemark.text.toString(), price,
                0, 0,0, false)
            Log.e(TAG, "replying,Step 12")
            ratingListener?.onPostingOffer(rating)
        }
        Log.e(TAG, "replying,Step 13")
        dismiss()
        Log.e(TAG, "replying,Step 14")
    }

    private fun onCancelClicked(){
        dismiss()
    }

    fun setListener(tlistener :ReplyListener){
        ratingListener = tlistener
    }

    companion object {
        const val TAG = "ReplyDialog"
    }

    interface ReplyListener {
        fun onPostingOffer(rating: JobOfferModel)
    }
}
