/*
 * Shows stored system messages as a swipeable list with a tap-to-open detail pane in the same
 * layout. onViewCreated builds the list through SetupRV0 and then picks the visible container with
 * checkIsEmptyView. OnItemClick hides the list, fills llv with the chosen message and sets
 * isViewingDetail. While the fragment is resumed, the host's toolbar back button reaches
 * myonBackPressed through mainMenuCallback, which restores the list. A swipe removes the row from
 * items and deletes it through item12DAO.
 */
package com.selrilin.hkwelfare.ui.main.notice

import android.graphics.Color
import android.os.Bundle
import android.text.util.Linkify
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.selrilin.hkwelfare.activity.ActivityMain
import com.selrilin.hkwelfare.activity.base.FirestoreActivity
import com.selrilin.hkwelfare.adapter.SysMesgAdapter
import com.selrilin.hkwelfare.adapter.adapterinterface.OnPhotolinksInterface
import com.selrilin.hkwelfare.databinding.FragmentSysmesgBinding
import com.selrilin.hkwelfare.db.DM
import com.selrilin.hkwelfare.db.READ_SysMesg
import com.selrilin.hkwelfare.db.base.DB12SysMesg
import com.selrilin.hkwelfare.extension.doTextandImage
import com.selrilin.hkwelfare.extension.getDateTimeFromUnixTime
import com.selrilin.hkwelfare.extension.loadProductDetail
import com.selrilin.hkwelfare.extension.openPhoto
import com.selrilin.hkwelfare.ui.custom.SwipeToDeleteCallback

