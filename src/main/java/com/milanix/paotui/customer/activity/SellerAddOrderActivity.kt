/*
 * Lets a seller build a batch of delivery orders from one pickup shop and submit them together. On
 * creation the views are bound, the seller type is read from the intent, and the shop list is
 * requested; the default shop is then shown and its price requested. Child screens started for
 * result add, edit, remove and price orders, and onActivityResult handles each result and always
 * ends by redrawing the shop area. Submission needs every listed order to have a priced entry in
 * allOrder. A seller type of 1 locks the shop and takes its order limit from pricing results.
 */
package com.milanix.paotui.customer.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.alvirel.listview.SellerOrderListView
import com.alvirel.netlib.callback.NetCallback
import com.alvirel.netlib.result.NetResult
import com.milanix.paotui.customer.asyn.net.ShopListRequest
import com.milanix.paotui.customer.model.ShopAddrList
import com.milanix.paotui.customer.req.OrderItem
import com.milanix.paotui.customer.req.OrderReq
import com.milanix.paotui.customer.view.OneShopView
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.intentmodel.OrderIntentParams
import com.dradevio.multiorder.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import com.dradevio.util.PriceUtils
import finals.head.AppBar
import org.json.JSONArray
import router.ApiAnnotation
import v2.Route

@Route(path = "/multiorder/multiple_orders")
class SellerAddOrderActivity : CalcDistanceActivity(), View.OnClickListener {

    /**
     * Created lazily by refreshShopView the first time a shop exists with no orders, then reused;
     * it stays null until then, so every use is null-safe.
     */
    private var oneShopView: OneShopView? = null

    /**
     * Read from the "SellerType" intent extra in initData. The value 1 locks the shop, changes the
     * title and the limit message, and lets pricing results replace maxOrderCount.
     */
    private var sellerType = 0

    /**
     * For seller type 1 this is replaced by the maxOrder value in onPriceCalculated and by the
     * MAX_ORDER extra in result 86; for other types it stays 10.
     */
    private var maxOrderCount = 10// 最大订单量，默认10

    @JvmField
    @ApiAnnotation
    var shopAddr: ShopAddrList? = null

    private var addressTitle: TextView? = null

    private var addressDetail: TextView? = null

    private var orderListView: SellerOrderListView? = null

    private var addOrderButton: TextView? = null

    private var submitButton: View? = null

    private var appBar: AppBar? = null

    private var addShopView: View? = null

    private var noShopView: View? = null

    private var changeAddrView: View? = null

    private var contentView: ViewGroup? = null

    private var defaultShopView: View? = null

    private var defaultShopText: TextView? = null

    /**
     * Holds the one in-flight shop list request; its callback compares its tag with this field to
     * drop answers from requests that were replaced.
     */
    private var shopRequest: ShopListRequest? = null

    /**
     * 去选择商家
     */
    private fun chooseShop() {
        ActivityLauncher.startActivityForResult(this, IntentFactory.buildShopChooseIntent(this, shopAddr), 0x57)
    }

    /**
     * 添加订单
     */
    private fun addOrder() {
        // The limit counts orders already in the list. For example, with 10 orders and a limit of
        // 10, a seller of type 1 sees "at most 9", since the message subtracts one.
        if (orderListView!!.orderSize >= maxOrderCount) {
            if (sellerType == 1) {
                ToastUtils.showToast(this, "顺路最多可捎带" + (maxOrderCount - 1) + "单")
            } else {
                ToastUtils.showToast(this, "订单数最多不超过${maxOrderCount}个")
            }
            return
        }
        var params = OrderIntentParams().apply {
            this.shopAddr = this@SellerAddOrderActivity.shopAddr
            this.priceBean = this@SellerAddOrderActivity.priceBean
            mode = 0
            // Only seller type 1 passes its type on, and only when an order exists does it pass
            // the last order and that order's price token, so the new order can follow on from it.
            if (this@SellerAddOrderActivity.sellerType == 1) {
                this.sellerType = this@SellerAddOrderActivity.sellerType
                if (orderListView!!.orderSize > 0) {
                    item = orderListView!!.list[orderListView!!.orderSize - 1]
                    priceToken =
                        orderListView!!.allOrder[orderListView!!.orderSize - 1].priceToken
                }
            }
        }
        // The result returns as request 86, which appends the new order to the list.
        ActivityLauncher.startActivityForResult(this, IntentFactory.buildAddOrderIntent(this, params), 0x56)

    }

    /**
     * 添加商家
     */
    private fun openAddShop() {
        // The result returns as request 88, which reloads the shop list through initData.
        ActivityLauncher.startActivityForResult(this, IntentFactory.createAddrIntent(this, null), 0x58)
    }

