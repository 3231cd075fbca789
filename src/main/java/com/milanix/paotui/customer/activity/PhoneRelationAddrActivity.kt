/*
 * Shows the saved addresses linked to a phone number passed in the intent extras, and returns the
 * row the user taps to the caller. onCreate inflates the views first, then initData reads the
 * phone, type and a previously selected SearchResultItem, attaches the adapter over the shared
 * items list and calls loadData. loadData cancels any pending SearchAddressRequest and sends a new
 * one with an array of two AddressSearchParam values scoped to the selected item's province and
 * city. Its callback feeds showResult, which replaces items, rewrites the count header and redraws
 * the list. Pulling down reloads, and tapping a row passes that item back with setResult and
 * finishes.
 */
package com.milanix.paotui.customer.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import com.alvirel.common.ViewHolderUtil
import com.alvirel.net.SearchAddressRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.milanix.paotui.customer.model.SearchResultItem
import com.dradevio.address.R
import com.dradevio.bean.AddressPhoneParam
import com.dradevio.util.TextStyler
import finals.head.AppBar
import param.AddressSearchParam
import router.Route

@Route(path = "/address/phone_relation_address_activity")
class PhoneRelationAddrActivity : BaseActivity(), PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener {
    private val noValue: Int = -1
    private var listView: PullToRefreshListView? = null
    private var adapter: PhoneRelationAdapter? = null
    private var request: SearchAddressRequest? = null
    /**
     * Stays null until initData creates it, and every adapter method dereferences it with !!, so
     * it must be assigned before the adapter is attached.
     */
    private var items: MutableList<SearchResultItem?>? =null
    private var phone: String? = null
    private var appBar: AppBar? = null
    private var addrNumView: TextView? = null
    /**
     * Chooses the phone label in showRelationCount and defaults to 0 when the extra is absent.
     */
    private var type=0
    /**
     * Supplies the province and city for the search; when it is null, both are sent as empty
     * strings.
     */
    private var selectedItem: SearchResultItem? = null
    /**
     * 手机号关联的其他地址列表适配器
     */
    inner class PhoneRelationAdapter(val context: Context) : BaseAdapter() {
        override fun getCount(): Int {
            // For example, 0 items gives a count of 1 (the placeholder), and 3 items gives 3.
            return if (items!!.size == 0) 1 else items!!.size
        }

        override fun getItem(position: Int): Any {
            // In the empty case the position itself stands in for an item.
            return if (items!!.size == 0) position else items!![position]!!
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun getItemViewType(position: Int): Int {
            return if (items!!.size == 0) {
                0
            } else {
                1
            }
        }

        /**
         * Two view types keep the placeholder and item layouts apart, so a recycled view of one
         * kind is never bound as the other.
         */
        override fun getViewTypeCount(): Int {
            return 2
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            var v: View? = convertView
            when (getItemViewType(position)) {
                0 -> {
                    if (v == null) {
                        // The empty message is only written on inflation, because a recycled
                        // type-0 view already carries it.
                        v = LayoutInflater.from(context).inflate(R.layout.historyempty, null)
                        val tv =
                            v.findViewById<View?>(R.id.title) as TextView?
                        if (tv != null) {
                            tv.text = "没有与手机号关联的地址"
                        }
                    }
                }

                1 -> {
                    // A recycled view without a tag is discarded and a fresh item layout is
                    // inflated.
                    if (v == null || v.tag == null) {
                        v = LayoutInflater.from(context)
                            .inflate(R.layout.item_lv_phone_relation,
                                null)

                    }
                    bindItem(v!!, position)
                }
            }
            return v!!
        }

        /**
         * Looks up the title and content views through ViewHolderUtil and writes the item's name
         * and address into them.
         */
        private fun bindItem(v: View?, position: Int) {
            val item =
                items!![position]!!
            val titleView: TextView = ViewHolderUtil.get(v, R.id.title) as TextView
            titleView.text = item.name
            val contentView: TextView =
                ViewHolderUtil.get(v, R.id.content) as TextView
            contentView.text = item.address
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_relation_addre)
        initView()
        initData()
    }
    private fun initData() {
        val extras=intent.extras
        extras?.let {
            phone=it.getString("phone")
            // A missing "type" extra yields 0, which shows the generic contact-phone label.
            type=it.getInt("type",0)
            val resultItem = extras.getParcelable<Parcelable?>("SearchResultItem")
           selectedItem=resultItem as SearchResultItem?
        }

        // Draws the header with a count of 0 before any data arrives; it does nothing if no phone
        // was passed.
        showRelationCount(phone,type,0)
        // The list is created before the adapter because getCount reads it as soon as the adapter
        // is attached.
        items=ArrayList<SearchResultItem?>()
        adapter= PhoneRelationAdapter(this@PhoneRelationAddrActivity)
        listView!!.setAdapter(adapter)
        loadData()
    }
    private fun initView() {
        appBar =findViewById<AppBar>(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener{
            override fun onClick(clickType: Int, v: View?) {
               when(clickType){
                   AppBar.TYPE_BACK->{
                       finish()
                   }

               }
            }


        }
            )
        addrNumView=findViewById<TextView>(R.id.tv_relation_addr_num)
        listView=findViewById<PullToRefreshListView?>(R.id.lv_phone_relation)
        listView!!.setOnRefreshListener(this@PhoneRelationAddrActivity)
        // Only pull-down from the top of the list is enabled.
        listView!!.setMode(PullToRefreshBase.Mode.PULL_FROM_START)
        listView!!.setPullToRefreshOverScrollEnabled(false)
        listView!!.setShowIndicator(false)
        listView!!.setOnItemClickListener(this)
    }

    /**
     * Cancels and forgets the in-flight request, so at most one request is held at a time. It runs
     * before each load and on destroy.
     */
    private fun cancelRequest() {
        if (request != null) {
            request!!.cancel()
            request = null
        }
    }

    fun loadData(){
        cancelRequest()
            val back: NetCallbacks.NetCallback =object :NetCallbacks.NetCallback{
                override fun onSuccess(result: Any?, code: NetResult.ResponseCode?) {
                   // Results are only applied when the callback's result is a
                   // SearchAddressRequest.
                   if(result is SearchAddressRequest){

                       val resultList=result.getResultList()
                       showResult(resultList)
                   }
                }

                override fun onStart(result: Any?) {

                }

                override fun onFailure(result: Any?, code: NetResult.ResponseCode?) {
                    // A failure passes null, which stops the refresh indicator but keeps the
                    // currently shown list.
                    showResult(null)
                }

            }
            request=SearchAddressRequest(this@PhoneRelationAddrActivity,back)
            // These start as empty strings, and the elvis operator below turns a null province or
            // city from selectedItem into "".
            var provinceShowName:String?=""
            var cityShowName:String?=""
            if(selectedItem!=null){
                provinceShowName=selectedItem!!.provinceName
                cityShowName=selectedItem!!.cityName
            }
            // The two parameters differ only in their first argument (1 and 9). Both carry the
            // same 1, 100, province and city values.
            val r:AddressSearchParam= AddressSearchParam( 1,1,100,provinceShowName ?: "",cityShowName ?: "")
            val r2=AddressSearchParam(9,1,100,provinceShowName ?: "",cityShowName ?: "")
            val ms:Array<AddressSearchParam> = arrayOf<AddressSearchParam>(r,r2)
            val shipOrderParam:AddressPhoneParam = AddressPhoneParam()
            shipOrderParam.setPhone(phone)
            request!!.request(ms, shipOrderParam)
    }
    fun showResult(list: List<SearchResultItem?>?){
        // The indicator is stopped before the null check, so it ends even when the result is
        // discarded.
        listView?.onRefreshComplete()
        if(list==null||items==null){
            return
        }
        items?.clear()
        items!!.addAll(list)
        // For example, 3 results rewrite the header to end with "有3项)".
        showRelationCount(phone,type,items!!.size)
        adapter!!.notifyDataSetChanged()
    }
    /**
     * Skips the update when the phone is empty or type or count is -1. Otherwise it builds text
     * such as "(检测到与收货电话{phone}关联的历史地址有N项)" and applies TextStyler with the 11dp size and grey
     * colour.
     */
    fun showRelationCount(phoneNumber: String?, type: Int, addrNum: Int){
        if(TextUtils.isEmpty(phoneNumber)||type==-1||addrNum==-1){
            return
        }
        val typeInfo=StringBuffer()
        typeInfo.append("(检测到与")
        when(type){
            1->{
                typeInfo.append("收货电话")
            }
            2->{
                typeInfo.append("发货电话")

            }
            3->{
                typeInfo.append("取货电话")
            }
            // Type 4 and every unlisted type, including the default 0, get the same contact-phone
            // label.
            4->{
                typeInfo.append("联系电话")
            }else->{
                typeInfo.append("联系电话")
            }
        }
        typeInfo.append("{").append(phoneNumber).append("}")
        typeInfo.append("关联的历史地址有").append(addrNum).append("项)")
        if(!TextUtils.isEmpty(typeInfo.toString())){
            val styledText= TextStyler.getStyledText(this@PhoneRelationAddrActivity, typeInfo.toString(),
                R.dimen.content_11dp, R.color.text_Color_666666, 0)
            addrNumView!!.setText(styledText)
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>) {
         loadData()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>) {
         // Pull-up shares the same reload, although the mode set in initView only enables
         // pull-down.
         loadData()
    }

    override fun onDestroy() {
        // Cancels the request before the activity is torn down, so no request is left held after
        // destroy.
        cancelRequest()
        super.onDestroy()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View, position: Int, id: Long) {
       // When the list is empty, the only row is the placeholder, so a tap on it is ignored.
       if(items!!.size==0){
           return
       }
        val intent=Intent()
        // list positions are shifted by one because of the pull-to-refresh header
        intent.putExtra("SearchResultItem",items!!.get(position-1))
        setResult(RESULT_OK,intent)
        finish()

    }
}
