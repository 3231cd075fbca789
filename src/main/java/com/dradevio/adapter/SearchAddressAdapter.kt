/*
 * Lists address search results with the keyword highlighted in each name, a formatted distance and
 * the address line. While a non-empty keyword is searched outside a special order, one add-address
 * row follows the results. Result rows and the add row are separate view types, so recycled views
 * never pass between the two layouts. A tap on the add row goes to the OnAddressItemListener set
 * by setOnItemListener. The DataSource is read on each count and bind, so the list follows its
 * answers only once it is redrawn.
 */
package com.dradevio.adapter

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
import com.dradevio.address.R
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 地址搜索结果：每行地点名（关键字高亮）、距离与详细地址。输入搜索时末尾多一行“新增地址”，
 * 点击交给 [OnAddressItemListener]；特殊订单（地址已固定）不提供新增。
 */
open class SearchAddressAdapter(
    private val context: Context,
    private val dataSource: DataSource
) : BaseAdapter() {

    /** 列表的搜索参数 */
    abstract class DataSource {
        abstract fun cityId(): Int

        abstract fun keyword(): String

        abstract fun isSearching(): Boolean

        abstract fun isSpecialOrder(): Boolean
    }

    fun interface OnAddressItemListener {
        fun onAddAddress()
    }

    val items: MutableList<SearchResultItem> = ArrayList()

    /** 与 [items] 相同 */
    val dataList: MutableList<SearchResultItem>
        get() = items

    private var itemListener: OnAddressItemListener? = null

    fun setOnItemListener(listener: OnAddressItemListener?) {
        itemListener = listener
    }

    fun clear() {
        items.clear()
    }

    /**
     * All three must hold; for example, an empty keyword while searching gives no add row.
     */
    private fun hasAddRow(): Boolean =
        dataSource.isSearching() && !dataSource.isSpecialOrder() && dataSource.keyword().isNotEmpty()

    override fun getCount(): Int = items.size + if (hasAddRow()) 1 else 0

    /**
     * Null for the add row, whose position is items.size.
     */
    override fun getItem(position: Int): Any? = items.getOrNull(position)

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getViewTypeCount(): Int = 2

    /**
     * Any position at or past items.size is the add row.
     */
    override fun getItemViewType(position: Int): Int = if (position < items.size) TYPE_ITEM else TYPE_ADD

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        if (getItemViewType(position) == TYPE_ADD) {
            val view = convertView ?: LayoutInflater.from(context)
                .inflate(R.layout.search_address_adapter_add_item_view, parent, false)
            // Set again on every bind, so a recycled add row calls whichever listener is current.
            view.findViewById<TextView>(R.id.tv_add_address).setOnClickListener {
                itemListener?.onAddAddress()
            }
            return view
        }
        val view = convertView ?: LayoutInflater.from(context)
            .inflate(R.layout.search_address_adapter_item_view, parent, false)
        val item = items[position]
        view.findViewById<TextView>(R.id.title).text = highlight(item.name ?: "", dataSource.keyword())
        val content = view.findViewById<TextView>(R.id.content)
        val address = item.address ?: ""
        content.text = address
        content.visibility = if (TextUtils.isEmpty(address)) View.GONE else View.VISIBLE
        view.findViewById<TextView>(R.id.distance).text = formatDistance(item.distance)
        return view
    }

    /** 地点名中出现的关键字标为强调色 */
    private fun highlight(name: String, keyword: String): CharSequence {
        if (keyword.isEmpty()) return name
        // Only the first match, ignoring case, is marked: the name Central Park with the keyword
        // park gives start 8 and a span from 8 up to 12.
        val start = name.indexOf(keyword, ignoreCase = true)
        if (start < 0) return name
        val text = SpannableString(name)
        text.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context, R.color.text_Color_FF8B03)),
            start, start + keyword.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return text
    }

    /** 米数：1000 米以内显示米，以上显示一位小数的公里；0 不显示 */
    private fun formatDistance(meters: Int): String {
        return when {
            // An unknown distance gives no text, but the distance view stays visible.
            meters <= 0 -> ""
            // Example: 999 gives 999m, while 1000 gives 1000 / 1000f, shown as 1.0km.
            meters < 1000 -> "${meters}m"
            else -> String.format("%.1fkm", meters / 1000f)
        }
    }

    companion object {
        private const val TYPE_ITEM = 0
        private const val TYPE_ADD = 1
    }
}
