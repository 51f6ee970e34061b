package com.selrilin.hkwelfare.ui.diagfrag

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.selrilin.hkwelfare.databinding.DialogTextonlyBinding
import com.selrilin.hkwelfare.extension.myFromHtml

/**
 * Shows html as text with an OK button. OK calls the listener, if any, then dismisses; closing the
 * dialog any other way calls nothing.
 */
class FragmentTextDialog(private val html: String, private val listener: onConfirmListener?) : DialogFragment() {

    private var _binding: DialogTextonlyBinding? = null
    // This property is only valid between onCreateView and
    // onDestroyView.
    private val binding get() = _binding!!

    interface onConfirmListener {
        fun onConfirm()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        _binding = DialogTextonlyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.txtBody.text = myFromHtml(html)
        binding.btnOK.setOnClickListener {
            listener?.onConfirm()
            dismiss()
        }
    }

    override fun onResume() {
        super.onResume()
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }
}
