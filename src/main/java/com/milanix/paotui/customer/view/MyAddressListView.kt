/*
 * Shows a pull-to-refresh list of saved addresses in which each row can swipe open to reveal a
 * delete button. setData fills mList in two parts. First, buildDisplayList produces fixed top
 * rows, using a placeholder wherever no address fills a slot. Then it appends every item whose
 * sortOrder is 0, or adds an empty-state row when there are none. The inner adapter draws rows by
 * view type and passes body taps, long presses and deletes to OnAddrOperatorListener as mList
 * positions. Open rows are tracked by each item's isMultiStop flag: onOpen sets it and
 * cancelSelection or updateEditMode clear it, while dispatchTouchEvent reads it to filter
 * gestures.
 */
package com.milanix.paotui.customer.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.alvirel.common.ViewHolderUtil
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.setting.R
import com.dradevio.system.app.AppInstance
import com.dradevio.util.IconUtil
import finals.view.FPullToRefreListView

class MyAddressListView : FPullToRefreListView {

    /**
     * Receives 2 when a row swipes open, and -1 when a close leaves no row open.
     */
    var onChangeEditedStateListener: OnChangeEditedStateListener? = null
    /**
     * Assigned before the isInEditMode early return, so the adapter code can use it even in a
     * layout preview.
     */
    private lateinit var hostContext: Context
    /**
     * Stays null in a layout preview. buildDisplayList then leaves out the shop-address row.
     */
    private var appInstance: AppInstance? = null

    /**
     * Read by the bind methods as the animate argument for the swipe layout's open and close.
     * refresh sets it and onClose resets it to false.
     */
    private var needsAnimate = false
    /**
     * Passed to setEditMode of each row's swipe layout, except top rows with sourceType 3, which
     * always get true.
     */
    private var editMode = false
    /**
     * Index among this view's attached children (not an adapter position) hit at ACTION_DOWN, or
     * -1 if none was hit.
     */
    private var downChildIndex = 0
    /**
     * Scratch rect created lazily by childIndexAt and reused, so touch handling does not allocate
     * on each event.
     */
    private var hitRect: Rect? = null

    /**
     * Backing list of the adapter. Every "Position" tag and every listener position is an index
     * into it, so outside changes need refresh() to show.
     */
    val mList: ArrayList<SearchResultItem> = ArrayList()
    /**
     * Only a value of 0 hides the edit button on non-expandable top rows. The default -1 and any
     * other value show it.
     */
    private var currentEditState: Int = -1

    var onAddrOperatorListener: OnAddrOperatorListener? = null

    /**
     * Stays null in a layout preview, which makes refresh a no-op there.
     */
    private var addressAdapter: AddressAdapter? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    private fun initView(context: Context) {
        hostContext = context
        if (isInEditMode) {
            return
        }
        appInstance = AppInstance.getInstance()
        addressAdapter = AddressAdapter().also { setAdapter(it) }

        // Only pulling down from the top refreshes. Later pages still reach the list through
        // setData with page > 1.
        mode = PullToRefreshBase.Mode.PULL_FROM_START
        setPullToRefreshOverScrollEnabled(false)
        setShowIndicator(false)
    }