class noticeTab2 :
    Fragment(), SysMesgAdapter.ItemClick, OnPhotolinksInterface {

    /**
     * Nullable backing field so the view can be released in onDestroyView; binding uses !! and
     * throws if read while this is null.
     */
    private var _binding: FragmentSysmesgBinding?=null
    private val binding get() = _binding!!

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        _binding = FragmentSysmesgBinding.inflate(inflater, container, false)
        return binding.root
    }

    lateinit var firestore: FirebaseFirestore

    lateinit var mainAdapter: SysMesgAdapter

    val AdsNativeItems = mutableListOf<Any>()
    val AdsBannerItems = mutableListOf<Any>()

    /**
     * Turned on after the first view creation without saved state; from then on SetupRV0 keeps the
     * in-memory items, including swipe removals, instead of reloading them from itemDAOB.
     */
    var fragmentAlreadyLoaded = false

    override fun onCreate(savedInstanceState: Bundle?) {
        Log.e(TAG,"onCreate is called")
        super.onCreate(savedInstanceState)
        firestore = (activity as FirestoreActivity).firestore
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        Log.e(TAG,"onViewCreated is called")
        super.onViewCreated(view, savedInstanceState)

        SetupRV0()

        // SetupRV0 runs before this flag is set, so the very first view creation still loads from
        // the database.
        if ((savedInstanceState == null)&&(fragmentAlreadyLoaded==false)) {
            fragmentAlreadyLoaded = true
        }
        checkIsEmptyView()
    }

    /**
     * The menu callback is installed here and cleared in onPause, so host toolbar events reach
     * this fragment only while it is resumed.
     */
    override fun onResume() {
        Log.e(TAG,"onResume called")
        super.onResume()
        Log.e(TAG,"im resumed !")
        (activity as ActivityMain).setMainActMenucallBack(mainMenuCallback)
    }

    override fun onPause() {
        super.onPause()
        (activity as ActivityMain).callbackMenu = null
    }


    override fun onStop() {
        Log.e(TAG,"OnStop called")
        super.onStop()
    }

    // binbinding is only valid from onCreateView to OnDestroyView
    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    private var isViewingDetail = false

    /**
     * Both branches hide the detail pane llv. The choice between the list and the empty
     * placeholder depends only on items, so removing the last row by swipe switches to llisempty.
     */
    fun checkIsEmptyView(){
        Log.e(TAG,"isEmptyView is called")
        if (items.size==0){
            //it is empty
            binding.rvCat.visibility=View.GONE
            binding.llv.visibility=View.GONE
            binding.llisempty.visibility=View.VISIBLE

        }else{
            //not empty
            binding.rvCat.visibility=View.VISIBLE

            binding.llv.visibility=View.GONE
            binding.llisempty.visibility=View.GONE
        }
    }

    val mainMenuCallback = object : ActivityMain.MainActMenuCallBack{
        override fun onAddBtnClicked() {
            Log.e(TAG,"onAddBtnClicked is called")
            //not needed
        }

        override fun onFavBtnClicked() {
            //not needed
        }

        // True tells the host that back closed the detail pane; false lets the host handle back
        // itself.
        override fun onBackBtnClicked():Boolean{
            Log.e(TAG,"OnBackBtnClioked is called")
            return myonBackPressed()
        }

        override fun onHelpBtnClicked() {
        }
    }

    /**
     * Lazy because requireContext needs the fragment to be attached; the first read happens in
     * SetupRV0.
     */
    private val itemDAOB by lazy {
        READ_SysMesg(requireContext())
    }

    internal val item12DAO by lazy {
        DB12SysMesg(requireContext())
    }
    internal val items = ArrayList<DM.SysMesg>()

    fun SetupRV0(){

        if (fragmentAlreadyLoaded==false) {
            items.clear()
            items.addAll(itemDAOB.getAllCat())
        }
        Log.e(TAG,"item count = ${items.size}")
        binding.rvCat.apply {
            layoutManager = LinearLayoutManager(this@noticeTab2.context)
            mainAdapter = SysMesgAdapter(items, context)

            // The swipe handler calls notifyDataSetChanged, which fires onChanged, so the empty
            // check reruns after every deletion.
            mainAdapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
                override fun onChanged() {
                    checkIsEmptyView()
                }
            })
            mainAdapter.setItemClickListener(this@noticeTab2)
            adapter = mainAdapter
        }

        // support swipe to delete
        val swipeTodeleteHandler = object : SwipeToDeleteCallback(requireContext()) {
            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {

                //OK to delete, so remove it from the DB, update the RV
                val adapter = binding.rvCat.adapter as SysMesgAdapter
                // The position is read before removeAt; the same index is used to take the item
                // from the adapter's list and to remove it from this fragment's items.
                val item = adapter.items[viewHolder.adapterPosition] //Fully aware of index out of bound risk
                items.removeAt(viewHolder.adapterPosition) //Fully aware of index out of bound risk
                adapter.notifyDataSetChanged()

                // The database row is deleted only when the swiped item is a DM.SysMesg.
                when (item) {
                    is DM.SysMesg -> {
                        item12DAO.delete(item.id)
                    }
                }

            }

            override fun onMoved(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                fromPos: Int,
                target: RecyclerView.ViewHolder,
                toPos: Int,
                x: Int,
                y: Int
            ) {
                super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y)
            }
        }


        // The swipe behaviour is active only once this helper is attached to rvCat.
        val callback0: ItemTouchHelper.Callback = swipeTodeleteHandler
        val itemTouchHelper0 = ItemTouchHelper(callback0)
        itemTouchHelper0.attachToRecyclerView(binding.rvCat)

    }
    override fun OnItemClick(v: View, position: Int) {
        binding.rvCat.visibility=View.GONE
        binding.llv.visibility=View.VISIBLE
        val i = items[position]
        binding.tvTitle2.text=i.title
        binding.tvSender.text="${i.sender}"
        // Shows only the last five characters of senderID, for example "abc1234567" becomes
        // "(**34567)"; a null senderID throws here.
        binding.tvSenderId.text="(**"+i.senderID!!.takeLast(5)+")"
        binding.tvDate2.text = getDateTimeFromUnixTime(i.rdate)
        binding.llmesg.removeAllViews()
        doTextandImage(binding.llmesg,i.message,requireContext(), this, null, null, null, false)

        //get the product cat info from message content,then load the detail page
        if (i.message.indexOf("productCatId") >0){

            // The offset of 13 skips the 12 letters of "productCatId" plus one separator, and the
            // value runs up to the next '>'. For example, "productCatId=7>" gives "7".
            val productCatId = i.message.substring(i.message.indexOf("productCatId")+13).substringBefore('>')

            if (i.message.indexOf("productId")>0){
                // The offset of 10 skips the 9 letters of "productId" plus one separator, so
                // "productId=42>" gives "42".
                val productId = i.message.substring(i.message.indexOf("productId")+10).
                substringBefore('>')
                Log.e(TAG,"productCatId=$productCatId,productId=$productId")

                //in case it has a referenced product ,show the link
                val tv = TextView(context)
                tv.autoLinkMask =Linkify.ALL
                tv.linksClickable = true
                tv.text = "立即前往- 星星相惜"
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP,20.toFloat())
                tv.setLinkTextColor(Color.BLUE)
                tv.setTextColor(Color.BLUE)
                tv.setOnClickListener {
                    loadProductDetail(productId,"product_$productCatId",requireActivity())
                }
                binding.llmesg.addView(tv)
            }
        }

        // myonBackPressed reads this flag to decide whether back closes the detail pane.
        isViewingDetail = true

    }

    //Toolbar functions:
    fun myonBackPressed():Boolean{
        // The list comes back and the flag is cleared, so a second back press returns false to the
        // host.
        if (isViewingDetail==true){
            binding.rvCat.visibility=View.VISIBLE
            binding.llv.visibility=View.GONE
            isViewingDetail=false
            return true
        }
        return false
    }

    /**
     * Called for photo links inside message content rendered by doTextandImage; the photo opens
     * through this fragment's child fragment manager.
     */
    override fun onphotolinkclicked(theURL: String) {
        openPhoto(theURL,childFragmentManager,null,false)
    }

    companion object{
        private const val TAG = "FragSysMesg"
    }

}
