/*
 * Shows a vertical list of housekeeping shop items and pages in more from a presenter as the user
 * scrolls to the end. The presenter's callback delivers each page: page 1 replaces the shared
 * items list and later pages are appended. The inner adapter reads that same list to pick between
 * a single empty-state row, item rows and an optional trailing footer row. Item clicks reach the
 * listener through a tag stored on each row.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.milanix.paotui.customer.model.HouseKeepingItem
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.util.ErrorReporter
import com.dradevio.util.TextStyler
import com.dradevio.uufreight.R
import finals.view.EmptyPageView

@SuppressLint("NotifyDataSetChanged")
class HelpMiddleHotShopListView(
    context: Context,
    attributeSet: AttributeSet?
) :
    RecyclerView(context, attributeSet) {

    /**
     * Owned by this view and read directly by the inner adapter, so every change here must be
     * followed by an adapter notify call.
     */
    private val items = mutableListOf<HouseKeepingItem>()
    private val adapter = HelpMiddleHotShopAdapter()
    private val presenter = HelpMiddleHotShopPresenter(context)

    private var onItemClickListener: HelpMiddleHotShopView.OnItemClickListener? = null

    init {
        initViews()
    }

    private fun initViews() {
        // Runs once per finished request; items is null when the request failed, and on page 1
        // that clears the list and shows the empty-state row.
        presenter.callback = { page, items ->
            // Fewer than 10 items means the last page was reached, so the footer is shown
            val hasMore = items != null && items.size >= 0 && items.size < 10
            adapter.hasMore = hasMore
            if (page == 1) {
                replaceItems(items)
            } else {
                appendItems(items, hasMore)
            }
        }
        setAdapter(adapter)
        // Exceptions thrown while laying out children are caught and reported under the key
        // "onLayoutChildren" instead of propagating.
        layoutManager = object : LinearLayoutManager(context) {
            override fun onLayoutChildren(recycler: Recycler?, state: State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    val map: MutableMap<String, String> = HashMap<String, String>()
                    map["onLayoutChildren"] = e.toString()
                    ErrorReporter.report(context, "HelpMiddleHotShopListView", map)
                }
            }
        }
        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                var lastItem = items.size - 1
                if (lastItem >= 0) {
                    val manager = recyclerView.layoutManager as LinearLayoutManager?
                    if (manager != null) {
                        val adapterPosition = manager.findLastVisibleItemPosition()
                        // Loads only when scrolling stops with the last item index visible as the
                        // last position, for example position 9 with 10 items. An empty list gives
                        // lastItem -1 and never loads. The presenter also ignores the call while a
                        // request runs or after the end was reached.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE && adapterPosition == lastItem) {
                            presenter.loadNextPage()
                        }
                    }
                }
            }
        })
    }

    fun refresh(categoryId: Int) {
        // Clearing first leaves only the empty-state row until the presenter's delayed request
        // answers.
        replaceItems(null)
        presenter.requestCategory(categoryId)
    }

    /**
     * Unlike refresh, this keeps the current rows visible until the first page arrives and
     * replaces them.
     */
    fun loadCategory(categoryId: Int, subCategoryId: Int) {
        presenter.requestSubCategory(categoryId, subCategoryId)
    }

    fun setOnItemClickListener(listener: HelpMiddleHotShopView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    /**
     * Scrolls to the top only when there is something to show; with no items the adapter still has
     * its single empty-state row.
     */
    private fun replaceItems(items: List<HouseKeepingItem>?) {
        this.items.clear()
        if (items != null) {
            this.items.addAll(items)
        }
        adapter.notifyDataSetChanged()
        if (this.items.size > 0) {
            scrollToPosition(0)
        }
    }

    /**
     * Inserts after the existing rows: with 10 rows, 5 new items and the footer flag set, position
     * is 10 and count is 6. When the page is null or empty, only the footer row is reported, and
     * only if it is flagged.
     */
    private fun appendItems(items: List<HouseKeepingItem>?, hasMore: Boolean) {
        if (items != null && !items.isEmpty()) {
            val position = this.items.size
            this.items.addAll(items)
            val count = items.size + if (hasMore) 1 else 0
            adapter.notifyItemRangeInserted(position, count)
        } else {
            val position = this.items.size
            if (hasMore) {
                adapter.notifyItemRangeInserted(position, 1)
            }
        }

    }

    /**
     * Adapter over the outer items list, and also the click handler shared by every item row.
     */
    inner class HelpMiddleHotShopAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>(),
        OnClickListener {

        private val normalViewType = 0
        private val emptyViewType = 1
        private val footerViewType = 2

        private val imageOptions: ImageOptions = ImageOptions().apply {
            setPlaceholderRes(com.dradevio.ui.R.drawable.slide_banner_default_hotshop)
            setErrorRes(com.dradevio.ui.R.drawable.slide_banner_default_hotshop)
        }

        /**
         * Set by the presenter callback before replaceItems or appendItems notify, so the counts
         * below already include or exclude the footer.
         */
        var hasMore: Boolean = false


        /**
         * With no items a single empty-state row is shown. Otherwise the footer adds one position
         * after the last item, so 10 items with hasMore give 11.
         */
        override fun getItemCount(): Int {
            if (items.size == 0) {
                return 1
            } else if (hasMore) {
                return items.size + 1
            } else {
                return items.size
            }
        }

        override fun getItemViewType(position: Int): Int {
            if (items.size == 0) {
                return emptyViewType
            } else if (hasMore && position == items.size) {
                return footerViewType
            }
            return normalViewType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == footerViewType) {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.add_order_middle_footer_view,
                        parent,
                        false)
                RecyclerViewFooterHolder(itemView)
            } else if (viewType == emptyViewType) {
                // The empty-state row is built in code, not inflated, so its size is set in
                // onViewAttachedToWindow.
                val emptyPageView = EmptyPageView(context)
                RecyclerViewEmptyViewHolder(emptyPageView)
            } else {
                val itemView =
                    LayoutInflater.from(context).inflate(R.layout.help_middle_hot_shop_item_view,
                        parent,
                        false)
                HotShopViewHolder(itemView)
            }
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int
        ) {
            if (holder is HotShopViewHolder) {
                val item = items[position]

                holder.iconView?.let {
                    ImageLoader.with(context).display(it, item.imageUrl, imageOptions)
                }
                holder.titleView?.text = item.title
                holder.subtitleView?.text = item.subtitle
                // INVISIBLE rather than GONE keeps the row the same height whether or not there is
                // a subtitle.
                holder.subtitleView?.visibility =
                    if (TextUtils.isEmpty(item.subtitle)) {
                        View.INVISIBLE
                    } else {
                        View.VISIBLE
                    }
                holder.priceView?.text = TextStyler.highlightText(
                    context, item.price,
                    com.dradevio.ui.R.dimen.content_18sp, com.dradevio.ui.R.color.text_Color_FA5150, 1)

                // The tag lets the shared onClick find which item a recycled row currently shows.
                holder.itemView.setTag(com.dradevio.ui.R.id.tag_help_middle_hotshop_item, item)
                holder.itemView.setOnClickListener(this)
            } else if (holder is RecyclerViewEmptyViewHolder) {
                val view = holder.empty_view
                view.setIconBackground(com.dradevio.ui.R.drawable.empty_housekeeping_icon)
                view.setButtonText("")
                view.setTitleText("家政服务正在配置中，敬请期待")
                view.setSubTitleText("")
            }
        }

        override fun onClick(view: View) {
            val item = view.getTag(com.dradevio.ui.R.id.tag_help_middle_hotshop_item)
            if (item is HouseKeepingItem) {
                // The tab name is left empty here; the enclosing shop view fills in the current
                // tab's name.
                onItemClickListener?.onItemSelected(item, "")
            }
        }

        /**
         * Stretches the empty-state row to the list's full width and its current height, so its
         * message fills the visible area.
         */
        override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
            if (holder.itemViewType == emptyViewType) {
                val layoutParams = holder.itemView.layoutParams
                if (layoutParams is RecyclerView.LayoutParams) {
                    layoutParams.width = LayoutParams.MATCH_PARENT
                    layoutParams.height = getHeight()
                }
            }
        }

    }

    /**
     * Each view is null if the inflated layout lacks that id; buyButton is looked up but the
     * adapter does not use it.
     */
    private class HotShopViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

        var iconView: ImageView? = itemView.findViewById(R.id.iconView)
        var titleView: TextView? = itemView.findViewById(com.dradevio.net.R.id.titleView)
        var subtitleView: TextView? = itemView.findViewById(R.id.subtitleText)
        var priceView: TextView? = itemView.findViewById(R.id.priceText)
        var buyButton: View? = itemView.findViewById(R.id.buyButton)
    }
}