    /**
     * Builds the fixed top rows. Non-clickable placeholders fill slot 1, slot 2 and the
     * sourceType-3 slot. Each clickable source item then replaces one: sourceType 3 takes the
     * third slot whatever its sortOrder, otherwise sortOrder 1 or 2 picks the slot, and a later
     * match overwrites an earlier one. Example: [A clickable, type 1, order 2; B clickable, type
     * 3, order 0] gives [placeholder 1, A, B], with B's order set to 3. B shows only when the
     * switch is 1. A null input returns the bare placeholders.
     */
    private fun buildDisplayList(addrList: List<SearchResultItem>?): List<SearchResultItem> {
        var source = addrList ?: ArrayList()
        val target: MutableList<SearchResultItem> = ArrayList()

        var newItem = SearchResultItem().apply {
            sourceType = 4
            isClickable = false
            sortOrder = 1
        }
        var homeItem = SearchResultItem().apply {
            sourceType = 4
            isClickable = false
            sortOrder = 2
        }
        var companyItem = SearchResultItem().apply {
            sourceType = 3
            isClickable = false
            sortOrder = 3
        }

        for (i in source.indices) {
            val addrItem = source[i]
            val type = addrItem.sortOrder
            if (addrItem.isClickable) {
                if (addrItem.sourceType == 3) {
                    companyItem = addrItem
                    // Changes the caller's own item, so the top-row type check in getItemViewType
                    // sees sortOrder 3 for it.
                    addrItem.sortOrder = 3
                } else {
                    when (type) {
                        1 -> newItem = addrItem
                        2 -> homeItem = addrItem
                    }
                }
            }
        }

        target.add(newItem)
        target.add(homeItem)

        // With no config, or any switch value other than 1, the result has only two rows.
        val config = appInstance?.appConfig
        if (config != null && config.getShopAddressSwitch() == 1) {
            target.add(companyItem)
        }
        return target
    }

    /**
     * Runs only while some row is open. A MOVE is returned as handled without calling super, so
     * neither the list nor its rows see it and the list does not scroll. An UP or CANCEL over a
     * different child than the one pressed is also swallowed after the pressed state is cleared,
     * so no row receives a click the finger left. With nothing open, every event passes straight
     * to super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // 存在展开项时，抬起位置与按下位置不在同一子项则拦截事件
        if (!isNoneSelected()) {
            val action = ev.actionMasked and 0xff
            when (action) {
                MotionEvent.ACTION_DOWN -> {
                    downChildIndex = childIndexAt(ev.x.toInt(), ev.y.toInt())
                    return super.dispatchTouchEvent(ev)
                }

                MotionEvent.ACTION_MOVE -> return true
                // The 3 here is the value of MotionEvent.ACTION_CANCEL.
                MotionEvent.ACTION_UP, 3 -> { // ACTION_CANCEL
                    // Example: pressed on child 2 and lifted on child 4, or lifted outside every
                    // child (-1), so the event is swallowed.
                    if (childIndexAt(ev.x.toInt(), ev.y.toInt()) != downChildIndex) {
                        setPressed(false)
                        invalidate()
                        return true
                    }
                    return super.dispatchTouchEvent(ev)
                }
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun setCurrentEditState(state: Int) {
        currentEditState = state
    }

    /**
     * A null list returns with nothing changed. Page 1 throws away the old rows and rebuilds the
     * top rows. Every page then appends the qualifying items, and only page 1 can add the
     * empty-state row. The rebind does not animate.
     */
    fun setData(addrList: List<SearchResultItem>?, page: Int) {
        if (addrList == null) {
            return
        }
        if (page == 1) {
            mList.clear()
            mList.addAll(buildDisplayList(addrList))
        }

        var selectSourceEmpty = false

        // 查询可选公共地址，固定位置
        for (addr in addrList) {
            // Items already placed in a top slot have sortOrder 1, 2 or 3, so this sortOrder 0
            // test never adds them a second time.
            if (addr.sourceType == 4 || addr.sourceType == 1) {
                if (addr.sortOrder == 0) {
                    selectSourceEmpty = true
                    mList.add(addr)
                }
            }
        }

        // Example: page 1 with only a home address gives the top rows followed by a sortOrder -2
        // row, which getItemViewType maps to VIEW_TYPE_EMPTY.
        if (!selectSourceEmpty && page == 1) {
            mList.add(SearchResultItem().apply {
                sortOrder = -2
                isClickable = false
            })
        }
        refresh(false)
    }

    /**
     * 收起所有展开的条目
     */
    fun cancelSelection(needAnimate: Boolean) {
        // Returning early avoids an adapter notify when no row is open.
        if (isNoneSelected()) {
            return
        }
        for (itemAddress in mList) {
            itemAddress.isMultiStop = false
        }
        refresh(needAnimate)
    }

