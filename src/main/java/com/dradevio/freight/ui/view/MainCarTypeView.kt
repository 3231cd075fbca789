/*
 * Shows a horizontal, scrollable row of transport names and highlights the selected one. Data
 * arrives through setTransports (the edit-mode samples) or through bindData, which observes the
 * transport list and the selected index with the hosting context as lifecycle owner. Each list
 * update rebuilds every item view and tags it with its position. A selection update resizes the
 * texts and schedules a centring scroll. A click reads the tag back and reports the position
 * through onMenuItemClick, leaving the selection itself to whoever updates the selected index.
 */
package com.dradevio.freight.ui.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import com.dradevio.freight.bean.FreightTransport
import com.dradevio.freight.ui.R
import com.dradevio.view.MarkerTextView
import com.dradevio.view.SpaceScrollView
import freightdata.FreightEnterData
import log.Log2

class MainCarTypeView : FrameLayout, View.OnClickListener {

    /**
     * Kept so that renderMenu can inflate items later; it is assigned in init before anything
     * reads it.
     */
    private lateinit var context: Context
    private var orderView: LinearLayout? = null
    private var menuScroll: SpaceScrollView? = null

    /**
     * The position last applied by selectItem; scrollToCurrent reads it only when the delayed
     * scroll runs.
     */
    var currentIndex = 0
    /**
     * Item views in position order, so index i here pairs with tag i.
     */
    private val itemViews = mutableListOf<ViewGroup>()
    private val transports = mutableListOf<FreightTransport>()

    var onMenuItemClick: ((Int) -> Unit)? = null

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        this.context = context
        LayoutInflater.from(context).inflate(R.layout.view_main_order_enter, this)

        orderView = findViewById(R.id.home_order_view)
        menuScroll = findViewById(R.id.home_menu_scroll)

        // Only in the layout preview: three sample transports are rendered so the editor shows
        // items.
        if (isInEditMode) {
            val list = mutableListOf<FreightTransport>()
            list.add(FreightTransport().apply { transportName = "微面" })
            list.add(FreightTransport().apply { transportName = "小面包" })
            list.add(FreightTransport().apply { transportName = "依维柯" })
            setTransports(list)
        }
    }

    fun bindData(data: FreightEnterData) {
        // If the context is not a LifecycleOwner, nothing is observed and the view keeps its
        // current content.
        val owner = context as? LifecycleOwner ?: return
        data.transports.observe(owner) { list ->
            setTransports(list)
        }
        // data.animated is read at each emission, so it applies to that selection change only.
        data.selectedIndex.observe(owner) { index ->
            selectItem(index, data.animated)
        }
    }

    private fun scheduleScroll(delay: Int, animated: Boolean) {
        // Running later, after a layout pass, lets the item report its real left and
        // measuredWidth.
        postDelayed({ scrollToCurrent(animated) }, delay.toLong())
    }

    // Scrolls the menu so that the selected item ends up centred in this view
    private fun scrollToCurrent(animated: Boolean) {
        // An index past the list, for example with no items, skips the scroll.
        if (currentIndex >= itemViews.size) return
        try {
            val v = itemViews[currentIndex]
            // Item centre plus the scroll view's right margin, minus half this view's width: left
            // 300, width 100, margin 20, view width 400 gives 300 + 50 + 20 − 200 = 170.
            val x = v.left + v.measuredWidth / 2 + (menuScroll?.layoutParams as FrameLayout.LayoutParams).rightMargin - width / 2
            if (animated) {
                menuScroll?.smoothScrollTo(x, 0)
            } else {
                menuScroll?.scrollTo(x, 0)
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    private fun selectItem(index: Int, animated: Boolean) {
        val count = itemViews.size
        // An index outside 0 until count matches no item, so every item is styled as unselected
        // and no scroll is scheduled.
        for (i in 0 until count) {
            val group = orderView?.findViewWithTag<ViewGroup>(i) ?: itemViews[index]
            val child = group.getChildAt(0)
            // An item whose first child is not a MarkerTextView is neither resized nor toggled.
            if (child is MarkerTextView) {
                if (i == index) {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                    group.isSelected = true
                    scheduleScroll(100, animated)
                } else {
                    child.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                    group.isSelected = false
                }
            }
        }
        // Stored even when no item matched.
        currentIndex = index
    }

    private fun setTransports(list: List<FreightTransport>) {
        transports.clear()
        transports.addAll(list)
        renderMenu()
    }

    private fun renderMenu() {
        Log2.print("UpdateMenuView 业务刷新了~")
        // The rebuild drops all selection styling until selectItem runs again.
        orderView?.removeAllViews()
        itemViews.clear()

        var param = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        val count = transports.size
        for (i in 0 until count) {
            // Inflated without a parent, so its layout comes from param when it is added.
            val view = LayoutInflater.from(context).inflate(R.layout.item_order_enter, null)
            view.tag = i
            view.setOnClickListener(this)
            val transport = transports[i]
            val title = view.findViewById<MarkerTextView>(R.id.item_home_order_title)
            title.text = transport.transportName
            title.setMarkerDrawable(null)
            orderView?.addView(view, param)
            // Only views found again by their tag are kept in itemViews.
            val vec = orderView?.findViewWithTag<ViewGroup>(i)
            if (vec != null) {
                itemViews.add(vec)
            }
        }
    }

    /**
     * Empties the backing list only; the items on screen stay until the next render.
     */
    fun clearTransports() {
        transports.clear()
    }

    override fun onClick(v: View) {
        val index = try {
            // A tag that is not an Int falls back to index 0.
            v.tag as Int
        } catch (ex: Exception) {
            ex.printStackTrace()
            0
        }
        onMenuItemClick?.invoke(index)
    }
}
