/*
 * Shows a vertical list of address search results, fed by the LiveData in a CommonAddressListState
 * and reporting taps back through OnSearchAddressCallback. setListviewState stores the state and
 * starts observers, which only run when the view's context is a LifecycleOwner. The observers copy
 * data into the shared items list and notify the inner adapter. The adapter picks a row layout
 * from each item's sortOrder and the state's mode. The click handlers read a ClickTag with a
 * position and action type, then look the item up in that same list.
 */
package com.dradevio.addressui.commonlist

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.alvirel.common.ClickTag
import com.alvirel.common.DensityUtil
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.addressui.R
import com.dradevio.util.IconUtil
import com.dradevio.util.TextStyler
import finals.view.EmptyPageView

open class CommonAddressListview : RecyclerView {

    /**
     * Set in initView from the constructor argument; the adapter inflates layouts and builds
     * highlighted text with it.
     */
    private var context: Context? = null
    /**
     * Stays null when the view is in edit mode, because initView returns before creating it.
     */
    private var adapter: CommonAddressListAdapter? = null
    /**
     * Supplies the mode, search keyword, empty-page texts and isOnlyShowName flag read on every
     * bind, so a change there shows up at the next rebind.
     */
    private var listviewState: CommonAddressListState? = null
    /**
     * Backing list shared by the view and its adapter; observers clear and refill it, and click
     * handlers index into it by the position stored in ClickTag.
     */
    private val items = ArrayList<SearchResultItem>()
    /**
     * Nullable; every callback call is a safe call, and in search mode a null callback also turns
     * off keyword highlighting.
     */
    private var searchCallback: OnSearchAddressCallback? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        this.context = context
        // In a layout editor preview no layout manager, animator or adapter is created.
        if (isInEditMode) {
            return
        }
        val manager = LinearLayoutManager(context)
        manager.orientation = RecyclerView.VERTICAL
        layoutManager = manager
        val itemAnimator = DefaultItemAnimator()
        // The same MOVE_DURATION_MS value later delays the full refresh after a move, so that
        // refresh runs once the move animation has finished.
        itemAnimator.setMoveDuration(MOVE_DURATION_MS.toLong())
        this.itemAnimator = itemAnimator
        adapter = CommonAddressListAdapter()
        setAdapter(adapter)
    }

    private fun observeState() {
        // Observers are attached only when the context is a LifecycleOwner, such as an activity;
        // otherwise the list never receives data.
        val lifecycleOwner = getContext()
        if (lifecycleOwner is LifecycleOwner) {
            listviewState?.addressListData?.observe(lifecycleOwner) { data ->
                if (data == null || data.isEmpty()) {
                    // A null or empty list is replaced by one non-clickable placeholder with
                    // sortOrder -3, which getItemViewType maps to typeNetError.
                    items.clear()
                    val item = SearchResultItem()
                    item.sortOrder = -3//数据为空状态显示
                    item.isClickable = false
                    items.add(item)
                    adapter!!.notifyDataSetChanged()
                } else {
                    items.clear()
                    // A non-empty list is copied as given, so its order and sortOrder values
                    // decide the row layouts.
                    items.addAll(data)
                    adapter!!.notifyDataSetChanged()
                }
            }
            listviewState?.itemMoveData?.observe(lifecycleOwner) { moveData ->
                //刷新显示的界面
                items.clear()
                listviewState?.addressListData?.value?.let {
                    items.addAll(it)
                }
                moveItemAndRefresh(moveData.fromPosition, moveData.toPosition)
            }
        }
    }

    private fun moveItemAndRefresh(fromPosition: Int, toPosition: Int) {
        // Only the move animation is triggered here; the delayed full refresh then rebinds every
        // row so each row's ClickTag position matches its new index.
        adapter!!.notifyItemMoved(fromPosition, toPosition)
        this.postDelayed({ this.notifyDataSetChanged() }, MOVE_DURATION_MS.toLong())
    }

    fun getItem(position: Int): SearchResultItem? {
        // Returns null for a position at or past the end instead of throwing.
        return if (position < items.size) items[position] else null
    }

    fun notifyDataSetChanged() {
        adapter?.notifyDataSetChanged()
    }

    fun setListviewState(commonAddressListviewState: CommonAddressListState) {
        listviewState = commonAddressListviewState
        observeState()
    }

    /**
     * Holds the empty, empty-search and network-error pages; onBindViewHolder casts its itemView
     * to EmptyPageView for the last two.
     */
    private inner class EmptyViewHolder internal constructor(
        parent: ViewGroup,
        itemView: View
    ) : ViewHolder(itemView)

    /**
     * Used by both top and bottom rows; each view is nullable because the two layouts need not
     * contain every id.
     */
    private inner class ItemViewHolder internal constructor(itemView: View) : ViewHolder(itemView) {
        val titleView: TextView? = itemView.findViewById(R.id.address_title) // 标题

        val phoneView: TextView? = itemView.findViewById(R.id.phone) // 副标题

        val frontView: View? = itemView.findViewById(R.id.item_front)  // 正面

        val leftIconView: View? = itemView.findViewById(R.id.left_icon) // 左侧图标

        val collectView: View? = itemView.findViewById(R.id.collectView) // 选中标签

    }

    /**
     * Implements the click and long-click listeners itself, so one instance handles every row and
     * tells actions apart by the ClickTag on the clicked view.
     */
    inner class CommonAddressListAdapter : Adapter<ViewHolder>(),
        View.OnClickListener,
        View.OnLongClickListener {

        private val typeTop: Int = 0 // 标题ItemView

        private val typeBottom: Int = 1 // 显示

        private val typeEmpty: Int = 2 //没有数据的状态

        private val typeEmptySearch: Int = 3 //搜索栏搜索不到的时候的局部刷新...

        private val typeNetError: Int = 4//网络类型错误的切换....

        /**
         * Running total of the measured top-row heights, reset when position 0 is bound and used
         * to size an empty page to the space left below those rows.
         */
        private var headerHeight: Int = 0

        override fun getItemCount(): Int {
            return items.size
        }

        override fun getItemViewType(position: Int): Int {
            // sortOrder decides the layout: -2 gives an empty page, -3 a network-error page, 0 a
            // bottom row, and every other value, such as 1 or 2, a top row.
            val bean = items[position]
            return when (bean.sortOrder) {
                -2 -> {
                    // The same -2 item shows the search empty page in MODE_SEARCH and the plain
                    // empty page in any other mode.
                    if (listviewState?.mode == MODE_SEARCH) {
                        typeEmptySearch
                    } else {
                        typeEmpty
                    }
                }
                -3 -> {
                    typeNetError
                }
                0 -> {
                    typeBottom
                }
                else -> {
                    typeTop
                }
            }
        }

        override fun onClick(v: View?) {
            // Any exception, such as a failed cast or a stale position outside the list, is
            // printed and the click is dropped.
            try {
                val tag = v?.tag as ClickTag?
                if (tag != null) {
                    // Type 0 comes from the row itself; types 1 and 2 come from the collect view,
                    // set in bindBottomItem by whether the item is already collected.
                    if (tag.type == 0) {
                        searchCallback?.onAddressClick(items[tag.position])
                    } else if (tag.type == 1) {
                        searchCallback?.onCollectClick(v, tag.position, items[tag.position])
                    } else if (tag.type == 2) {
                        searchCallback?.onCancelCollectClick(v, tag.position, items[tag.position])
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        override fun onLongClick(v: View?): Boolean {
            try {
                val tag = v?.tag as ClickTag?
                if (tag != null && v != null) {
                    val item = items[tag.position]
                    // Non-clickable items, such as the placeholder or an empty top entry, do not
                    // take the long click, and false is returned.
                    if (item.isClickable) {
                        // isVisible true makes the next bind disable the row's front view; the
                        // refresh here rebinds the rows before the callback runs.
                        item.isVisible = true
                        notifyDataSetChanged()
                        searchCallback?.onItemLongClick(v, items[tag.position], tag.position)
                        return true
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        /**
         * Any view type not matched here, which means typeBottom, falls through to the bottom row
         * layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val holder: ViewHolder
            if (viewType == typeEmpty) {
                //搜索历史、家、公司 都无
                val root =
                    LayoutInflater.from(context).inflate(R.layout.empty_common_address_list_view, parent, false)
                holder = EmptyViewHolder(parent, root)
            } else if (viewType == typeEmptySearch) {
                //搜索不到东西的时候
                val root =
                    LayoutInflater.from(context).inflate(R.layout.empty_search_common_address_list_view, parent, false)
                holder = EmptyViewHolder(parent, root)
            } else if (viewType == typeNetError) {
                //网络错误的时候
                val root = LayoutInflater.from(context).inflate(R.layout.empty_net_error_view, parent, false)
                holder = EmptyViewHolder(parent, root)
            } else if (viewType == typeTop) {
                val root =
                    LayoutInflater.from(context).inflate(R.layout.common_address_list_top_item_view, parent, false)
                holder = ItemViewHolder(root)
            } else {
                val root =
                    LayoutInflater.from(context).inflate(R.layout.common_address_list_bottom_item_view, parent, false)
                holder = ItemViewHolder(root)
            }
            return holder
        }

        private fun bindItemClicks(
            position: Int,
            itemViewHolder: ItemViewHolder
        ) {
            // Long click is wired only in MODE_DEFAULT; rebinding clears it in other modes, so a
            // recycled row keeps no listener from an earlier mode.
            if (listviewState?.mode == MODE_DEFAULT) {
                itemViewHolder.itemView.setOnLongClickListener(this)
            } else {
                itemViewHolder.itemView.setOnLongClickListener(null)
            }
            itemViewHolder.itemView.setOnClickListener(this)
            // Type 0 marks a plain row click; onClick and onLongClick read this tag back.
            itemViewHolder.itemView.tag = ClickTag(position, 0)
        }

        private fun bindBottomItem(position: Int, itemViewHolder: ItemViewHolder) {
            val item = items[position]
            bindItemClicks(position, itemViewHolder)
            val frontView = itemViewHolder.frontView
            val titleView = itemViewHolder.titleView
            val phoneView = itemViewHolder.phoneView
            val collectView = itemViewHolder.collectView
            if (collectView != null) {
                collectView.visibility = View.VISIBLE
                collectView.setOnClickListener(this)
                // sourceType 4 marks a collected address: the view is selected and its tag type 2
                // sends a tap to onCancelCollectClick, while every other item sends it to
                // onCollectClick.
                if (item.sourceType == 4) {
                    //收藏地址
                    collectView.isSelected = true
                    collectView.tag = ClickTag(position, 2)
                } else {
                    collectView.isSelected = false
                    collectView.tag = ClickTag(position, 1)
                }
            }
            frontView?.isEnabled = !item.isVisible
            // Hidden by default so a recycled row shows no old subtitle; it is shown again only
            // when phoneStr ends up non-empty.
            phoneView?.visibility = View.GONE
            //搜索状态是否需要加粗....
            var keyword: String? = ""
            if (listviewState?.mode == MODE_SEARCH && searchCallback != null) {
                keyword = listviewState?.searchKeyword
            }
            val titleStr = StringBuilder()
            if (item.name != null) {
                titleStr.append(
                    ToastUtils.replaceKeyword(item.name, keyword, "{$keyword}")
                )
                titleStr.append("  ")
            }
            if (item.district != null) {
                // The district is trimmed of spaces and control characters only to test whether
                // anything is left; the untrimmed text is what gets appended.
                val trim = item.district!!.trim { it <= ' ' }
                if (!TextUtils.isEmpty(trim)) {
                    titleStr.append(item.district)
                }
            }
            titleView?.text = TextStyler.getHighlightText(
                context!!,
                titleStr.toString(),
                R.dimen.content_15sp,
                R.color.text_Color_FF8B03,
                0
            )
            //值显示名字,电话号不显示了....
            if (listviewState == null || !listviewState!!.isOnlyShowName) {
                val phoneStr = StringBuilder()
                if (item.tagText != null && !TextUtils.isEmpty(item.tagText)) {
                    phoneStr.append(
                        ToastUtils.replaceKeyword(item.tagText, keyword, "{$keyword}")
                    )
                }
                if (item.uid != null && !TextUtils.isEmpty(item.uid)) {
                    // tagText and uid are joined by two spaces only when both are present; for
                    // example, tagText "A" and uid "B" give "A  B".
                    if (!TextUtils.isEmpty(phoneStr.toString())) {
                        phoneStr.append("  ")
                    }
                    phoneStr.append(
                        ToastUtils.replaceKeyword(item.uid, keyword, "{$keyword}")
                    )
                }
                if (!TextUtils.isEmpty(phoneStr.toString())) {
                    phoneView?.visibility = View.VISIBLE
                    phoneView?.text = TextStyler.getHighlightText(
                        context!!,
                        phoneStr.toString(),
                        R.dimen.content_12sp,
                        R.color.text_Color_FF8B03,
                        0
                    )
                }
            }
        }

        private fun bindTopItem(position: Int, itemViewHolder: ItemViewHolder) {
            val item = items[position]
            bindItemClicks(position, itemViewHolder)
            val frontView = itemViewHolder.frontView
            val leftIconView = itemViewHolder.leftIconView
            val titleView = itemViewHolder.titleView
            val phoneView = itemViewHolder.phoneView
            phoneView?.visibility = View.GONE
            // Same rule as for bottom rows: a row marked visible by a long click is shown with its
            // front view disabled.
            frontView?.isEnabled = !item.isVisible
            if (leftIconView != null) {
                // The icon resource comes from IconUtil.getAddressIcon for this item.
                leftIconView.setBackgroundResource(IconUtil.getAddressIcon(item))
            }
            if (item.isClickable) {
                //是否需要加粗....
                var keyword: String? = ""
                if (listviewState?.mode == MODE_SEARCH && searchCallback != null) {
                    keyword = listviewState?.searchKeyword
                }
                val titleStr = StringBuilder()
                if (item.name != null && !TextUtils.isEmpty(item.name)) {
                    titleStr.append(
                        ToastUtils.replaceKeyword(item.name, keyword, "{$keyword}")
                    )
                    titleStr.append("  ")
                }
                if (item.district != null && !TextUtils.isEmpty(item.district)) {
                    titleStr.append(item.district)
                }
                // Unlike bottom rows, the title text is only replaced when the built string is
                // non-empty.
                if (!TextUtils.isEmpty(titleStr.toString())) {
                    titleView?.text = TextStyler.getHighlightText(
                        context!!,
                        titleStr.toString(),
                        R.dimen.content_15sp,
                        R.color.text_Color_FF8B03,
                        0
                    )
                }
                //值显示名字,电话号不显示了.
                if (listviewState == null || !listviewState!!.isOnlyShowName) {
                    val phoneStr = StringBuilder()
                    if (item.tagText != null && !TextUtils.isEmpty(item.tagText)) {
                        phoneStr.append(
                            ToastUtils.replaceKeyword(item.tagText, keyword, "{$keyword}")
                        )
                    }
                    if (item.uid != null && !TextUtils.isEmpty(item.uid)) {
                        if (!TextUtils.isEmpty(phoneStr.toString())) {
                            phoneStr.append("  ")
                        }
                        phoneStr.append(
                            ToastUtils.replaceKeyword(item.uid, keyword, "{$keyword}")
                        )
                    }
                    if (!TextUtils.isEmpty(phoneStr.toString())) {
                        phoneView?.visibility = View.VISIBLE
                        phoneView?.text = TextStyler.getHighlightText(
                            context!!,
                            phoneStr.toString(),
                            R.dimen.content_12sp,
                            R.color.text_Color_FF8B03,
                            0
                        )
                    }
                }
            } else {
                // For a non-clickable top item the text is cleared and a hint asks the user to add
                // the address: sortOrder 1 for home, 2 for company and any other value for a shop.
                when (item.sortOrder) {
                    1 -> {
                        titleView?.text = ""
                        titleView?.hint = "添加家的地址"
                    }
                    2 -> {
                        titleView?.text = ""
                        titleView?.hint = "添加公司地址"
                    }
                    else -> {
                        titleView?.text = ""
                        titleView?.hint = "添加店铺地址"
                    }
                }
            }
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // Binding position 0 starts a new pass, so the top-row heights are summed again from
            // zero.
            if (position == 0) {
                headerHeight = 0
            }
            val itemViewType = getItemViewType(position)
            if (itemViewType == typeEmpty || itemViewType == typeEmptySearch || itemViewType == typeNetError) {
                val emptyViewHolder = holder as EmptyViewHolder
                // The page fills the list height left below the top rows, but never goes below the
                // pixel value that DensityUtil.dip2px returns for 162. With height 1200 and
                // headerHeight 400 it gets 800; with headerHeight 1100 it gets the dip2px value
                // instead of 100.
                val dimensionPixelSize = Math.max(
                    height - headerHeight,
                    DensityUtil.dip2px(context, 162f)
                )
                // Layout params are only replaced when the height differs, avoiding a new layout
                // request on every bind.
                if (emptyViewHolder.itemView.height != dimensionPixelSize) {
                    val layoutParams = AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        dimensionPixelSize
                    )
                    emptyViewHolder.itemView.layoutParams = layoutParams
                }
                //设置事件传出
                if (itemViewType == typeEmptySearch) {
                    (emptyViewHolder.itemView as EmptyPageView).setButtonText(
                        listviewState?.emptyButtonText)
                    (emptyViewHolder.itemView as EmptyPageView).setSubTitleText(
                        listviewState?.emptySubTitleText)
                    (emptyViewHolder.itemView as EmptyPageView).setOnItemClickListener {
                        searchCallback?.onEmptySearchClick()
                    }
                } else if (itemViewType == typeNetError) {
                    (emptyViewHolder.itemView as EmptyPageView).setOnItemClickListener {
                        searchCallback?.onEmptyRetry()
                    }
                }
            } else if (itemViewType == typeTop) {
                val itemViewHolder = holder as ItemViewHolder
                bindTopItem(position, itemViewHolder)
                // Measured with unspecified specs so its natural height counts toward headerHeight
                // even before layout.
                itemViewHolder.itemView.measure(0, 0)
                headerHeight += itemViewHolder.itemView.measuredHeight // 计算顶部视图高度
            } else {
                val itemViewHolder = holder as ItemViewHolder
                bindBottomItem(position, itemViewHolder)
            }
        }

        override fun getItemId(position: Int): Long {
            // The id is just the position, so a row's id changes whenever the rows are moved or
            // reloaded.
            return position.toLong()
        }
    }

    /**
     * Receives the taps the adapter decodes from ClickTag types, plus the actions on the
     * empty-search and network-error pages.
     */
    interface OnSearchAddressCallback {
        fun onAddressClick(item: SearchResultItem)
        fun onCollectClick(addView: View?, position: Int, item: SearchResultItem)
        fun onCancelCollectClick(addView: View?, position: Int, item: SearchResultItem)
        fun onItemLongClick(anchorView: View, item: SearchResultItem, position: Int)
        fun onEmptyRetry()
        fun onEmptySearchClick() //搜索不到的本地时候回调.
    }

    /**
     * May be set to null; the adapter then ignores clicks and keyword highlighting is turned off.
     */
    fun setOnSearchAddressCallback(callback: OnSearchAddressCallback?) {
        searchCallback = callback
    }

    companion object {
        const val MODE_DEFAULT = 0

        const val MODE_SEARCH = 1

        const val MODE_EDIT = 2

        /**
         * Milliseconds; it sets both the animator's move duration and the delay before
         * moveItemAndRefresh runs its full refresh.
         */
        private const val MOVE_DURATION_MS = 300
    }
}