    /**
     * Unlike cancelSelection, this always notifies and always animates. It runs on every row close
     * and on touches while a row is open.
     */
    fun updateEditMode(isEditMode: Boolean) {
        editMode = isEditMode
        // 更新编辑状态后，把所有的MultiStop置为false
        for (addressItem in mList) {
            addressItem.isMultiStop = false
        }

        refresh(true)
    }

    /**
     * 没有展开任何条目时返回true
     */
    fun isNoneSelected(): Boolean {
        var result = true
        for (itemAddress in mList) {
            if (itemAddress.isMultiStop) {
                result = false
            }
        }
        return result
    }

    fun refresh(setOpen: Boolean) {
        // The bind methods read this flag during the rebind that notifyDataSetChanged triggers.
        needsAnimate = setOpen
        addressAdapter?.notifyDataSetChanged()
    }

    /**
     * Checks children from last to first, so the child drawn on top wins when hit rects overlap.
     * Children that are not VISIBLE are skipped. getHitRect gives the child's bounds in this
     * view's coordinates, which is the space of the event's x and y.
     */
    fun childIndexAt(x: Int, y: Int): Int {
        var childRect = hitRect
        if (childRect == null) {
            childRect = Rect().also { hitRect = it }
        }
        for (i in childCount - 1 downTo 0) {
            val child = getChildAt(i)
            if (child.visibility == View.VISIBLE) {
                child.getHitRect(childRect)
                if (childRect.contains(x, y)) {
                    return i
                }
            }
        }
        return -1
    }

