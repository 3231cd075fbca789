/*
 * Shows shops in a two-column staggered grid and pages them through a presenter. The presenter's
 * callback either replaces the list (type 1) or appends a page, and also sets whether the adapter
 * shows a footer row. The adapter reads the view's items list directly. An empty list becomes a
 * single full-height empty page, and a footer follows the shops while hasMore is set. When
 * scrolling stops on the last shop in either column, the presenter is asked for the next page.
 * Tapping a shop passes it to the registered listener.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dradevio.bean.Shop
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.util.ErrorReporter
import com.dradevio.uufreight.R

import finals.view.EmptyPageView

class BuyMiddleHotShopListView(context: Context, attrs: AttributeSet?) :
        RecyclerView(context, attrs) {
    /**
     * Shared with the inner adapter, which derives its row count and view types from this list's
     * size.
     */
    private val items: MutableList<Shop?> = ArrayList()

    private val adapter = BuyMiddleHotShopAdapter()
    private val presenter: BuyMiddleHotShopPresenter = BuyMiddleHotShopPresenter(context)
    private var onItemClickListener: BuyMiddleHotShopView.OnItemClickListener? = null

    init {
        initView()
    }

    /**
     * A null or empty page adds nothing but still refreshes, which keeps the current rows.
     * Otherwise the page is appended and the whole data set is redrawn.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun appendItems(shops: List<Shop>?, hasMore: Boolean) {
        if (shops == null || shops.isEmpty()) {
            val insertIndex = items.size
            val insertCount = 1
            adapter.notifyDataSetChanged()
        } else {
            val insertIndex = items.size
            items.addAll(shops)
            val insertCount = if (hasMore) shops.size + 1 else shops.size
            adapter.notifyDataSetChanged()
        }
    }

    private fun initView() {
        // hasMore is true only for a non-null page with fewer than 10 shops. It is set on the
        // adapter before the rows are refreshed, so getItemCount already counts the footer.
        presenter?.callback =
            { type: Int, shops: List<Shop>? ->
                val hasMore: Boolean = shops != null && shops.size >= 0 && shops.size < 10
                adapter.hasMore = hasMore
                if (type == 1) {
                    replaceItems(shops)
                } else {
                    appendItems(shops, hasMore)
                }
            }

        setAdapter(adapter)
        // Any exception thrown while laying out children is caught and reported with its text, so
        // the layout pass ends instead of crashing the app.
        layoutManager = object : StaggeredGridLayoutManager(2, VERTICAL) {
            override fun onLayoutChildren(recycler: Recycler?, state: State?) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: Exception) {
                    val params = HashMap<String?, String?>()
                    params.put("onLayoutChildren", e.toString())
                    ErrorReporter.report(
                        context, "BuyMiddleHotShopListView", params)
                }
            }
        }
        addItemDecoration(object : ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: State,
            ) {
                val lp = view.getLayoutParams()
                val lp2 = lp as StaggeredGridLayoutManager.LayoutParams
                val span = lp2.spanIndex
                val interval = resources
                    .getDimensionPixelSize(com.dradevio.ui.R.dimen.content_5dp)

                // An even span index gets a right gap and an odd one a left gap, so the two
                // columns sit twice the 5dp interval apart with no extra gap at the outer edges.
                if ((span % 2) == 0) {
                    outRect.left = 0
                    outRect.right = interval
                } else {
                    outRect.left = interval
                    outRect.right = 0
                }
            }
        })

        addOnScrollListener(object : OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                val itemCount = items.size
                if (itemCount <= 0) {
                    return
                }
                val lm = recyclerView.getLayoutManager() as StaggeredGridLayoutManager?
                if (lm != null) {
                    // Must match the two spans the layout manager was built with, since the
                    // returned array holds one position per span.
                    val spanCount = 2
                    val lastPositions =
                        lm.findLastVisibleItemPositions(IntArray(spanCount))
                    // 停止滑动且任一列到达最后一项时加载下一页
                    if (newState == SCROLL_STATE_IDLE) {
                        // Compares against the last shop, not the footer: with 10 shops, a column
                        // whose last visible position is 9 triggers loadNextPage.
                        if (lastPositions[0] == (itemCount - 1) || (lastPositions[1] == (itemCount - 1))) {
                            presenter?.loadNextPage()
                        }
                    }
                }
            }
        })
    }

    /**
     * Null empties the list, which makes the adapter show its empty page. The scroll to position 0
     * runs only when there are shops to show.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun replaceItems(shops: List<Shop>?) {
        items.clear()
        if (shops != null) {
            items.addAll(shops)
        }
        adapter.notifyDataSetChanged()
        if (items.size > 0) {
            scrollToPosition(0)
        }
    }

    /**
     * Clears the grid at once, so the empty page shows while the presenter's delayed load runs.
     */
    fun reloadShops(itemWidth: Int) {
        replaceItems(null)
        presenter?.loadDelayed(itemWidth)
    }

    /**
     * Leaves the current rows in place; only the presenter's callback changes them.
     */
    fun requestShops(shopId: Int, itemWidth: Int) {
        presenter?.reload(shopId, itemWidth)
    }

    fun setOnItemClickListener(listener: BuyMiddleHotShopView.OnItemClickListener?) {
        onItemClickListener = listener
    }

    inner class BuyMiddleHotShopAdapter : Adapter<ViewHolder>(), View.OnClickListener {
        private val normalViewType = 0
        private val emptyViewType = 1
        private val footerViewType = 2
        private val imageOptions: ImageOptions

        var hasMore: Boolean = false

        init {
            imageOptions = ImageOptions()
            imageOptions.setLoadingImage(com.dradevio.ui.R.drawable.slide_banner_default)
            imageOptions.setErrorImage(com.dradevio.ui.R.drawable.slide_banner_default)
        }

        /**
         * Position 0 is the empty page whenever there are no shops. The footer sits at index
         * items.size, one past the last shop.
         */
        override fun getItemViewType(position: Int): Int {
            if (items.size == 0) {
                return emptyViewType
            }
            if (hasMore && position == items.size) {
                return footerViewType
            } else {
                return normalViewType
            }
        }

        /**
         * Empty and footer rows span both columns. The empty page is also given the RecyclerView's
         * full height so it fills the view.
         */
        override fun onViewAttachedToWindow(holder: ViewHolder) {
            when (holder.getItemViewType()) {
                emptyViewType -> {
                    val lp = holder.itemView.layoutParams
                    if (lp is StaggeredGridLayoutManager.LayoutParams) {
                        lp.isFullSpan = true

                        lp.height = height
                    }
                }

                footerViewType -> {
                    val lp = holder.itemView.layoutParams
                    if (lp is StaggeredGridLayoutManager.LayoutParams) {
                        val sp = lp
                        sp.isFullSpan = true
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            if (holder is HotShopItemViewHolder) {
                // The guard skips positions past the list, so a shop row never reads beyond items.
                if (position < items.size) {
                    val shop = items.get(position)
                    if (holder.iconView != null) {
                        ImageLoader.with(context)
                            .display(holder.iconView, shop?.imageUrl, imageOptions)
                    }
                    if (holder.titleView != null) {
                        holder.titleView?.setText(shop?.title)
                    }
                    if (holder.countView != null) {
                        holder.countView?.setText("月售 " + shop?.monthlySales)
                    }
                    if (holder.subtitleView != null) {
                        holder.subtitleView?.setText(shop?.subtitle)
                    }
                    if (holder.closeStateView != null) {
                        // A status of 0 shows the closed-state marker; any other status, or a null
                        // shop, hides it.
                        val state = if (shop?.status == 0) VISIBLE else GONE
                        holder.closeStateView!!.visibility = state
                    }
                    // The shop is stored on the row under a dedicated tag key, so the shared
                    // onClick can recover it without the position.
                    holder.itemView.setTag(com.dradevio.ui.R.id.tag_buy_middle_hotshop_item, shop)
                    holder.itemView.setOnClickListener(this)
                }
            } else if (holder is RecyclerViewEmptyViewHolder) {
                val emptyPageView = holder.emptyView
                emptyPageView.setIconBackground(com.dradevio.ui.R.drawable.empty_hot_shop_icon)
                emptyPageView.setButtonText("")
                emptyPageView.setTitleText("小U正在准备好货中")
                emptyPageView.setSubTitleText("")
            }
        }

        /**
         * Example: 3 shops with hasMore gives 4 rows, the fourth being the footer. No shops always
         * gives 1 row, even with hasMore.
         */
        override fun getItemCount(): Int {
            if (items.size == 0) {
                return 1
            }
            if (hasMore) {
                return items.size + 1
            } else {
                return items.size
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            if (viewType == footerViewType) {
                val loadFooterView = LayoutInflater.from(context)
                    .inflate(R.layout.add_order_middle_footer_view, parent, false)
                return RecyclerViewFooterHolder(loadFooterView)
            }
            if (viewType == emptyViewType) {
                val emptyPageView = EmptyPageView(context)
                return RecyclerViewEmptyViewHolder(emptyPageView)
            } else {
                val itemView = LayoutInflater.from(context)
                    .inflate(R.layout.buy_middle_hot_shop_item_view, parent, false)
                return HotShopItemViewHolder(itemView)
            }
        }

        /**
         * Rows whose tag is not a Shop are ignored, as are clicks while no listener is set. The
         * second argument is always an empty string.
         */
        override fun onClick(v: View) {
            val tag = v.getTag(com.dradevio.ui.R.id.tag_buy_middle_hotshop_item)
            if (tag is Shop) {
                if (onItemClickListener != null) {
                    onItemClickListener!!.onShopClick(tag, "")
                }
            }
        }
    }

    /**
     * Each child view is looked up once on creation and may be null, which is why binding checks
     * every field before use.
     */
    private class HotShopItemViewHolder constructor(itemView: View) : ViewHolder(itemView) {
        var iconView: ImageView?
        var titleView: TextView?
        var countView: TextView?
        var subtitleView: TextView?
        var closeStateView: View?

        init {
            this.iconView = itemView.findViewById<ImageView?>(R.id.iconView)
            this.titleView = itemView
                .findViewById<TextView>(com.dradevio.net.R.id.titleView)
            this.countView = itemView.findViewById<TextView>(R.id.seleNumber)
            this.subtitleView = itemView
                .findViewById<TextView>(R.id.subtitleText)
            this.closeStateView = itemView.findViewById<View>(R.id.closeStateView)
        }
    }
}