    /**
     * Needs initViews to have run first, because it dereferences appBar, orderListView and
     * changeAddrView with !!. It is also called again after a shop is deleted or added, which
     * re-reads the type and restarts the shop request.
     */
    private fun initData() {
        intent.extras?.let {
            sellerType = it.getInt("SellerType")
        }
        if (sellerType == 1) {
            appBar!!.setTitle(resources.getString(R.string.single_way))
            orderListView!!.sellerType = sellerType
        }

        if (sellerType == 1) {
            // onClick also returns early for this view when the type is 1, so the shop cannot be
            // switched even if it gets clicked.
            changeAddrView!!.isClickable = false
        }
        requestShops()
    }

    private fun initViews() {
        addShopView = findViewById(R.id.addshop_view)
        noShopView = findViewById(R.id.noshop_view)
        noShopView!!.setOnClickListener(this)
        appBar = findViewById(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onHeadViewClick(type: Int, aboveView: View?) {
                when (type) {
                    AppBar.TYPE_BACK -> {
                        // Back from the app bar sets the same RESULT_OK as onBackPressed, so the
                        // caller sees one outcome whichever way the user leaves.
                        setResult(Activity.RESULT_OK)
                        finish()
                    }

                    AppBar.TYPE_RIGHT -> {
                        var intent = IntentFactory.buildShopOrderIntent(
                            this@SellerAddOrderActivity,
                            orderListView!!.list,
                            orderListView!!.allOrder,
                            sellerType
                        )
                        // Request 85 returns the positions of orders deleted on that screen;
                        // passing 0 to overridePendingTransition turns off the transition
                        // animation.
                        ActivityLauncher.startActivityForResult(this@SellerAddOrderActivity, intent, 0x55)
                        overridePendingTransition(0, 0)
                    }

                }
            }

        })
        // The right button starts hidden, and result 89 with "see_order" hides it again after
        // clearing the orders.
        appBar!!.setShowRight(false)
        addressTitle = findViewById(R.id.address_title)
        addressDetail = findViewById(R.id.address_detial)
        orderListView = findViewById<SellerOrderListView>(R.id.orders)
        orderListView!!.setSellerAddOrderActivity(this)
        addOrderButton = findViewById(R.id.add_order)
        addOrderButton!!.setOnClickListener(this)
        submitButton = findViewById(R.id.submit_order)
        submitButton!!.setOnClickListener(this)
        orderListView!!.bindHeader(null, null, appBar, addOrderButton)
        changeAddrView = findViewById(R.id.change_addr)
        changeAddrView!!.setOnClickListener(this)

