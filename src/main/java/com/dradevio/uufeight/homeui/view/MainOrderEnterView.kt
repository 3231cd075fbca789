/*
 * Shows a horizontal strip of order-entry menu items, builds one inflated item view per
 * OrderEnterBean inside a scrollable container, and highlights one item. Data comes from bindData,
 * which observes the list and the selected index from MainOrderData, or from sample entries in
 * layout preview. Each item's tag is its position. Clicks report that position through
 * onMenuItemClick, and selection uses it to find the view again. currentIndex survives list
 * refreshes, and highlighting schedules a delayed scroll that reads it.
 */
package com.dradevio.uufeight.homeui.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.uufeight.homeui.bean.MainOrderData
import com.dradevio.uufreight.base.homeui.R
import com.dradevio.uufreight.bean.model.OrderEnterBean
import com.dradevio.utils.MarkerImageTarget
import com.dradevio.view.MarkerTextView
import com.dradevio.view.SpaceScrollView
import log.Log2

class MainOrderEnterView : FrameLayout, View.OnClickListener {
    private var orderContainer: LinearLayout? = null
    private var menuScroll: SpaceScrollView? = null
    /**
     * Item views in position order, filled only by refreshMenuViews; scrollToCurrent indexes into
     * it with currentIndex.
     */
    private val menuItemViews = mutableListOf<ViewGroup>()
    /**
     * Backing data for the items, replaced as a whole by setOrderEnterList.
     */
    private val orderEnterItems = mutableListOf<OrderEnterBean>()
    /**
     * Position of the highlighted item; it is kept across list refreshes and read later by the
     * delayed scroll.
     */
    var currentIndex = 0
    /**
     * Receives the tapped item's position; a click does not change the highlight inside this view.
     */
    var onMenuItemClick: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        init(context, attributeSet)
    }

    private fun init(context: Context, attributeSet: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.uufreight_view_main_order_enter, this)
        orderContainer = findViewById(R.id.home_order_view)
        menuScroll = findViewById(R.id.home_menu_scroll)
        // Only in the layout editor preview, the strip is filled with three sample entries so the
        // layout shows content.
        if (isInEditMode) {
            val itemList = mutableListOf<OrderEnterBean>()
            val item1 = OrderEnterBean().apply {
                setType(0)
                setTitle("帮我送")
            }
            val item2 = OrderEnterBean().apply {
                setType(3)
                setTitle("帮我取")
            }
            val item3 = OrderEnterBean().apply {
                setType(1)
                setTitle("帮我买")
            }
            itemList.add(item1)
            itemList.add(item2)
            itemList.add(item3)
            setOrderEnterList(itemList)
        }
    }

    /**
     * The lambda reads currentIndex when it runs, not when it is posted, and the delay lets
     * pending layout run before positions are measured.
     */
    private fun scheduleScroll(delay: Int, needCenter: Boolean) {
        postDelayed({ scrollToCurrent(needCenter) }, delay.toLong())
    }

    /**
     * 将当前选中项滚动到中间位置
     */
    private fun scrollToCurrent(needCenter: Boolean) {
        // An index past the last item view, including when there are no items, leaves the scroll
        // position unchanged.
        if (currentIndex >= menuItemViews.size) {
            return
        }
        try {
            val targetView = menuItemViews[currentIndex]
            val centerPos = targetView.left + targetView.measuredWidth / 2
            // The cast expects the scroller's params to be FrameLayout params; any exception in
            // this block is caught and only printed.
            val layoutParams = menuScroll?.getLayoutParams() as FrameLayout.LayoutParams
            // Puts the item's centre at mid-view, shifted by the scroller's right margin: left
            // 300, measured width 100, right margin 20 and view width 400 give 350 + 20 - 200 =
            // 170.
            val needScroll = centerPos + layoutParams.rightMargin - width / 2
            // needCenter chooses an animated scroll; otherwise the jump is immediate.
            if (needCenter) {
                menuScroll?.smoothScrollTo(needScroll, 0)
            } else {
                menuScroll?.scrollTo(needScroll, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun selectMenuItem(index: Int, needCenter: Boolean) {
        for (i in 0 until menuItemViews.size) {
            // Each item view is looked up in the container by its position tag.
            val viewByTag = orderContainer?.findViewWithTag<ViewGroup?>(i) ?: menuItemViews[index]
            val menuItemView = viewByTag.getChildAt(0)
            // Items whose first child is not a MarkerTextView are neither resized nor marked.
            if (menuItemView is MarkerTextView) {
                // The chosen item gets 16dp text and the selected state, and the others get 14dp
                // and are unselected; only the chosen one schedules a scroll 100 ms later.
                if (i == index) {
                    menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f)
                    viewByTag.isSelected = true
                    scheduleScroll(100, needCenter)
                } else {
                    menuItemView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f)
                    viewByTag.isSelected = false
                }
            }
        }
        // Assigned after the loop, but the posted scroll runs later and so reads this new value.
        currentIndex = index
    }

    private fun refreshMenuViews() {
        Log2.debug("UpdateMenuView 业务刷新了~")
        // Every refresh removes and rebuilds all item views and empties the cached list before
        // refilling it.
        orderContainer?.removeAllViews()
        menuItemViews.clear()
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        for (i in 0 until orderEnterItems.size) {
            val menuItemView = LayoutInflater.from(context)
                .inflate(R.layout.uufreight_item_order_enter, null)
            // The tag is the item's position, read by onClick and by selectMenuItem.
            menuItemView.tag = i
            menuItemView.setOnClickListener(this)
            val orderType = orderEnterItems[i]
            val menuItemTextView = menuItemView.findViewById<View>(R.id.item_home_order_title)
                    as MarkerTextView
            menuItemTextView.text = orderType.getTitle()
            // A non-empty icon URL loads the image asynchronously into the text view's marker; a
            // null or empty URL clears the marker instead.
            if (!TextUtils.isEmpty(orderType.getIconUrl())) {
                ImageLoader.with(context).load(
                    MarkerImageTarget(menuItemTextView),
                    orderType.getIconUrl()
                )
            } else {
                menuItemTextView.setMarkerDrawable(null)
            }
            orderContainer?.addView(menuItemView, layoutParams)
            // The view is read back by tag and cached only if found, so menuItemViews follows the
            // order in which items were added.
            val addedMenuItemView = orderContainer?.findViewWithTag<ViewGroup?>(i)
            if (addedMenuItemView != null) {
                menuItemViews.add(addedMenuItemView)
            }
        }
    }

    private fun setOrderEnterList(list: List<OrderEnterBean>) {
        orderEnterItems.clear()
        orderEnterItems.addAll(list)
        refreshMenuViews()
        // The previous selection is reapplied without animation if it still fits the new list;
        // otherwise nothing is highlighted and currentIndex keeps its old value.
        if (currentIndex < menuItemViews.size) {
            selectMenuItem(currentIndex, false)
        }
    }

    fun bindData(mainOrderData: MainOrderData) {
        val context = this.getContext()
        // Observation follows the hosting context's lifecycle; if the context is not a
        // LifecycleOwner, nothing is bound and the strip receives no data.
        if (context is LifecycleOwner) {
            mainOrderData.getOrderEnterList().observe(
                context as LifecycleOwner,
                Observer { list -> this.setOrderEnterList(list) })
            // Each emitted index re-highlights the matching item, and isSmoothScroll is read at
            // that moment to choose smooth or instant scrolling.
            mainOrderData.getSelectedIndex().observe(
                context as LifecycleOwner,
                Observer { index -> this.selectMenuItem(index, mainOrderData.isSmoothScroll()) })
        }
    }

    fun clearItems() {
        // Only the data list is emptied; the existing item views stay on screen until the next
        // refresh.
        orderEnterItems.clear()
    }

    override fun onClick(view: View) {
        // A view whose tag is missing or not an Int reports position 0 after the exception is
        // printed.
        var index = 0
        try {
            val tag = view.tag
            index = tag as Int
        } catch (e: Exception) {
            e.printStackTrace()
        }
        onMenuItemClick?.invoke(index)
    }
}
