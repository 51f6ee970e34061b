/*
 * Lets the signed-in user submit feedback text plus contact text, saving each submission as a new
 * document in a Firestore subcollection. Firestore comes from the hosting ActivityMain in
 * onActivityCreated, and the current user comes from its fbauth. A submit tap goes through RunFB,
 * which checks the text and builds the model, then onFeedback, which blocks overlapping writes,
 * then addFB, which runs the transaction. On success it shows a message and goes back; the back
 * hook calls showView(true) on the activity.
 */
package com.selrilin.hkwelfare

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.google.android.gms.tasks.Task
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.firestore.FirebaseFirestore
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.databinding.FragFeedbackBinding
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.model.FeedbackModel

class FragFeedback : Fragment(),
    ActivityMain.IOnBackPressed {
    companion object {
        val TAG: String = "FragFeedback"
    }
    private var _binding: FragFeedbackBinding? = null
    /**
     * Throws if read outside the span between onCreateView and onDestroyView.
     */
    private val binding get() = _binding!!

    lateinit var firestore : FirebaseFirestore
    /**
     * Set in onFeedback before a write starts and cleared by every result listener.
     */
    var isDoingAddFB = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragFeedbackBinding.inflate(inflater, container, false)
        return binding.root

    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The success listener checks _binding for null because of this reset.
        _binding = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {

        binding.btnSubmit.setOnClickListener {
            RunFB()
        }

        binding.restaurantButtonBack2.setOnClickListener{
            (activity as ActivityMain).onBackPressed()
        }

        (activity as ActivityMain).let {
            // Assigned in the same call that registers the submit listener, so no tap can reach
            // addFB before the lateinit field is set.
            firestore = it.firestore
        }

        super.onActivityCreated(null)
    }

    //Check if feedback fields are filled and work on it
    fun RunFB() {
        // Only an exactly empty string is rejected, so text made only of spaces is still sent.
        if(binding.edTxtFeedback.text.toString() == "") {
            Snackbar.make((activity as ActivityMain).findViewById(android.R.id.content), "請填寫意見", Snackbar.LENGTH_SHORT).show()
        }
        else {
            Log.e(TAG, "I am about to send message, Step 1")
            (activity as ActivityMain).fbauth.currentUser?.let{
                Log.e(TAG, "I am about to send message, Step 2")
                val feedback = FeedbackModel(
                    it,
                    binding.edTxtFeedbackContact.text.toString(),
                    binding.edTxtFeedback.text.toString()
                )
                Log.e(TAG, "I am about to send message, Step 3")
                onFeedback(feedback)
            }
            Log.e(TAG, "I am about to send message, Step 4")
        }
    }

    //Send feedback to Firestore, display result by snackbar then go back
    fun onFeedback(rating: FeedbackModel) {
        // Only one write may be pending at a time, so repeated taps do nothing until the write
        // completes and the flag is cleared.
        if(!isDoingAddFB) {
            isDoingAddFB = true
            // Listeners registered with the activity are removed when it stops, so a result
            // arriving after that runs only the completion block, which clears the flag.
            addFB(rating).addOnCompleteListener {
                isDoingAddFB = false
            }.addOnSuccessListener((activity as ActivityMain)) {
                isDoingAddFB = false
                // Stops here if the view was destroyed while the write was pending, because
                // binding would throw.
                if (_binding == null) return@addOnSuccessListener
                Log.e(TAG, "feedback added")
                hideKeyboardu((activity as ActivityMain))
                Snackbar.make((activity as ActivityMain).findViewById(android.R.id.content), "成功提交意見", Snackbar.LENGTH_SHORT).show()
                // Blocks further taps while the fragment leaves the screen.
                binding.btnSubmit.isClickable = false
                (activity as ActivityMain).onBackPressed()
            }.addOnFailureListener((activity as ActivityMain)) { e ->
                isDoingAddFB = false
                Log.e(TAG, "Add feedback failed", e)
                hideKeyboardu((activity as ActivityMain))
                Snackbar.make((activity as ActivityMain).findViewById(android.R.id.content), "錯誤！未能提交", Snackbar.LENGTH_SHORT).show()
            }
        }
    }

    private fun addFB(rating: FeedbackModel): Task<Void> {
        // document() with no argument makes a new ID, so repeated submissions never overwrite each
        // other.
        val document = firestore.collection("hkwelfaresdata")
            .document("data")
            .collection("feedback")
            .document()
        return firestore.runTransaction { transaction ->
            transaction.set(document, rating)
            // The transaction produces no value, so the returned task is Task<Void>.
            null
        }
    }

    override fun onBackPressed(): Boolean {
        Log.e(TAG, "Onbackpressed hit")
        (activity as ActivityMain).showView(true)
        return false
    }
}
