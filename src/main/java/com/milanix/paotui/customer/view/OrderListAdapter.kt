package com.milanix.paotui.customer.view

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.alvirel.view.OrderListFunction
import com.dradevio.util.SendTypeNames
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.OrderListItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of an order list: a day header (shown when the day changes), the order's type and state,
 * its addresses and its price. The coupon the server offers on the list heads the first row.
 *
 * @param type the list's search type (0 the user's orders, else a search whose keyword is
 * coloured in the rows)
 */
class OrderListAdapter(private val context: Context, type: Int) : BaseAdapter() {

    private val datas: MutableList<OrderListItem> = ArrayList()
    private var callback: OrderListFunction.Callback? = null
    private var keyword: String? = null
    private var cityName: String? = null
    private var couponName: String? = null
    private var hideOperateView = false
    private var searchType = type

    fun setCallback(callback: OrderListFunction.Callback?) {
        this.callback = callback
    }

    /**
     * Appends a page of rows; null rows are skipped.
     */
    fun addDatas(list: List<OrderListItem?>?) {
        list?.forEach { item ->
            if (item != null) {
                datas.add(item)
            }
        }
    }

    fun getDatas(): MutableList<OrderListItem> = datas

    fun clearData() {
        datas.clear()
        notifyDataSetChanged()
    }

    fun getOrderItem(position: Int): OrderListItem? = datas.getOrNull(position)

    fun setKeyword(keyword: String?) {
        this.keyword = keyword
    }

    fun setCityName(cityName: String?) {
        this.cityName = cityName
    }

    fun setCouponName(couponName: String?) {
        this.couponName = couponName
    }

    /**
     * Hides the row's "operate" hint, e.g. in search results.
     */
    fun setHideOperateView(hideOperateView: Boolean) {
        this.hideOperateView = hideOperateView
        notifyDataSetChanged()
    }

    fun setSearchType(searchType: Int) {
        this.searchType = searchType
    }

    override fun getCount(): Int = datas.size

    override fun getItem(position: Int): Any? = getOrderItem(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val view = convertView ?: LayoutInflater.from(context).inflate(R.layout.item_order_list, parent, false)
        val holder = (view.tag as? Holder) ?: Holder(view).also { view.tag = it }
        val item = datas[position]
        val previous = datas.getOrNull(position - 1)
        holder.timeView.updateTime(today(), item.orderTime, previous?.orderTime)

        if (position == 0 && !TextUtils.isEmpty(couponName)) {
            holder.couponView.visibility = View.VISIBLE
            holder.couponView.text = if (TextUtils.isEmpty(cityName)) couponName else "$cityName · $couponName"
        } else {
            holder.couponView.visibility = View.GONE
        }

        holder.titleView.text = if (TextUtils.isEmpty(item.typeLabel)) SendTypeNames.getSendTypeName(item.orderType) ?: "订单" else item.typeLabel
        holder.stateView.text = stateText(item)
        holder.startView.text = highlight(item.startAddress)
        holder.endView.text = highlight(item.receiveAddressTitle())
        holder.priceView.text = "¥${item.orderPrice ?: "0"}"
        holder.codeView.text = item.orderCode
        holder.operateView.visibility = if (hideOperateView || item.getItemType() != 0) View.GONE else View.VISIBLE
        return view
    }

    /**
     * In a search list (search type other than 0) the keyword is coloured where it occurs.
     */
    private fun highlight(text: String?): CharSequence {
        val value = text ?: ""
        val key = keyword
        if (searchType == 0 || key.isNullOrEmpty() || value.isEmpty()) {
            return value
        }
        val spannable = SpannableString(value)
        val color = ContextCompat.getColor(context, R.color.text_Color_FF8B03)
        var start = value.indexOf(key)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = value.indexOf(key, start + key.length)
        }
        return spannable
    }

    private fun stateText(item: OrderListItem): String {
        if (item.orderState() == 2 && item.payState() == 0) {
            return "待支付"
        }
        return when (item.orderState()) {
            -1 -> "已取消"
            0 -> "待支付"
            1 -> "待接单"
            10 -> "已完成"
            else -> "进行中"
        }
    }

    private fun today(): String {
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
    }

    private class Holder(view: View) {
        val timeView: OrderListTopTimeView = view.findViewById(R.id.order_top_time)
        val couponView: TextView = view.findViewById(R.id.order_coupon_tip)
        val titleView: TextView = view.findViewById(R.id.order_type_label)
        val stateView: TextView = view.findViewById(R.id.order_state)
        val startView: TextView = view.findViewById(R.id.order_start_address)
        val endView: TextView = view.findViewById(R.id.order_end_address)
        val priceView: TextView = view.findViewById(R.id.order_price)
        val codeView: TextView = view.findViewById(R.id.order_code)
        val operateView: View = view.findViewById(R.id.order_operate)
    }
}