        contentView = findViewById(R.id.seller_content)
        defaultShopView = findViewById(R.id.is_default_shop)
        defaultShopText = findViewById(R.id.is_defalt_txt)
    }

    private fun cancelShopRequest() {
        // Drops any pending request, so a later or closing screen does not act on a stale list.
        shopRequest?.cancel()
        shopRequest = null
    }

    /**
     * 提交订单
     */
    private fun submitOrder() {
        var orderList = orderListView!!.list
        // Two checks run in order: the list must be non-empty, and each listed order must have its
        // priced counterpart. For example, 3 orders with only 2 priced entries stop here with a
        // toast.
        if (orderList.size == 0) {
            ToastUtils.showToast(this, "请添加订单")
            return
        }
        var orderCount = orderList.size
        if (orderCount != orderListView!!.allOrder.size) {
            ToastUtils.showToast(this, "部分订单价格没有计算")
            return
        }

        var order = OrderReq()
        order.dispatchMode = 1
        if (sellerType == 1) {
            order.version = 1
        }
        var items = JSONArray()
        // Totals start at zero and are summed with PriceUtils.add. Index 1 of each parsed
        // priceOffInfo adds to the discount total, so with money of 12.5 and 8 the total price
        // becomes 20.5.
        var orderAmount = 0.0
        var offPrice = 0.0
        // An exception stops the submission, so no order is sent with only part of its items and
        // totals.
        try {
            for (i in 0 until orderListView!!.allOrder.size) {
               val json =orderListView!!.allOrder[i].toJson(true)
                orderAmount = PriceUtils.add(orderAmount,
                    orderListView!!.allOrder[i].money
                )
                var offPrices =
                    ToastUtils.parsePriceParts(orderListView!!.allOrder[i].priceOffInfo)
                offPrice= PriceUtils.add(offPrice,offPrices[1])
                items.put(i,json)

            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(this, "订单提交失败")
            return
        }

        // A second array is built from the same priced orders serialized with toJson(false). It
        // travels in endName, while the toJson(true) array travels in startName.
        var items2 = JSONArray()
        try {
            for (i in 0 until orderListView!!.allOrder.size) {
                items2.put(i, orderListView!!.allOrder[i].toJson(false))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast(this, "订单提交失败")
            return
        }

        // shopAddr is dereferenced with !!, so submitting with no shop selected throws here.
        // priceType, distanceText and durationText come from result 86.
        order.urgency = orderListView!!.orderSize
        order.contactName = shopAddr!!.addressTitle
        order.totalPrice = orderAmount
        order.contactPhone = shopAddr!!.userNote
        order.detail = shopAddr!!.linkManMobile
        order.startName = items.toString()
        order.endName = items2.toString()
        order.startLng = offPrice
        order.orderType = priceType
        order.scheduleTime = distanceText
        order.tip = durationText

        var intent = IntentFactory.buildSubmitOrderIntent(
            this,
            order,
            AppInstance.getInstance().getUserInfo().token
        )
        // The result returns as request 89, whose action either clears the orders or opens the
        // order history.
        ActivityLauncher.startActivityForResult(this, intent, 0x59)
    }

    // 显示商家信息
    private fun showShop(shop: ShopAddrList?) {
        // Always stores the argument, even null, and then fills the header. A value of "1" in
        // isDefault is labelled as the default shop and clears the selected state; any other value
        // is labelled as a shop.
        shopAddr = shop
        shop?.let {
            if ("1" == it.isDefault) {
                defaultShopView!!.isSelected = false
                defaultShopText!!.text = "默认"
            } else {
                defaultShopView!!.isSelected = true
                defaultShopText!!.text = "店铺"
            }
            addressTitle!!.text = shopAddr!!.addressTitle
            addressDetail!!.text = shopAddr!!.addressNote
        } ?: let {
            addressTitle!!.text = ""
            addressDetail!!.text = ""
        }
    }

    // 请求商家列表
    private fun requestShops() {
        // Clears the cached price before reloading, so nothing is priced against the previous
        // shop.
        priceBean = null
        cancelShopRequest()
        shopRequest =
            ShopListRequest(this, true, object : NetCallback {
                override fun onSuccess(tag: Any?, result: NetResult?) {
                    // Callbacks whose tag is not the current request are ignored. On success the
                    // chosen shop is shown, the shop area is redrawn, and a price is requested for
                    // that shop, in that order.
                    if (tag == shopRequest) {
                        this@SellerAddOrderActivity.setShopList(shopRequest!!.shopList)
                        refreshShopView()
                        requestShopPrice(shopAddr)
                    }
                }

                override fun onFailure(tag: Any?, result: NetResult?) {
                    ToastUtils.showToast(this@SellerAddOrderActivity, result?.message())
                }

                override fun onStart(tag: Any?) {}

            })
        shopRequest!!.start(3, 1)
    }

    fun setShopList(saleList: List<ShopAddrList>) {
        // An empty list leaves shopAddr unchanged. The loop does not stop at the first match, so
        // the last default shop wins: with defaults at indexes 1 and 3, index 3 is shown, and with
        // none, index 0 is shown.
        if (saleList.size > 0) {
            var defaultIndex = -1
            for (i in saleList.indices) {
                val s = saleList[i]
                if ("1" == s.isDefault) {
                    defaultIndex = i
                }
            }
            showShop((if (defaultIndex != -1) saleList[defaultIndex] else saleList[0]))
        }
    }

    /**
     * There are three states. With no shop, the "no shop" prompt shows. With a shop but an empty
     * adapter, the single-shop card shows. With a shop and some orders, the add-shop view shows.
     */
    fun refreshShopView() {
        if (shopAddr == null) {
            noShopView!!.visibility = View.VISIBLE
            addShopView!!.visibility = View.GONE
            oneShopView?.visibility = View.GONE
        } else {
            noShopView!!.visibility = View.GONE
            // The single-shop card appears only while no orders exist; it is created once, added
            // to fill contentView, and reused after that.
            if (orderListView!!.mAdapter.lists.size == 0) {
                if (oneShopView == null) {
                    oneShopView = OneShopView(this@SellerAddOrderActivity)
                    oneShopView!!.one_addshop.setOnClickListener(this@SellerAddOrderActivity)
                    oneShopView!!.topView.setOnClickListener(this@SellerAddOrderActivity)
                    contentView!!.addView(oneShopView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                }
                oneShopView!!.bind(
                    shopAddr!!.addressTitle,
                    shopAddr!!.addressNote,
                    shopAddr!!.linkMan,
                    shopAddr!!.linkManMobile,
                    shopAddr!!.linkManSex,
                    shopAddr!!.isDefault
                )
                oneShopView!!.visibility = View.VISIBLE
                addShopView!!.visibility = View.GONE
            } else {
                addShopView!!.visibility = View.VISIBLE
                oneShopView?.visibility = View.GONE
            }
        }
    }

    override fun onPriceCalculated(
        allOrderItems: MutableList<OrderItem?>,
        maxOrder: Int
    ) {
        // Only seller type 1 takes its limit from pricing, and null items are dropped before they
        // are appended to the adapter's priced orders.
        if (sellerType == 1) {
            maxOrderCount = maxOrder
        }
        orderListView!!.mAdapter.orders.addAll(allOrderItems.filterNotNull())
        orderListView!!.mAdapter.notifyDataSetChanged()
    }

    /**
     * 退出页面操作
     */
    override fun onBackPressed() {
        super.setResult(Activity.RESULT_OK)
        super.onBackPressed()
    }

    override fun onClick(v: View?) {
        if (v == addOrderButton) {
            addOrder()
        } else if (v == noShopView) {
            openAddShop()
        } else if (v == changeAddrView) { // 顺路订单不可切换
            if (sellerType == 1) {
                return
            }
            chooseShop()
        } else if (v == submitButton) {
            submitOrder()
        }
        // This check runs after the chain above for every click, because the card's buttons are
        // separate views that the chain does not match.
        oneShopView?.let {
            if (v == it.one_addshop) {
                addOrder()
            } else if (v == it.topView && sellerType != 1) { // 顺路订单不可切换
                chooseShop()
            }
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_seller_add_order)
        initViews()
        initData()
    }

    override fun onDestroy() {
        // The request is cancelled before super.onDestroy so that it is not left running after the
        // screen is gone.
        cancelShopRequest()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        var bundle: Bundle? = null
        // Result 86 is a newly added order. The extras carry the pricing mode and the two texts
        // later used by submitOrder, and the order is added only when the "item" map is present.
        if (86 == requestCode && Activity.RESULT_OK == resultCode) {
            bundle = data?.getExtras()
            if (bundle != null) {
                priceType = bundle.getInt("IsEnterPrisePay")
                distanceText = bundle.getString("PersonMoney")
                durationText = bundle.getString("EnterpriseMoney")
                var map = bundle.getSerializable("item") as HashMap<String, String>?
                var data = bundle.getParcelable<OrderItem>("orderitem")
                if (bundle.containsKey("MAX_ORDER") && sellerType == 1) {
                    maxOrderCount = bundle.getInt("MAX_ORDER")
                }
                map?.let {
                    orderListView!!.addItem(it, data)
                }
            }
        } else if (85 == requestCode && Activity.RESULT_OK == resultCode) {
            bundle = data?.getExtras()
            if (bundle != null) {
                bundle.getSerializable("dellist")?.let {
                    orderListView!!.removeItems(it as ArrayList<Int>)
                }
            }
        } else if (73 == requestCode && Activity.RESULT_OK == resultCode) {
            bundle = data?.getExtras()
            if (bundle != null) {
                let {
                    var map =
                        bundle.getSerializable("item") as HashMap<String, String>?
                    var data = bundle.getParcelable<OrderItem>("orderitem")
                    var position = bundle.getInt("position")
                    if (map != null && position != -1 && data != null) {
                        orderListView!!.replaceItem(map, data, position)
                    }
                }
            }
        } else if (87 == requestCode) {
            if (Activity.RESULT_OK == resultCode) { // 选中商家
                bundle = data?.getExtras()
                bundle?.let {
                    val shop = it.getParcelable<ShopAddrList>("shop")
                    shop?.let {
                        if (shopAddr != null && !shopAddr!!.equals(it)) {
                            if (orderListView!!.list.size > 0) {
                                orderListView!!.allOrder.clear()
                                requestCalcPrice(
                                    orderListView!!.list,
                                    shop,
                                    "-1",
                                    sellerType,
                                    null,
                                    null
                                )
                            }
                        }
                        showShop(shop)
                    }
                }
            } else if (0 == resultCode && data != null) { // 删除商家
                val extras = data.extras
                extras?.let {
                    if (it.getBoolean("isDelete")) {
                        shopAddr = null
                        initData()
                    }
                }
            }
        } else if (89 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                bundle = data?.getExtras()
                bundle?.let {
                    val action = it.getString("action")
                    if ("see_order" == action) {
                        orderListView!!.clearItems()
                        appBar!!.setShowRight(false)
                    } else if ("see_history" == action) {
                        ActivityLauncher.startActivity(this, IntentFactory.orderListIntent(this, 3))
                        finish()
                    }
                }
            }
        } else if (88 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                initData()
            }
        }
        // This runs for every request code and result, cancelled ones included, so the shop area
        // always matches the current shop and order count.
        refreshShopView()
        super.onActivityResult(requestCode, resultCode, data)
    }


}
