/*
 * Shows a paged, pull-to-refresh list of shop addresses and returns the one the user taps to the
 * caller. Pulling down reloads page 1 and pulling up requests the next page. Both go through
 * requestShops, whose callback feeds addShops into the same list object the adapter draws.
 * `pageIndex` is shared state: it is reset, advanced or rolled back around each request. The
 * chosen shop, or a delete-mode flag, leaves through the result intent. Adding or editing an
 * address elsewhere triggers a fresh reload when that screen reports success.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.LinearLayout
import android.widget.ListView
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.milanix.paotui.customer.adapter.ShopAddrAdapter
import com.milanix.paotui.customer.asyn.net.ShopListRequest
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.multiorder.R
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import v2.Route

/**
 * 店铺地址列表
 *
 * 删除模式下返回的结果不同
 */
@Route(path = "/multiorder/shop_activity")
class ShopActivity : BaseActivity(), View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshBase.OnRefreshListener2<ListView> {
    /**
     * Set in initView and used by onClick to tell the add-address row apart from other clicked
     * views.
     */
    private lateinit var appBar: AppBar
    private lateinit var addAddrLayout: LinearLayout
    private var listView: PullToRefreshListView? = null
    private var adapter: ShopAddrAdapter? = null
    /**
     * Assigned in initView, so addShops can only show its toast after initView has run.
     */
    private lateinit var context: Context
    /**
     * 是否为删除模式
     */
    @JvmField
    var deleteMode = false
    /**
     * 地址列表选择到的地址
     */
    @JvmField
    var selectedShop: ShopAddrList? = null
    /**
     * 地址列表
     */
    private var shopList: MutableList<ShopAddrList> = ArrayList()

    /**
     * 当前页数
     */
    private var pageIndex = 1

    /**
     * 地址列表请求
     */
    private var shopListRequest: ShopListRequest? = null

    /**
     * initView must run before initData, because initData's startRefresh needs `listView`; with a
     * null `listView`, startRefresh does nothing and no first load starts.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        initView()
        initData()
    }

    /**
     * The pending request is cancelled before super.onDestroy, so a late callback is not left to
     * reach a torn-down list.
     */
    override fun onDestroy() {
        if (adapter != null) {
            adapter!!.release()
        }
        cancelRequest()
        super.onDestroy()
    }

    /**
     * Back never takes the default path; it always ends through finishWithResult, so the caller
     * always gets an intent.
     */
    override fun onBackPressed() {
        finishWithResult()
    }

    /**
     * 返回结果
     */
    private fun finishWithResult() {
        val intent = Intent()
        // Delete mode answers RESULT_CANCELED with isDelete=true. Otherwise it answers RESULT_OK
        // with the current `selectedShop`, which may still be null if nothing was preselected.
        if (deleteMode) {
            intent.putExtra("isDelete", true)
            setResult(Activity.RESULT_CANCELED, intent)
        } else {
            intent.putExtra("shop", selectedShop)
            setResult(Activity.RESULT_OK, intent)
        }
        finish()
    }

    private fun initData() {
        val extras = intent.extras
        if (extras != null) {
            // A shop passed in under "mAddrList" becomes the preselection that addShops later
            // matches by shopId.
            if (extras.containsKey("mAddrList")) {
                selectedShop = extras.getParcelable<ShopAddrList>("mAddrList")
            }
        }
        // requestShops is only reached through reloadShops or loadNextPage, which the refresh
        // callbacks call. The first page therefore loads only if setRefreshing leads to
        // onPullDownToRefresh.
        startRefresh()
    }

