/*
 * Shows a vertical list of searched addresses, or a single empty-state page when that list is
 * empty. setAddresses copies the given list into the view's own list and asks the inner adapter to
 * redraw everything. The adapter reads that list for its item count, its view type and each row.
 * Binding a row stores its position and AddressBean as view tags, and the shared click and
 * long-click handlers read those tags back to call the two public callbacks.
 */
package com.dradevio.uufeight.addressui.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradevio.freight.addressui.R
import com.dradevio.uufreight.bean.freight.AddressBean
import com.dradevio.uufreight.ui.xview.EmptyPageView
import com.dradevio.uufreight.util.common.TextStyleUtil

/**
 * 历史搜索地址列表视图
 */
class SearchHistoryListView(private val mContext: Context, set: AttributeSet?) : RecyclerView(
    mContext, set
) {
    /**
     * Stays null until setAddresses is first called, so no rows are shown at all; after that call
     * it is never null, and an empty list shows the empty page instead.
     */
    private var addresses: MutableList<AddressBean>? = null
    /**
     * Called with the row position and its address when an address row is tapped.
     */
    var onItemAddressClickListener: ((Int, AddressBean) -> Unit)? = null
    /**
     * Called with the pressed row view, its position and its address on a long press.
     */
    var onItemAddressLongClickListener: ((View, Int, AddressBean) -> Unit)? = null

    private var adapter: SearchHistoryListAdapter? = null

    init {
        val linearLayoutManager = LinearLayoutManager(getContext())
        linearLayoutManager.orientation = VERTICAL
        layoutManager = linearLayoutManager
        adapter = SearchHistoryListAdapter()
        setAdapter(adapter)
    }


    /**
     * Copies the entries into a new list, so later changes to the caller's list do not reach the
     * adapter until this is called again. Null and empty input both give an empty list, and so the
     * empty page.
     */
    fun setAddresses(addresses: List<AddressBean>?) {
        if (addresses == null || addresses.isEmpty()) {
            this.addresses = ArrayList<AddressBean>()
        } else {
            this.addresses = ArrayList<AddressBean>()
            this.addresses!!.addAll(addresses)
        }
        // Full refresh, since both the row count and the view type of every position may change.
        adapter?.notifyDataSetChanged()
    }

    inner class SearchHistoryListAdapter : Adapter<RecyclerView.ViewHolder>(),
        View.OnClickListener,
        View.OnLongClickListener {
        private val itemViewType = 1
        private val emptyViewType = 0

        /**
         * The empty layout's root must be an EmptyPageView, because onBindViewHolder casts
         * itemView to it.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            if (viewType == emptyViewType) {
                val view: View = LayoutInflater.from(mContext).inflate(
                    R.layout.uufreight_empty_search_common_address_list_view, parent,
                    false
                )
                viewHolder = EmptyViewHolder(parent, view)
            } else {
                val view: View = LayoutInflater.from(mContext).inflate(
                    R.layout.freight_search_address_adapter_item_view, parent,
                    false
                )
                viewHolder = AddressItemViewHolder(view)
            }
            return viewHolder
        }


        override fun onBindViewHolder(baseViewHolder: RecyclerView.ViewHolder, position: Int) {
            // The type depends only on whether the list is empty. With one or more addresses,
            // every position is an address row.
            val itemViewType = getItemViewType(position)
            if (itemViewType == emptyViewType) {
                val emptyViewHolder = baseViewHolder as EmptyViewHolder
                val emptyPageView: EmptyPageView = emptyViewHolder.itemView as EmptyPageView
                val sequence: CharSequence = TextStyleUtil.styleText(
                    mContext, "暂无历史搜索地址",
                    R.dimen.content_16sp,
                    R.color.text_Color_333333,
                    1
                )
                emptyPageView.setTitleText(sequence)
                emptyPageView.setSubTitleText("")
                emptyPageView.setButtonText("")
            } else if (itemViewType == this.itemViewType) {
                val itemHolder: AddressItemViewHolder = baseViewHolder as AddressItemViewHolder
                // Position indexes the list directly because the address case has no header or
                // extra row.
                val addressBean = addresses?.get(position)
                if (addressBean != null) {
                    itemHolder.titleView.setText(addressBean.title)
                    // 详细地址
                    if (!TextUtils.isEmpty(addressBean.content.trim { it <= ' ' })) {
                        // Content that is blank after trimming every character up to the space
                        // code, such as spaces and tabs, hides the detail line rather than showing
                        // an empty one.
                        itemHolder.contentView.visibility = VISIBLE
                        itemHolder.contentView.setText(addressBean.content)
                    } else {
                        itemHolder.contentView.visibility = GONE
                    }

                    //设置点击事件
                    itemHolder.itemView.setTag(R.id.tag_position, position)
                    // Tags are rewritten on every bind, so a recycled row always reports its
                    // current position and address to onClick and onLongClick.
                    itemHolder.itemView.setTag(R.id.tag_content, addressBean)
                    itemHolder.itemView.setOnClickListener(this)
                    itemHolder.itemView.setOnLongClickListener(this)
                    // An empty phone hides the phone line, but the text is still set either way.
                    val hasPhone = addressBean.phone.length > 0
                    itemHolder.phoneView.visibility = if (hasPhone) VISIBLE else GONE
                    itemHolder.phoneView.setText(addressBean.phone)
                }
            }
        }

        override fun onClick(v: View?) {
            if (null != v) {
                // Both casts rely on the tags written in onBindViewHolder; only address rows get
                // this listener.
                val pos = v.getTag(R.id.tag_position) as Int
                val addressBean = v.getTag(R.id.tag_content) as AddressBean
                onItemAddressClickListener?.invoke(pos, addressBean)
            }
        }

        override fun getItemCount(): Int {
            // A null list gives no rows, an empty list gives one row for the empty page, and
            // otherwise there is one row per address. For example, 3 addresses give 3 rows and
            // none gives 1.
            return if (addresses == null) 0 else {
                if (addresses!!.isEmpty()) 1 else addresses!!.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            var viewType: Int
            viewType = if (addresses != null && !addresses!!.isEmpty()) {
                itemViewType
            } else {
                emptyViewType
            }
            return viewType
        }

        override fun onLongClick(v: View?): Boolean {
            if (null != v) {
                val pos = v.getTag(R.id.tag_position) as Int
                val addressBean = v.getTag(R.id.tag_content) as AddressBean
                onItemAddressLongClickListener?.invoke(v, pos, addressBean)
            }
            // Returning true consumes the long press, so a normal click is not also delivered for
            // it.
            return true
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        private inner class EmptyViewHolder(parent: ViewGroup, view: View) :
            RecyclerView.ViewHolder(view)
        private inner class AddressItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val titleView: TextView = itemView.findViewById(R.id.title)
            val contentView: TextView = itemView.findViewById(R.id.content)
            val phoneView: TextView = itemView.findViewById(R.id.tvPhone)


        }

    }
}
