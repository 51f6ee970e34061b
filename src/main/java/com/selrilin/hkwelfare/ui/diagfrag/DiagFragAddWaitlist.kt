/*
 * Shows a full-screen dialog where the user picks a three-level product category, types a remark
 * and a location, and hands them to a SubmitListener. SetupRV0 fills one RecyclerView from the
 * READ_Productcat DAO, and the currentView state decides which level is loaded. Each row tap calls
 * SetupRV0 again with that row's code until a leaf is tapped. The leaf sets targetCat. The back
 * link steps up one level. OK checks that a category and a remark are present. It then saves the
 * location in default SharedPreferences, which onViewCreated reads to prefill the field next time,
 * calls the listener and dismisses.
 */
package com.selrilin.hkwelfare.ui.diagfrag

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.emoji.text.EmojiCompat
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import com.selrilin.hkwelfare.R
import com.selrilin.hkwelfare.adapter.ProductCatAdapter
import com.selrilin.hkwelfare.adapter.ProductSubCatAdapter
import com.selrilin.hkwelfare.databinding.DialogAddwaitlistBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_Productcat
import com.selrilin.hkwelfare.extension.hideKeyboardu
import com.selrilin.hkwelfare.extension.myFromHtml
import com.selrilin.hkwelfare.extension.showAlertDialog
import com.selrilin.hkwelfare.ui.main.treasure.tsTab1

/**
 * When defaultCat is non-null, it is preselected as the target category. submitlistener receives
 * the result only after validation passes.
 */
class DiagFragAddWaitlist(private val submitlistener: SubmitListener,private val defaultCat: Long?): DialogFragment() {
    private var _binding: DialogAddwaitlistBinding? = null
    private val binding get() = _binding!!

    private var mainAdapter: ProductCatAdapter? = null
    private var subAdapter: ProductSubCatAdapter? = null
    /**
     * One list is shared by whichever adapter is current and is cleared and refilled at each
     * level. Click handlers index into it at tap time, so a position always refers to the rows of
     * the level on screen.
     */
    private val itemsA : ArrayList<Any> = ArrayList()
    /**
     * Created on first use, which is onViewCreated via SetupRV0, and closed in onDestroyView.
     */
    private val itemDAOB by lazy { READ_Productcat(requireContext()) }
    /**
     * Names the level the next SetupRV0 call will load, not the one on screen. After the top list
     * shows it is catA, after the sub list catB, and after the leaf list catC.
     */
    var currentView = tsTab1.viewingAt.cat0

    /**
     * Holds the top-level code whose sub list was last built, so that going back from the leaf
     * list can rebuild that same sub list.
     */
    var catB: Long? = 0L
    /**
     * A value of -1 means nothing is selected yet. onOKClicked rejects any negative value.
     */
    var targetCat : Long = -1L

    companion object {
        private const val TAG = "DiagAddWait"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built in onCreateDialog, or the frameless theme
        // is not applied.
        setStyle(STYLE_NO_FRAME, R.style.ThemeDialog)

    }