    private fun initView() {
        context = this
        appBar = findViewById<View>(R.id.app_bar) as AppBar
        appBar.setTitle("我的店铺")
        appBar.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    finishWithResult()
                }
            }
        })
        addAddrLayout = findViewById<View>(R.id.layout_newAddr) as LinearLayout
        addAddrLayout.setOnClickListener(this)
        listView = findViewById<View>(R.id.shop_addr_list) as PullToRefreshListView
        // The adapter keeps the same `shopList` object. addShops changes that list in place and
        // then calls notifyDataSetChanged, so the field must not be replaced with a new list.
        adapter = ShopAddrAdapter(this, shopList)
        listView!!.setAdapter(adapter)
        listView!!.setOnRefreshListener(this)
        listView!!.setOnItemClickListener(this)
        /**
         * PullToRefresh基础UI配置
         */
        listView!!.setMode(PullToRefreshBase.Mode.BOTH)
        listView!!.setPullToRefreshOverScrollEnabled(false)
        listView!!.setShowIndicator(false)
    }

    override fun onClick(v: View) {
        if (v === addAddrLayout) {
            // Request code 91 is the new-address flow, with no shop passed. onActivityResult
            // reloads when it returns RESULT_OK.
            ActivityLauncher.startForResult(this, IntentFactory.createAddrIntent(this, null), 91)
        }
    }

    /**
     * 编辑收货地址
     */
    fun openAddrEdit(shop: ShopAddrList?) {
        // Request code 92 is the edit flow for the given shop. onActivityResult handles it the
        // same way as 91.
        ActivityLauncher.startForResult(this, IntentFactory.createAddrIntent(this, shop), 92)
    }

    /**
     * 停止下拉刷新
     */
    fun stopRefresh() {
        // Each request callback calls this to end the refresh animation. The null check keeps it
        // harmless before initView.
        if (listView != null) {
            listView!!.onRefreshComplete()
        }
    }

    /**
     * 填充地址列表
     *
     * @param list 地址列表
     */
    fun addShops(list: List<ShopAddrList>?) {
        // A null list leaves `shopList` and the view unchanged, while an empty list still clears
        // page 1.
        if (list != null) {
            if (pageIndex == 1) {
                shopList.clear()
            }
            // For example, pulling up to page 3 and getting zero items shows "no more content".
            // pageIndex stays at 3, so the next pull-up asks for page 4.
            if (list.size == 0 && pageIndex > 1) {
                ToastUtils.showToast(context, "已经没有更多内容了")
            }
            val length = list.size
            for (i in 0 until length) {
                val cl = list[i]
                // This re-points `selectedShop` at the freshly loaded item with the same shopId.
                // For example, a preselected shop "A" is swapped for the new "A" object, so the
                // result carries current data. Without a shopId no match is tried.
                if (selectedShop != null && !TextUtils.isEmpty(selectedShop?.shopId)) {
                    if (selectedShop?.shopId == cl.shopId) {
                        selectedShop = cl
                    }
                }
                shopList.add(cl)
            }
            adapter!!.notifyDataSetChanged()
        }
    }

    /**
     * 取消收货地址请求
     */
    private fun cancelRequest() {
        if (shopListRequest != null) {
            shopListRequest!!.cancel()
            shopListRequest = null
        }
    }

    /**
     * 请求收货地址列表
     */
    private fun requestShops() {
        // Any earlier request is cancelled first, so only the newest page request is tracked in
        // `shopListRequest`.
        cancelRequest()
        shopListRequest = ShopListRequest(this, false, object : NetCallbacks.NetCallback {
            override fun onFinish(request: Any?) {
                stopRefresh()
            }

            override fun onSuccess(request: Any?, response: NetResult.ResponseCode?) {
                stopRefresh()
                if (request is ShopListRequest) {
                    addShops(request.shopList)
                }
            }

            override fun onFailure(request: Any?, responseCode: NetResult.ResponseCode?) {
                stopRefresh()
                // This rolls back the page advanced by loadNextPage. For example, if page 2 fails,
                // pageIndex returns to 1, and the next pull-up asks for page 2 again. A page 1
                // failure leaves it at 1.
                if (pageIndex > 1) pageIndex--
                val message: String?
                message = if (responseCode == null) {
                    null
                } else {
                    responseCode.message
                }
                ToastUtils.showToast(this@ShopActivity, message)
            }
        })
        shopListRequest!!.setDelay(500)
        // The current pageIndex is sent with the request, so it must be set before requestShops is
        // called.
        shopListRequest!!.execute(3, pageIndex)
    }

    /**
     * 重置列表内容
     */
    fun reloadShops() {
        pageIndex = 1
        requestShops()
    }

    /**
     * 加载下一页
     */
    private fun loadNextPage() {
        // With an empty list, pull-up starts over at page 1, which also clears the list. Otherwise
        // it moves one page on, for example from 2 to 3.
        if (shopList.size == 0) {
            pageIndex = 1
        } else {
            pageIndex++
        }
        requestShops()
    }

    /**
     * 开始下拉刷新
     */
    fun startRefresh() {
        if (listView != null) {
            listView!!.setRefreshing()
        }
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        var shop: ShopAddrList? = null
        try {
            // Positions here are one higher than indexes in shopList, so position 1 maps to
            // shopList[0]. An out-of-range position is caught, leaves `shop` null, and the tap
            // does nothing.
            shop = shopList[position - 1]
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (shop != null) {
            val intent = Intent()
            val bundle = Bundle()
            bundle.putParcelable("shop", shop)
            intent.putExtras(bundle)
            setResult(Activity.RESULT_OK, intent)
            finish()
        }
    }

    override fun onPullDownToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        reloadShops()
    }

    override fun onPullUpToRefresh(refreshView: PullToRefreshBase<ListView>?) {
        loadNextPage()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both add (91) and edit (92) reload from page 1 only on RESULT_OK. Any other result or
        // request code is ignored.
        if (requestCode == 91) {
            if (resultCode == Activity.RESULT_OK) {
                startRefresh()
            }
        } else if (requestCode == 92) {
            if (resultCode == Activity.RESULT_OK) {
                startRefresh()
            }
        }
    }
}
