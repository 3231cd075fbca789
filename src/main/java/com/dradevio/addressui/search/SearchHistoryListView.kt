/*
 * Shows saved address searches in a vertical RecyclerView whose inner adapter shows either one
 * empty-page row or one row per address. setAddressList copies the input and notifies the adapter.
 * Before the first call the list is null, so nothing is shown, not even the empty page. Each bound
 * row stores its position and bean as view tags, and the adapter, which is also the click
 * listener, reads them back to call the public callbacks.
 */
package com.dradevio.addressui.search

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dradevio.addressui.R
import com.dradevio.database.bean.AddressSearchBean
import com.dradevio.util.TextStyler
import finals.view.EmptyPageView

/**
 * 搜索地址历史列表
 */
class SearchHistoryListView(mContext: Context, attrs: AttributeSet?) : RecyclerView(
    mContext, attrs
) {
    /**
     * Gets the position and bean of the tapped row; while null, taps do nothing.
     */
    var onItemAddressClickListener: ((Int, AddressSearchBean) -> Unit)? = null
    var onItemAddressLongClickListener: ((View, Int, AddressSearchBean) -> Unit)? = null
    private var adapter: SearchHistoryListAdapter? = null
    /**
     * Null until setAddressList runs; an empty list shows the empty-page row.
     */
    private var addressList: MutableList<AddressSearchBean>? = null
    private val context: Context = mContext

    inner class SearchHistoryListAdapter : Adapter<ViewHolder>(), View.OnClickListener,
        View.OnLongClickListener {
        private var emptyViewType = 0
        private val itemViewType = 1
        /**
         * Null gives 0 rows, empty gives 1 empty-page row, otherwise one row per bean; for
         * example, 3 beans give 3 rows.
         */
        override fun getItemCount(): Int {
            return if (addressList == null) {
                0
            } else if (addressList!!.isEmpty()) {
                1
            } else {
                addressList!!.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            // The type depends only on the list's state and not on the position, so empty rows and
            // address rows never appear together.
            return if (addressList == null || addressList!!.isEmpty()) {
                emptyViewType
            } else itemViewType
        }

        override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
            val viewType = getItemViewType(position)
            if (viewType == emptyViewType) {
                // The empty layout's root view must be an EmptyPageView, or this cast throws.
                val pageView = (viewHolder as EmptyViewHolder).itemView as EmptyPageView
                pageView.setTitleText(
                    TextStyler.styleText(
                        context, "暂无历史搜索地址",
                        R.dimen.content_16sp, R.color.text_Color_333333, 1
                    )
                )
                pageView.setSubTitleText("")
                pageView.setButtonText("")
            } else if (viewType == itemViewType) {
                bindItem(position, viewHolder as ItemViewHolder)
            }
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {
            var v: View
            // The layout is chosen by type, so a holder for the empty row is never bound as an
            // address row.
            if (viewType == emptyViewType) {
                v = LayoutInflater.from(context).inflate(
                    R.layout.empty_search_common_address_list_view,
                    viewGroup, false
                )
                return EmptyViewHolder(viewGroup, v)
            }
            v = LayoutInflater.from(context).inflate(
                R.layout.search_address_adapter_item_view,
                viewGroup, false
            )
            return ItemViewHolder(v)
        }

        private fun bindItem(position: Int, holder: ItemViewHolder) {
            val addressSearchBean =
                if (addressList != null) addressList!![position] else null
            if (addressSearchBean != null) {
                holder.getTitleView().setText(addressSearchBean.getTitle())
                val addressGetDrive = addressSearchBean.getContent()
                // Content made only of characters up to and including space, for example "  ",
                // hides the content line.
                if (TextUtils.isEmpty(addressGetDrive.trim { it <= ' ' })) {
                    holder.getContentView().visibility = GONE
                } else {
                    // Visibility is set in both branches because holders are reused, and a row
                    // hidden before must be shown again.
                    holder.getContentView().visibility = VISIBLE
                    holder.getContentView().setText(addressSearchBean.getContent())
                }
                // The tags let the one shared click handler find the position and bean of the
                // tapped row.
                holder.itemView.setTag(R.id.tag_position, Integer.valueOf(position))
                holder.itemView.setTag(R.id.tag_content, addressSearchBean)
                holder.itemView.setOnClickListener(this)
                holder.itemView.setOnLongClickListener(this)
            }
        }

        private inner class EmptyViewHolder(parent: ViewGroup,
            itemView: View) : ViewHolder(itemView)

        private inner class ItemViewHolder(itemView: View) : ViewHolder(itemView) {
            private val titleView: TextView
            private val contentView: TextView

            init {
                titleView = itemView.findViewById(R.id.title)
                contentView = itemView.findViewById(R.id.content)
            }

            fun getTitleView(): TextView {
                return titleView
            }

            fun getContentView(): TextView {
                return contentView
            }
        }

        override fun onClick(v: View?) {
            if (v != null) {
                // These casts need tags set by bindItem; the position is the one at bind time and
                // is not refreshed if rows move without a rebind.
                val position = v.getTag(R.id.tag_position) as Int
                val addressSearchBean = v.getTag(R.id.tag_content) as AddressSearchBean
                onItemAddressClickListener?.invoke(position, addressSearchBean)
            }
        }

        override fun onLongClick(v: View?): Boolean {
            if (v != null) {
                val position = v.getTag(R.id.tag_position) as Int
                val addressCommonBean = v.getTag(R.id.tag_content) as AddressSearchBean
                onItemAddressLongClickListener?.invoke(v, position, addressCommonBean)
            }
            // The long press is consumed only when a long-click callback is set; otherwise the
            // view's click handling on release can still run.
            return onItemAddressLongClickListener != null
        }

        override fun getItemId(position: Int): Long {
            // Item ids are just adapter positions, so they change when rows shift.
            return position.toLong()
        }
    }

    fun setAddressList(addressList: List<AddressSearchBean>?) {
        // Null and empty input both end as a new empty list, which shows the empty page. A
        // non-empty list is copied, so later changes to the caller's list don't reach the rows.
        if (addressList != null && !addressList.isEmpty()) {
            this.addressList = ArrayList<AddressSearchBean>()
            this.addressList!!.addAll(addressList)
        } else {
            this.addressList = ArrayList<AddressSearchBean>()
        }
        // Rebinds every row; the adapter is set by init, so after construction this call always
        // runs.
        adapter?.notifyDataSetChanged()
    }

    init {
        val manager = LinearLayoutManager(getContext())
        manager.orientation = VERTICAL //设置为一个垂直滑动的列表
        layoutManager = manager
        // The adapter is kept in the field as well as attached, so setAddressList can notify it.
        adapter = SearchHistoryListAdapter()
        setAdapter(adapter)
    }
}
