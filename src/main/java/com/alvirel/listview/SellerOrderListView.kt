/*
 * A ListView that owns a SellerOrderAdapter and keeps two parallel lists in it: display maps in
 * lists and OrderItem objects in orders, aligned by index where both have entries. Mutators edit
 * or rebuild both lists, then notify the adapter. Selection is read back from the adapter's
 * selectStates. Tapping a row when both the adapter's listType and sellerType are 0 opens the
 * seller map screen for a result with request code 73. That path needs setSellerAddOrderActivity
 * to have been called first.
 */
package com.alvirel.listview

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.widget.AdapterView
import android.widget.ListView
import android.widget.TextView
import com.milanix.paotui.customer.activity.SellerAddOrderActivity
import com.milanix.paotui.customer.req.OrderItem
import com.dradevio.intentmodel.OrderIntentParams
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IntentFactory
import finals.head.AppBar
import java.util.ArrayList
import java.util.HashMap

class SellerOrderListView : ListView, AdapterView.OnItemClickListener {
    /**
     * Created on first access, which initView triggers from either constructor.
     */
    val mAdapter: SellerOrderAdapter by lazy {
        SellerOrderAdapter(context, this)
    }

    constructor(context: Context?) : super(context) {
        initView()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initView()
    }

    private fun initView() {
        adapter = mAdapter
        this.onItemClickListener = this
    }

    /**
     * Iterates over list's size, so extra orders are dropped and missing ones are skipped; with 3
     * maps and 2 orders, the adapter ends up with 3 maps and 2 orders.
     */
    fun setData(list: ArrayList<HashMap<String, String>>, orders: ArrayList<OrderItem>) {
        mAdapter.lists.clear()
        mAdapter.orders.clear()
        val ii = list.size
        for (i in 0 until ii) {
            mAdapter.lists.add(list[i])
            orders.getOrNull(i)?.let { mAdapter.orders.add(it) }
        }
        mAdapter.notifyDataSetChanged()
    }

    fun addItem(itemHashMap: HashMap<String, String>, item: OrderItem?) {
        mAdapter.lists.add(itemHashMap)
        if (item != null) {
            mAdapter.orders.add(item)
        }
        mAdapter.notifyDataSetChanged()
    }

    fun clearItems() {
        mAdapter.lists.clear()
        mAdapter.orders.clear()
    }

    /**
     * Marks each index to drop in a SparseIntArray, then keeps the rows that are not marked. For
     * example, with 4 rows and delLists [1, 3], rows 0 and 2 remain. Duplicate or out-of-range
     * indexes change nothing. Orders are filtered by the same index, so they shift along with
     * lists.
     */
    fun removeItems(delLists: ArrayList<Int>) {
        val tempOrderList: ArrayList<HashMap<String, String>> = ArrayList()
        val tempAllOrder: ArrayList<OrderItem> = ArrayList()
        val del = SparseIntArray()
        val ii = delLists.size
        for (i in 0 until ii) {
            del.put(delLists[i], 1)
        }
        val oldMap = mAdapter.lists
        val len = oldMap.size
        for (i in 0 until len) {
            // SparseIntArray returns 0 for keys that were never put, so unmarked rows pass.
            if (del[i] != 1) {
                tempOrderList.add(mAdapter.lists[i])
                mAdapter.orders.getOrNull(i)?.let { tempAllOrder.add(it) }
            }
        }
        mAdapter.lists.clear()
        mAdapter.orders.clear()
        mAdapter.lists.addAll(tempOrderList)
        mAdapter.orders.addAll(tempAllOrder)
        mAdapter.notifyDataSetChanged()
    }

    fun replaceItem(
        itemHashMap: HashMap<String, String>,
        orderItem: OrderItem,
        index: Int,
    ) {
        // An index outside either list is ignored without notifying.
        if (index < mAdapter.lists.size && index < mAdapter.orders.size) {
            mAdapter.lists[index] = itemHashMap
            mAdapter.orders[index] = orderItem
            mAdapter.notifyDataSetChanged()
        }
    }

    val allOrder: ArrayList<OrderItem>
        get() = mAdapter.orders

    val list: ArrayList<HashMap<String, String>>
        get() = mAdapter.lists

    val orderSize: Int
        get() = mAdapter.lists.size
    /**
     * Collects, in ascending order, the indexes whose selectStates value is non-zero; only
     * positions below lists.size are checked.
     */
    val select: ArrayList<Int>
        get() {
            val select: ArrayList<Int> = ArrayList()
            val len = mAdapter.lists.size
            for (i in 0 until len) {
                if (mAdapter.selectStates.get(i) != 0) {
                    select.add(i)
                }
            }
            return select
        }

    fun isAllSelected(): Boolean {
        return mAdapter.isAllSelected()
    }

    fun selectAll() {
        mAdapter.selectAll()
    }

    fun bindHeader(
        favorableTv: TextView?,
        remarksTv: TextView?,
        appBarFragment: AppBar?,
        fileBtn: TextView?
    ) {
        mAdapter.bindHeader(favorableTv, remarksTv, appBarFragment, fileBtn)
    }

    fun refreshAdapter() {
        mAdapter.refreshData()
    }

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        // The seller add-order activity must be set here, or the !! throws when the shop address
        // is read.
        if (mAdapter.listType == 0 && sellerType == 0) {
            val params = OrderIntentParams().apply {
                sellerOrderInfo = mAdapter.lists[position]
                sellerShopAddr = sellerAddOrderActivity!!.shopAddr
                sellerOrderPos = position
                type = 1
            }
            val intent =
                IntentFactory.getSellerMapAddIntent(context, params)
            // With a non-Activity context, nothing is launched.
            if(context is Activity)
            ActivityLauncher.startActivityForResult(context as Activity,intent, 73)
        }
    }

    private var sellerAddOrderActivity: SellerAddOrderActivity? = null

    fun setSellerAddOrderActivity(activity: SellerAddOrderActivity?) {
        sellerAddOrderActivity = activity
    }

    var sellerType: Int = 0

    fun setType(value: Int) {
        mAdapter.updateListType(value)
    }

    companion object {
        const val KEY_TITLE = "title"
        const val KEY_CONTENT = "content"
        const val KEY_USER_CONTENT = "usercontent"
        const val KEY_COMMENT = "comment"
        const val KEY_PHONE = "phone"
        const val KEY_NAME = "name"
        const val KEY_LNG_LAT = "lnglat"
        const val KEY_CITY = "city"
        const val KEY_COUNTY = "county"

        /**
         * Mutable, unlike the constant keys above, so it can be reassigned at runtime.
         */
        var costKey: String = "cost"
    }
}