    override fun onCreateDialog(savedInstanceState: Bundle?) : Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Pan mode shifts the window so the focused field stays visible above the keyboard, rather
        // than resizing the full-screen layout.
        dialog.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)

        return dialog
    }

    override fun onStart() {
        super.onStart()
        // Width and height are set in onStart because the dialog window exists and has been shown
        // by then.
        dialog?.getWindow()?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?) : View? {
        _binding = DialogAddwaitlistBinding.inflate(inflater, container, false)
        dialog!!.window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        return binding.root
    }

    override fun onViewCreated(view : View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // EmojiCompat.get() throws unless EmojiCompat was initialised earlier in the app.
        binding.textView13.setText(EmojiCompat.get().process(myFromHtml("<font color='#0000FF'>越早</font>開始排，<font color='#0000FF'>越快</font>徵到物品。")))
        // Prefills the location the last successful OK stored under "addWaitLoc". Before that, the
        // default "" is used.
        binding.edLocation.setText(PreferenceManager.getDefaultSharedPreferences(requireContext()).getString("addWaitLoc",""))

        if (defaultCat!=null) {
            val myCode= defaultCat as Long
            binding.tvSelectedCat.text = itemDAOB.catNamebyID(myCode)
            binding.tvSelectedCat.setTextColor(Color.rgb(33,150,243))
            targetCat = myCode
        }

        binding.btnOK.setOnClickListener {
            onOKClicked()
        }

        binding.btnCancel.setOnClickListener {
            onCancelClicked()
        }

        // currentView starts at cat0, so this builds the top list and moves the state to catA.
        SetupRV0(null)

        binding.tvGoBack.setOnClickListener {
            Log.e(TAG,"Back is clicked, currentView = $currentView")

            // Back trace: from the leaf list (state catC) the state is set to catA and the sub
            // list is rebuilt from catB. From the sub list (catB) the state is set to cat0 and the
            // top list is rebuilt.
            when (currentView) {
                tsTab1.viewingAt.catC -> {
                    currentView = tsTab1.viewingAt.catA
                    SetupRV0(catB)
                }
                tsTab1.viewingAt.catB -> {
                    currentView = tsTab1.viewingAt.cat0
                    SetupRV0(null)
                }
                else -> {
                    binding.llCat.visibility = View.GONE
                }
            }
        }

        binding.tvSelectedCat.setOnClickListener {
            // Tapping the selected-category label opens or closes the picker panel.
            binding.llCat.visibility = if (binding.llCat.visibility == View.GONE) View.VISIBLE else View.GONE
        }

        binding.ll2.setOnClickListener {
            Log.e("DiagAddProduct","Click, hide the keyboard")
            hideKeyboardu(requireActivity())
            // A second hide, this time through the remark field's window token.
            hideKeyboardInAndroidFragment(binding.edRemark)
        }


    }

    /**
     * Asks the input method to hide the keyboard attached to the given view's window, with no
     * flags.
     */
    fun hideKeyboardInAndroidFragment(view: View) {
        val imm = view.context.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /**
     * In state cat0, rcode is ignored. In catA and catB, a null rcode leaves the list and state
     * unchanged. Each successful call advances currentView by one level.
     */
    fun SetupRV0(rcode:Long?) {

        // A new layout manager is attached on every call, once per level change.
        binding.rvCat.setLayoutManager(LinearLayoutManager(context))

        when (currentView) {
            tsTab1.viewingAt.cat0 -> { // top category view
                Log.e(TAG,"step 1.1")
                itemsA.clear()
                itemsA.addAll(itemDAOB.getAllCat())
                Log.e(TAG,"step 1.1a, itemsA count = ${itemsA.size}")

                // The adapter is given itemsA itself through an unchecked cast, so the list must
                // hold only ListingCatA at this level.
                mainAdapter = ProductCatAdapter(itemsA as ArrayList<DM.ListingCatA>, binding.rvCat.context)
                mainAdapter!!.setItemClickListener(object : ProductCatAdapter.ItemClick {
                    override fun OnItemClick(v: View, position: Int) {
                        SetupRV0((itemsA[position] as DM.ListingCatA).rcode)
                    }
                })

                currentView = tsTab1.viewingAt.catA
                binding.rvCat.adapter = mainAdapter
                Log.e(TAG,"step 1.2")

            }
            tsTab1.viewingAt.catA -> {
                // The tapped top-level code selects the sub categories to load. Here itemsA must
                // hold ListingCatBC rows.
                rcode?.let {
                    itemsA.clear()
                    itemsA.addAll(itemDAOB.allSubCatWithItems(it))

                    subAdapter = ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                    subAdapter!!.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                        override fun OnItemClick(v: View, position: Int) {
                            SetupRV0((itemsA[position] as DM.ListingCatBC).rcode)
                        }
                    })

                    currentView = tsTab1.viewingAt.catB
                    binding.rvCat.adapter = subAdapter
                    // remember the sub category to return to from the last level
                    catB = it
                }
            }
            tsTab1.viewingAt.catB -> {
                Log.e(TAG,"step 3.1")

                rcode?.let {
                    itemsA.clear()
                    // Loads the last level. Tapping a row here selects it instead of drilling
                    // further.
                    itemsA.addAll(itemDAOB.allSubSubCatWithItems(it))
                    Log.e(TAG,"step 3.1, items = $itemsA")
                    subAdapter = ProductSubCatAdapter(itemsA as ArrayList<DM.ListingCatBC>, binding.rvCat.context)
                    subAdapter!!.setItemClickListener(object : ProductSubCatAdapter.ItemClick {
                        override fun OnItemClick(v: View, position: Int) {
                            binding.tvSelectedCat.text = (itemsA[position] as DM.ListingCatBC).cname
                            binding.tvSelectedCat.setTextColor(Color.rgb(33,150,243))
                            // The leaf's code becomes the submitted category. currentView stays
                            // catC, so later taps on this list just change the selection.
                            targetCat = (itemsA[position] as DM.ListingCatBC).rcode
                            binding.llCat.visibility = View.GONE

                        }
                    })
                    currentView = tsTab1.viewingAt.catC
                    binding.rvCat.adapter = subAdapter
                }
            }
            else -> {}
        }

        Log.e(TAG,"done SetupRV0")

    }



    override fun onDestroyView() {
        super.onDestroyView()
        // Closes the DAO together with the view. onViewCreated will use the same lazy instance if
        // the view is created again.
        itemDAOB.close()
    }


    override fun onResume() {
        super.onResume()
    }

    // when click OK Button
    private fun onOKClicked() {

        // Validation order is category first, then remark, and each failure keeps the dialog open.
        // The location may be empty.
        if (targetCat<0 ) {
            showAlertDialog("錯誤", "未選取物品種類", requireContext())
            return
        }

        if (binding.edRemark.text.toString() == "") {
            showAlertDialog("錯誤", "未填寫物品的資料", requireContext())
            return
        }

        val prefs = PreferenceManager.getDefaultSharedPreferences(requireContext())
        val editor = prefs.edit()
        // The location is stored before the callback so the next dialog prefills it. apply()
        // writes asynchronously.
        editor.putString("addWaitLoc",binding.edLocation.text.toString())
        editor.apply()

        // The listener gets the category code, remark text and location text, and the dialog is
        // then closed.
        submitlistener?.onSubmit(targetCat,binding.edRemark.text.toString(),binding.edLocation.text.toString())
        dismiss()
    }
    // when click cancel button
    private fun onCancelClicked() {
        dismiss()

    }

    /**
     * The callback through which the chosen category code, remark and location are delivered when
     * OK passes.
     */
    interface SubmitListener {
        fun onSubmit(productcode:Long, theText:String, thelocation:String)
    }

}