    /**
     * Serves mList as list rows and acts as the only click, long-click, touch and swipe listener
     * for all of them. Handlers find the row and action through the map tags written by
     * setTagInfo.
     */
    inner class AddressAdapter : BaseAdapter(), View.OnClickListener, SwipeDeleteLayout.SwipeListener,
        View.OnLongClickListener, View.OnTouchListener {
        /**
         * Total measured height of the top rows bound since position 0 was last bound. The empty
         * row uses it to fill the remaining height, which depends on the top rows being bound
         * first in the same pass.
         */
        private var topHeight = 0

        override fun getCount(): Int {
            return mList.size
        }

        /**
         * Returns the position itself, not the SearchResultItem.
         */
        override fun getItem(position: Int): Any {
            return position
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        /**
         * Only types 0, 2 and 3 are used. BaseAdapter needs every type to be less than this count.
         */
        override fun getViewTypeCount(): Int {
            return 4
        }

        override fun getItemViewType(position: Int): Int {
            // Example: sortOrder 3 gives a top row, -2 gives the empty row, and 0 or any other
            // value gives a bottom row.
            return when (mList[position].sortOrder) {
                1, 2, 3 -> VIEW_TYPE_TOP
                -2 -> VIEW_TYPE_EMPTY
                else -> VIEW_TYPE_BOTTOM
            }
        }

        override fun getView(position: Int, v: View?, parent: ViewGroup): View {
            var convertView = v
            val type = getItemViewType(position)
            // Binding position 0 starts a new pass, so the height total starts again from zero.
            if (position == 0) {
                topHeight = 0
            }
            when (type) {
                VIEW_TYPE_TOP -> {
                    // A recycled view with no tag is thrown away and a fresh layout is inflated.
                    if (convertView == null || convertView.tag == null) {
                        convertView =
                            LayoutInflater.from(hostContext).inflate(R.layout.my_address_top_item_view, null)
                    }
                    bindTopItem(position, convertView!!)
                    // A MeasureSpec of 0 means UNSPECIFIED, so this measures the row at its
                    // natural height for the topHeight total.
                    convertView.measure(0, 0)
                    topHeight += convertView.measuredHeight
                }

                VIEW_TYPE_EMPTY -> {
                    if (convertView == null) {
                        convertView =
                            LayoutInflater.from(hostContext).inflate(R.layout.empty_common_address_list_view, null)
                    }

                    val listHeight = parent.height
                    var listViewHeight = listHeight - topHeight
                    // Example: a 1200px list with 400px of top rows gives 800. With 1150px of top
                    // rows the 50 is raised to 135dp in pixels.
                    listViewHeight = listViewHeight.coerceAtLeast(DensityUtil.dip2px(hostContext, 135.0f))
                    // Layout params are replaced only when the height changes. A freshly inflated
                    // view has height 0, so it always gets them.
                    if (convertView!!.height != listViewHeight) {
                        val layoutParams =
                            AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, listViewHeight)
                        convertView.layoutParams = layoutParams
                    }
                }

                else -> {
                    if (convertView == null || convertView.tag == null) {
                        convertView = LayoutInflater.from(hostContext)
                            .inflate(R.layout.my_address_bottom_item_view, null)
                    }
                    bindBottomItem(position, convertView!!)
                }
            }

            return convertView!!
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun bindTopItem(position: Int, v: View) {

            // 获取数据
            val searchResultItem = mList[position]

            val leftIcon = ViewHolderUtil.get(v, R.id.left_icon)
            val addressTitleText = ViewHolderUtil.get(v, R.id.address_title) as TextView
            val addressDetailText = ViewHolderUtil.get(v, R.id.phone) as TextView
            val editButton = ViewHolderUtil.get(v, R.id.editView)
            val swipeDeleteLayout = ViewHolderUtil.get(v, R.id.swipeDeleteLayout) as SwipeDeleteLayout

            val itemFront = ViewHolderUtil.get(v, R.id.item_front) as LinearLayout
            itemFront.setOnClickListener(this)
            itemFront.setOnLongClickListener(this)
            itemFront.setOnTouchListener(this)
            // Type 0 marks a body tap and type 1 a delete, the same values as CLICK_TYPE_ITEM and
            // CLICK_TYPE_DELETE.
            setTagInfo(itemFront, position, 0)
            val rightDelButton = ViewHolderUtil.get(v, R.id.right_delete_view) as Button
            rightDelButton.setOnClickListener(this)
            setTagInfo(rightDelButton, position, 1)
            // onOpen reads the row position from the swipe layout's own tag.
            setTagInfo(swipeDeleteLayout, position, 1)
            swipeDeleteLayout.setSwipeLayoutListener(this)
            if (!searchResultItem.isMultiStop) {
                // A closed layout is not closed again, but an open request is always passed on.
                if (swipeDeleteLayout.getStatus() != SwipeDeleteLayout.SwipeStatus.Close) {
                    swipeDeleteLayout.close(needsAnimate)
                }
            } else {
                swipeDeleteLayout.open(needsAnimate)
            }
            if (searchResultItem.sourceType == 3) {
                swipeDeleteLayout.setEditMode(true)
            } else {
                swipeDeleteLayout.setEditMode(editMode)
            }

            // 详细地址 电话
            addressDetailText.visibility = View.GONE

            // 设置图标、编辑按钮、可点击
            if (searchResultItem.isExpandable) {
                editButton.visibility = View.GONE
                if (searchResultItem.isVisible) {
                    leftIcon.setBackgroundResource(R.drawable.dialog_item_selected_icon_small)
                } else {
                    leftIcon.setBackgroundResource(R.drawable.dialog_item_unselected_icon_small)
                }
            } else {
                // currentEditState applies only to non-expandable top rows. bindBottomItem always
                // shows the edit button for them.
                if (currentEditState == 0) {
                    editButton.visibility = View.GONE
                } else {
                    editButton.visibility = View.VISIBLE
                }
                leftIcon.setBackgroundResource(IconUtil.getAddressIcon(searchResultItem))
            }
            // The title joins name and district with two spaces, leaving out any empty part.
            // Example: name "A" with an empty district gives "A".
            if (searchResultItem.isClickable) {
                // 地址、电话都有值则显示
                // 地址
                val addressTitleBuffer = StringBuffer()
                if (!TextUtils.isEmpty(searchResultItem.name)) {
                    addressTitleBuffer.append(searchResultItem.name)
                }

                if (!TextUtils.isEmpty(searchResultItem.district)) {
                    if (!TextUtils.isEmpty(addressTitleBuffer.toString())) {
                        addressTitleBuffer.append("  ")
                    }
                    addressTitleBuffer.append(searchResultItem.district)
                }
                if (!TextUtils.isEmpty(addressTitleBuffer.toString())) {
                    addressTitleText.visibility = View.VISIBLE
                    addressTitleText.text = addressTitleBuffer.toString()
                }

                // 电话
                val phoneBuffer = StringBuffer()
                if (!TextUtils.isEmpty(searchResultItem.tagText)) {
                    phoneBuffer.append(searchResultItem.tagText)
                }
                if (!TextUtils.isEmpty(searchResultItem.uid)) {
                    if (!TextUtils.isEmpty(phoneBuffer.toString())) {
                        phoneBuffer.append("  ")
                    }
                    phoneBuffer.append(searchResultItem.uid)
                }
                if (!TextUtils.isEmpty(phoneBuffer.toString())) {
                    addressDetailText.visibility = View.VISIBLE
                    addressDetailText.text = phoneBuffer.toString()
                }
            } else {
                // Any sortOrder other than 1 and 2, in practice the slot-3 row, gets the third
                // hint.
                when (searchResultItem.sortOrder) {
                    1 -> {
                        addressTitleText.text = ""
                        addressTitleText.hint = "添加家的地址"
                    }

                    2 -> {
                        addressTitleText.text = ""
                        addressTitleText.hint = "添加公司地址"
                    }

                    else -> {
                        addressTitleText.text = ""
                        addressTitleText.hint = "添加店铺地址"
                    }
                }
            }
        }

        /**
         * Writes a new map each time a row is bound, replacing the view's tag. The handlers read
         * its "Position" and "Type" keys.
         */
        fun setTagInfo(v: View, position: Int, type: Int) {
            val tag: MutableMap<String, Int> = HashMap()
            tag["Position"] = position
            tag["Type"] = type
            v.tag = tag
        }

        override fun onStartOpen(layout: SwipeDeleteLayout?) {
        }

        override fun onStartClose(layout: SwipeDeleteLayout?) {

        }

        /**
         * Sends state 2 and then marks as open only the item equal to the opened row's item,
         * clearing every other flag. The rebind then closes any other open row. A missing position
         * counts as 0. A wrong tag or an index out of range is caught and printed, and the flags
         * stay unchanged.
         */
        override fun onOpen(layout: SwipeDeleteLayout?) {
            onChangeEditedStateListener?.onEditedStateChanged(2)

            try {
                val tag = layout?.tag as MutableMap<String, Int>?
                var position = tag!!["Position"]
                if (position == null) {
                    position = 0
                }
                val wanted = mList[position]
                for (addressTab in mList) {
                    addressTab.isMultiStop = addressTab == wanted
                }
                notifyDataSetChanged()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        override fun onClose(swipeLayout: SwipeDeleteLayout?) {
            // updateEditMode clears every flag, so closing one row closes them all with animation.
            // After it, isNoneSelected is true.
            this@MyAddressListView.updateEditMode(false)
            // 没有正在编辑的地址时
            if (isNoneSelected() && onChangeEditedStateListener != null) {
                onChangeEditedStateListener!!.onEditedStateChanged(-1)
            }
            // Turns animation off so later rebinds snap rows into place.
            needsAnimate = false
        }

        /**
         * The "Type" tag picks the action. 0 calls onItemClick, 1 goes through the delete check, 4
         * calls onCollect and 5 calls onCancelCollect. Other values do nothing. A missing position
         * counts as 0, and exceptions are caught and printed.
         */
        override fun onClick(v: View) {
            try {
                val tag = v.tag as MutableMap<String, Int>?
                val clickType = tag!!["Type"]
                var clickAddrIndex = tag["Position"]
                if (clickAddrIndex == null) {
                    clickAddrIndex = 0
                }
                // item整个正文
                if (clickType != null && clickType == 0) {
                    if (onAddrOperatorListener != null) {
                        onAddrOperatorListener!!.onItemClick(clickAddrIndex)
                    }
                    // 删除
                } else if (clickType != null && clickType == 1) {
                    // Delete only reaches the listener for items that hold an address (clickable).
                    // A placeholder row shows a toast and open rows close.
                    val searchResultItem = mList[clickAddrIndex]
                    if (!searchResultItem.isClickable) {
                        ToastUtils.showToast(hostContext, "当前地址没有数据，不能删除")
                        this@MyAddressListView.cancelSelection(true)
                    } else {
                        if (onAddrOperatorListener != null) {
                            // The type argument is always 2 here, whichever row was deleted.
                            onAddrOperatorListener!!.onDelete(2, clickAddrIndex)
                        }
                    }
                    // 编辑
                } else if (clickType != null && clickType == 4) {
                    if (onAddrOperatorListener != null) {
                        onAddrOperatorListener!!.onCollect(v, clickAddrIndex)
                    }
                } else if (clickType != null && clickType == 5) {
                    if (onAddrOperatorListener != null) {
                        onAddrOperatorListener!!.onCancelCollect(v, clickAddrIndex)
                    }
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }
        }

        /**
         * Only body views (type 0) are reported. Returning false leaves the long press unhandled,
         * so the platform may still deliver a click when the finger lifts.
         */
        override fun onLongClick(v: View): Boolean {
            try {
                val tag = v.tag as MutableMap<String, Int>?
                val clickType: Int? = tag!!["Type"]
                var clickAddrIndex = tag["Position"]
                if (clickAddrIndex == null) {
                    clickAddrIndex = 0
                }
                // item整个正文
                if (clickType != null && clickType == 0) {
                    if (onAddrOperatorListener != null) {
                        onAddrOperatorListener!!.onItemLongClick(clickAddrIndex)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouch(v: View, event: MotionEvent): Boolean {
            // 触摸是自己的移动或松开事件时
            if (event.action == MotionEvent.ACTION_MOVE || event.action == MotionEvent.ACTION_UP
                || event.action == MotionEvent.ACTION_CANCEL
            ) {
                // 有展开项时收起全部并进入编辑状态
                if (!this@MyAddressListView.isNoneSelected()) {
                    // updateEditMode clears every open flag and turns edit mode on for all rows.
                    this@MyAddressListView.updateEditMode(true)
                }
            }
            // Returning false lets the row go on with its own click and long-click handling.
            return false
        }

        override fun onHandRelease(layout: SwipeDeleteLayout?) {
        }

        @SuppressLint("ClickableViewAccessibility")
        private fun bindBottomItem(position: Int, v: View) {
            // 获取数据
            val searchResultItem = mList[position]

            val leftIcon = ViewHolderUtil.get(v, R.id.left_icon)
            val addressTitleText = ViewHolderUtil.get(v, R.id.address_title) as TextView
            val addressDetailText = ViewHolderUtil.get(v, R.id.phone) as TextView
            val editButton = ViewHolderUtil.get(v, R.id.editView)
            val swipeDeleteLayout = ViewHolderUtil.get(v, R.id.swipeDeleteLayout) as SwipeDeleteLayout

            if (position == this@MyAddressListView.mList.size - 1 && searchResultItem.isExpandable) {
                val bottomPadding = hostContext.resources.getDimensionPixelOffset(R.dimen.content_70dp)
                // Padding is reset in the else branch, so a recycled last-row view does not keep
                // the extra space.
                v.setPadding(0, 0, 0, bottomPadding)
            } else {
                v.setPadding(0, 0, 0, 0)
            }

            if (searchResultItem.isExpandable) {
                editButton.visibility = View.GONE
                if (searchResultItem.isVisible) {
                    leftIcon.setBackgroundResource(R.drawable.dialog_item_selected_icon_small)
                } else {
                    leftIcon.setBackgroundResource(R.drawable.dialog_item_unselected_icon_small)
                }
            } else {
                editButton.visibility = View.VISIBLE
                leftIcon.setBackgroundResource(IconUtil.getAddressIcon(searchResultItem))
            }

            // 地址
            val addressTitleBuffer = StringBuffer()
            if (!TextUtils.isEmpty(searchResultItem.name)) {
                addressTitleBuffer.append(searchResultItem.name)
            }

            // A district made only of whitespace is skipped, but a district that passes is
            // appended untrimmed.
            if (!TextUtils.isEmpty(searchResultItem.district?.trim { it <= ' ' })) {
                if (!TextUtils.isEmpty(addressTitleBuffer.toString())) {
                    addressTitleBuffer.append("  ")
                }
                addressTitleBuffer.append(searchResultItem.district)
            }

            addressTitleText.text = addressTitleBuffer.toString()

            // 电话

            val phoneBuffer = StringBuffer()
            if (!TextUtils.isEmpty(searchResultItem.tagText)) {
                phoneBuffer.append(searchResultItem.tagText)
            }
            if (!TextUtils.isEmpty(searchResultItem.uid)) {
                if (!TextUtils.isEmpty(phoneBuffer.toString())) {
                    phoneBuffer.append("  ")
                }
                phoneBuffer.append(searchResultItem.uid)

            }
            addressDetailText.text = phoneBuffer.toString()

            val itemFront = ViewHolderUtil.get(v, R.id.item_front) as LinearLayout
            itemFront.setOnClickListener(this)
            itemFront.setOnLongClickListener(this)
            itemFront.setOnTouchListener(this)
            setTagInfo(itemFront, position, 0)
            val rightDelButton = ViewHolderUtil.get(v, R.id.right_delete_view) as Button
            rightDelButton.setOnClickListener(this)
            setTagInfo(rightDelButton, position, 1)
            setTagInfo(swipeDeleteLayout, position, 1)
            swipeDeleteLayout.setSwipeLayoutListener(this)
            if (!searchResultItem.isMultiStop) {
                if (swipeDeleteLayout.getStatus() != SwipeDeleteLayout.SwipeStatus.Close) {
                    swipeDeleteLayout.close(needsAnimate)
                }
            } else {
                swipeDeleteLayout.open(needsAnimate)
            }
            swipeDeleteLayout.setEditMode(editMode)
        }

    }

    /**
     * This class sends only 2 (a row opened) and -1 (no row left open).
     */
    interface OnChangeEditedStateListener {
        fun onEditedStateChanged(state: Int)
    }

    /**
     * Every position is an index into mList and counts the top rows, so position 0 is the first
     * top row.
     */
    interface OnAddrOperatorListener {
        fun onItemClick(position: Int)
        fun onItemLongClick(position: Int)
        fun onDelete(type: Int, position: Int)
        fun onCollect(view: View?, position: Int)
        fun onCancelCollect(view: View?, position: Int)
    }

    companion object {
        // 列表条目类型
        private const val VIEW_TYPE_TOP = 0
        /**
         * Values stay below getViewTypeCount, as the adapter requires.
         */
        private const val VIEW_TYPE_BOTTOM = 2
        private const val VIEW_TYPE_EMPTY = 3

        // 点击事件类型
        const val CLICK_TYPE_ITEM = 0
        const val CLICK_TYPE_DELETE = 1
        const val CLICK_TYPE_EDIT = 4
        const val CLICK_TYPE_ITEM_VIEW = 5
    }
}
