/*
 * Lets the seller pick entries from a list of orders and send the picked ones back for deletion.
 * initView looks up the views and must run before initData, which fills the list from the launch
 * bundle. The delete button returns the list's selection under dellist with RESULT_OK, while the
 * complete button and back close without setting a result. Every close goes through the overridden
 * finish, which turns off the transition animation.
 */
package com.milanix.paotui.customer.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.alvirel.listview.SellerOrderListView
import com.milanix.paotui.customer.req.OrderItem
import com.dradevio.multiorder.R
import finals.head.AppBar
import v2.Route

@Route(path = "/multiorder/seller_edit_order_activity")
class SellerEditOrderActivity : BaseActivity(), View.OnClickListener {

    private var appBar: AppBar? = null
    private var orderListView: SellerOrderListView? = null
    private var completeView: View? = null
    private var delView: TextView? = null
    private var selectAllView: TextView? = null
    private var sellerType: Int = 0

    private fun initData() {
        val bundle = getIntent().extras
        if (bundle != null) {
            sellerType = bundle.getInt("sellerType")
            // Only sellerType 1 changes the title and is copied to the list view; other values
            // keep the default title.
            if (sellerType == 1) {
                appBar!!.setTitle(getResources().getString(R.string.single_way))
                orderListView!!.sellerType = sellerType
            }

            val orderItems = bundle.getSerializable("list") as ArrayList<HashMap<String, String>>?
            val shops = bundle.getParcelableArrayList<OrderItem>("shop")

            // setData is called only when both the order maps and the shop items are present in
            // the bundle.
            if (orderItems != null && shops != null) {
                orderListView!!.setData(orderItems, shops)
            }
        }
    }

    private fun initView() {
        appBar = findViewById<AppBar?>(R.id.app_bar)
        appBar!!.setOnHeadViewClickListener(object : AppBar.OnHeadViewClickListener {
            override fun onClick(type: Int, view: View?) {
                if (type == AppBar.TYPE_BACK) {
                    this@SellerEditOrderActivity.finish()
                }
            }
        })

        orderListView = findViewById<SellerOrderListView?>(R.id.orders)
        orderListView!!.setType(1)
        completeView = findViewById<View?>(R.id.complete)
        completeView!!.setOnClickListener(this)
        delView = findViewById<TextView?>(R.id.del)
        delView!!.setOnClickListener(this)
        selectAllView = findViewById<TextView?>(R.id.select_all)
        selectAllView!!.setOnClickListener(this)

        orderListView!!.bindHeader(delView, selectAllView, null, null)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_seller_edit_order)
        initView()
        initData()
    }

    override fun onClick(v: View?) {
        if (v == selectAllView) {
            // When every item is already selected, the tap calls refreshAdapter instead of
            // selectAll.
            if (orderListView!!.isAllSelected()) {
                orderListView!!.refreshAdapter()
            } else {
                orderListView!!.selectAll()
            }
        } else if (v == delView) {
            // The current selection is returned as it is under dellist.
            val select = orderListView!!.select
            val returnIntent = Intent()
            val extras = Bundle()
            extras.putSerializable("dellist", select)
            returnIntent.putExtras(extras)
            setResult(RESULT_OK, returnIntent)
            finish()
        } else if (v == completeView) {
            this.finish()
        }
    }

    override fun finish() {
        super.finish()
        // Passing 0 for both animations closes the screen with no transition.
        overridePendingTransition(0, 0)
    }
}
