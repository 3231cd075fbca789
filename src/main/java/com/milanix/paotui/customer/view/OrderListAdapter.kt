/*
 * Binds OrderListItem rows to a recycled layout through a view holder. The custom views draw the
 * title, addresses, code and buttons; this adapter formats only the coupon line and the price
 * line. Pages arrive through addDatas, which does not notify, while clearData and
 * setHideOperateView do. The keyword, city, coupon and search-type setters take effect on the next
 * bind. Button clicks and pay timeouts go out through the OrderListFunction.Callback.
 */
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
import com.alvirel.view.OrderListBottomView
import com.alvirel.view.OrderListFunction
import com.alvirel.view.OrderListInfoCode
import com.alvirel.view.OrderListInfoView
import com.alvirel.view.OrderListTitleView
import com.dradevio.myorder.bean.OrderDetailBean
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.req.OrderListItem
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Rows of an order list: a day header (shown when the day changes), the order's title, its
 * addresses, the code of a running order, its price and its operation buttons. The coupon the server offers on the list heads the first row.
 *
 * @param type the list's search type (0 the user's orders, else a search whose keyword is
 * coloured in the rows)
 */
class OrderListAdapter(private val context: Context, type: Int) : BaseAdapter() {

    /**
     * Holds only non-null items; getDatas hands out this same list, so edits made outside change
     * the rows directly.
     */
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
        // Does not call notifyDataSetChanged; the caller must call it after appending a page.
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
        // The holder is cached in the view's tag, so findViewById runs once per inflated row.
        val holder = (view.tag as? Holder) ?: Holder(view).also { view.tag = it }
        val item = datas[position]
        val previous = datas.getOrNull(position - 1)
        // Passes the current time, this row's time and the previous row's time; row 0 passes null
        // as the previous time.
        holder.timeView.updateTime(today(), item.orderTime, previous?.orderTime)

        // The coupon line appears on row 0 only and is hidden elsewhere, because recycled rows may
        // still show it. With city A and coupon B it reads "A · B".
        if (position == 0 && !TextUtils.isEmpty(couponName)) {
            holder.couponView.visibility = View.VISIBLE
            holder.couponView.text = if (TextUtils.isEmpty(cityName)) couponName else "$cityName · $couponName"
        } else {
            holder.couponView.visibility = View.GONE
        }

        holder.titleView.bindOrder(item)
        holder.infoView.bindOrder(item)
        holder.codeView.bindCode(item, false)
        // A missing price shows ¥0. Two spaces separate price and code, and the text goes through
        // highlight, so a searched order code is coloured.
        holder.priceView.text = highlight("¥${item.orderPrice ?: "0"}  ${item.orderCode ?: ""}")
        // A new listener is set on each bind; it captures this position and item, so a recycled
        // row never reports its old order.
        holder.bottomView.setOnOrderOperateListener(object : OrderListBottomView.OrderOperateListener {
            override fun onButtonClicked(v: View) {
                // Only clicks on views tagged with an OrderDetailBean reach the callback.
                val bean = v.tag as? OrderDetailBean ?: return
                callback?.onOperate(position, item, bean)
            }

            // Any pay timeout asks the callback for a refresh, whatever position it reports.
            override fun onPayTimeout(position: Int) {
                callback?.onRefresh()
            }
        })
        // Operation hints are hidden when the adapter-wide flag is set or when the item's type is
        // anything but 0.
        holder.bottomView.refreshBottomView(item, position, hideOperateView || item.getItemType() != 0)
        return view
    }

    /**
     * In a search list (search type other than 0) the keyword is coloured where it occurs.
     */
    private fun highlight(text: String?): CharSequence {
        val value = text ?: ""
        val key = keyword
        // Plain text is returned for the user's own list (type 0), for an empty keyword and for
        // empty text.
        if (searchType == 0 || key.isNullOrEmpty() || value.isEmpty()) {
            return value
        }
        val spannable = SpannableString(value)
        val color = ContextCompat.getColor(context, R.color.text_Color_FF8B03)
        // Finds matches case-sensitively and without overlap. For example, keyword "11" in "¥1111"
        // colours the ranges 1 to 3 and 3 to 5.
        var start = value.indexOf(key)
        while (start >= 0) {
            spannable.setSpan(ForegroundColorSpan(color), start, start + key.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            start = value.indexOf(key, start + key.length)
        }
        return spannable
    }

    private fun today(): String {
        // The current time in minute precision, passed to the header as its reference time.
        return SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(Date())
    }

    private class Holder(view: View) {
        val timeView: OrderListTopTimeView = view.findViewById(R.id.order_top_time)
        val couponView: TextView = view.findViewById(R.id.order_coupon_tip)
        val titleView: OrderListTitleView = view.findViewById(R.id.order_title_view)
        val infoView: OrderListInfoView = view.findViewById(R.id.order_info_view)
        val codeView: OrderListInfoCode = view.findViewById(R.id.order_code_view)
        val priceView: TextView = view.findViewById(R.id.order_price)
        val bottomView: OrderListBottomView = view.findViewById(R.id.order_bottom_view)
    }
}
