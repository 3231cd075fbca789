/*
 * Horizontal row of tabs, one per ShopTab, with selection tracked through each child view's
 * isSelected flag. setItems marks the first tab. A tap on an unselected tab moves the mark to it
 * and forwards the tap to childOnItemClick. getCurrentTabItem maps the marked child back to its
 * ShopTab through the Int stored in the child's tag.
 */
package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.milanix.paotui.customer.model.ShopTab
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.ui.R
import com.dradevio.view.DynamicView

class BuyMiddleHotShopTabView(context: Context, attrs: AttributeSet?) :
    DynamicView<ShopTab>(context, attrs) {
    /**
     * Receives only taps that change the selection. Taps on the already selected tab are not
     * forwarded.
     */
    var childOnItemClick: DynamicView.OnItemClickListener<ShopTab>? = null

    init {
        onItemClick = object : DynamicView.OnItemClickListener<ShopTab> {
            override fun onItemClick(position: Int, item: View, view: DynamicView<ShopTab>) {
                if (!item.isSelected) {// 当前选中条目不进行重新回调
                    // 将其他的条目进行取消选中操作
                    val childCount = getChildCount()
                    var child: View?
                    for (i in 0 until childCount) {
                        child = getChildAt(i)
                        if (child != null && child.isSelected) {
                            child.isSelected = false
                            // Clears only the first selected child found, since the tap handler
                            // marks one child at a time.
                            break
                        }
                    }
                    item.isSelected = true
                    childOnItemClick?.onItemClick(position, item, this@BuyMiddleHotShopTabView)
                }
            }
        }
        orientation = HORIZONTAL
    }

    /**
     * After every rebind the first tab is marked selected, so the selection returns to tab 0
     * whatever was chosen before. With no children nothing is marked.
     */
    override fun setItems(items: List<ShopTab>?) {
        super.setItems(items)
        if (childCount > 0) {
            val childAt = getChildAt(0)
            childAt?.let {
                it.isSelected = true
            }
        }
    }

    /**
     * Returns the ShopTab of the first selected child. If no child is selected, or its tag is not
     * an Int, id stays -1 and the result is whatever findItemByTag gives for -1.
     */
    fun getCurrentTabItem(): ShopTab? {
        var id = -1
        // 查找当前被选中的对象
        val childCount = getChildCount()
        var child: View?
        for (i in 0 until childCount) {
            child = getChildAt(i)
            child?.let {
                if (it.isSelected) {
                    try {
                        id = it.tag as Int
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    return findItemByTag(id)
                }
            }

        }
        return findItemByTag(id)
    }

    /**
     * Builds a FrameLayout holding a single TextView, and bindItemView relies on that TextView
     * being child 0. The background and text colour are selector resources, and they follow the
     * selected flag that the container passes down to the TextView.
     */
    override fun createItemView(inflater: LayoutInflater, tag: ShopTab): View {
        val container = FrameLayout(context).apply {
            val textView = TextView(context).apply {
                setBackgroundResource(R.drawable.color_select_c1c1c1_ff8b03_45dp)
                setTextColor(
                    ResourceUtils.getColorStateList(
                        context,
                        R.color.color_selector_ffffff_666666
                    )
                )
                val left =
                    resources.getDimensionPixelSize(com.dradevio.net.R.dimen.content_10dp)
                val bottom =
                    resources.getDimensionPixelSize(R.dimen.content_3dp)
                val top =
                    resources.getDimensionPixelSize(com.dradevio.net.R.dimen.content_2dp)
                setPadding(left, top, left, bottom)
            }
            addView(textView)
            // Right padding on the container spaces the tabs apart without stretching the
            // TextView's own background.
            setPadding(
                0,
                0,
                resources.getDimensionPixelSize(com.dradevio.net.R.dimen.content_10dp),
                0
            )
        }
        return container
    }

    override fun bindItemView(root: View, tag: ShopTab) {
        // These casts assume the view came from createItemView.
        val container = root as FrameLayout
        val textView = container.getChildAt(0) as TextView
        textView.text = tag.name
    }
}
