/*
 * Shows a row of selectable goods-type items built from a list of GoodType. The items either share
 * this horizontal LinearLayout by equal weights or sit inside a HorizontalScrollView. bind
 * rebuilds the item views and fills three parallel lists of views, their image views and the
 * types, kept in the same order so one index addresses all three. setSelect walks these lists to
 * mark one item selected, switch its image to selectedImageUrl, switch deselected items back to
 * imageUrl and notify the listener. init must set itemWidth and screenWidth before bind chooses a
 * layout.
 */
package com.milanix.paotui.customer.view

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.alvirel.common.ViewHolderUtil
import com.alvirel.view.NewGoodTypeView
import com.milanix.paotui.customer.R
import com.milanix.paotui.customer.model.GoodType
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.util.OrderTypeUtil

/**
 * 物品类型
 *
 */

@SuppressLint("InflateParams")
class OfficeGoodTypeViewGroup : LinearLayout,
    View.OnClickListener {
    //操作类型集合
    private val operationViews = ArrayList<View>()
    /**
     * Same order and size as operationViews; each entry is the operations_iv ImageView of the item
     * at that index.
     */
    private val operationImages = ArrayList<View>()

    /**
     * Copy of the last non-empty bound list; setSelect(View) reads it by the same index as
     * operationViews, so the two must always be refilled together.
     */
    private val goodTypes: MutableList<GoodType> = ArrayList()

    private var selectListener: NewGoodTypeView.GoodTypeSelectListener? = null
    private var itemWidth = 0
    private var screenWidth = 0
    private var context: Context? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context)
    }

    /**
     * 初始化View
     */
    private fun init(context: Context) {
        orientation = HORIZONTAL
        if (isInEditMode) return
        this.context = context
        itemWidth = context.resources.getDimensionPixelSize(R.dimen.office_goodtype_item_width)
        val screenSize = ViewHolderUtil.getScreenSize(context)
        if (screenSize.isNotEmpty()) {
            // Without a screen size, and in edit mode which returns earlier, screenWidth stays 0,
            // so any positive total item width takes the scrolling path in bind.
            screenWidth = screenSize[0]
        }
    }

    /**
     * 根据下标位置触发选择事件
     *
     * @param index
     */
    private fun setSelect(index: Int) {
        // An index past the end is ignored and nothing gets selected.
        if (index < operationViews.size) {
            setSelect(operationViews[index])
        }
    }

    /**
     * 绑定数据
     */
    fun bind(list: List<GoodType>?, selectedTypeBean: GoodType?, type: Int) {
        // Null or empty input returns before anything is cleared, so the previously bound items
        // stay on screen.
        if (list == null || list.isEmpty()) {
            return
        }
        goodTypes.clear()
        goodTypes.addAll(list)
        removeAllViews()
        operationViews.clear()
        operationImages.clear()
        var needResetWeight = false
        // Total width the items would need at itemWidth each; e.g. 5 items at 80 px need 400 px,
        // which is more than a 360 px screen.
        val children = list.size * itemWidth
        var llParams: LinearLayout.LayoutParams?
        var rootParent: HorizontalScrollView? = null
        var childRoot: LinearLayout? = null
        var childParams: LinearLayout.LayoutParams? = null
        // Items scroll when they overflow the screen or when the type is not a Uman type;
        // otherwise, e.g. 4 × 80 = 320 ≤ 360 for a Uman type, they share the width equally.
        if (children > screenWidth || !OrderTypeUtil.isUmanType(type)) {
            llParams = LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            llParams.rightMargin = DensityUtil.dp2px(context, 5f)
            rootParent = HorizontalScrollView(
                context
            )
            rootParent.isHorizontalScrollBarEnabled = false
            rootParent.overScrollMode = OVER_SCROLL_NEVER
            childRoot = LinearLayout(context)
            childRoot.orientation = HORIZONTAL
            childParams =
                LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        } else {
            // Each item gets width 0 and weight 1 against a sum equal to the count, so 4 items
            // take a quarter of the width each.
            weightSum = list.size.toFloat()
            llParams =
                LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT)
            llParams.weight = 1f
            needResetWeight = true
        }
        // Stays 0 when no id matches, so the first item is selected by default; with duplicate ids
        // the last match wins.
        var index = 0
        for (i in list.indices) {
            val goodType = list[i]
            val view: View
            if (OrderTypeUtil.isUmanType(type)) {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.fgb_office_goodtype_item_new, null)
            } else {
                view = LayoutInflater.from(context)
                    .inflate(R.layout.fgb_quick_operations_item_uman, null)
                (view.findViewById<View>(R.id.operations_tv) as TextView).text = goodType.name
            }
            val operationIv = view.findViewById<ImageView>(R.id.operations_iv)
            if (!TextUtils.isEmpty(goodType.imageUrl)) {
                ImageLoader.with(context).display(operationIv, goodType.imageUrl)
            }
            // Every item shares this listener; onClick passes the clicked view to setSelect(View).
            view.setOnClickListener(this)
            operationViews.add(view)
            operationImages.add(operationIv)
            if (selectedTypeBean != null && !TextUtils.isEmpty(selectedTypeBean.id) &&
                selectedTypeBean.id == goodType.id
            ) {
                index = i
            }
            if (needResetWeight) {
                addView(view, llParams)
            } else {
                childRoot?.addView(view, llParams)
            }
        }
        // 没有被weight参数列表，则在HorizontalScrollView布局中
        if (!needResetWeight) {
            // The scroll container is attached only after all items have been added to childRoot.
            rootParent?.addView(childRoot, childParams)
            addView(rootParent, childParams)
        }
        // The items were just inflated and are unselected, so this call changes state and fires
        // the listener once for the chosen item.
        setSelect(index)
    }

    override fun onClick(v: View) {
        setSelect(v)
    }

    /**
     * 操作事件类型选择事件
     */
    fun setOnGoodTypeSelectListener(listener: NewGoodTypeView.GoodTypeSelectListener?) {
        selectListener = listener
    }

    private fun setSelect(view: View) {
        for (i in operationViews.indices) {
            val child = operationViews[i]
            val operationIv = operationImages[i]
            val goodType = goodTypes[i]
            // Views are matched by identity; a view that is not in operationViews deselects every
            // item and selects none.
            if (child == view) {
                // Clicking the item that is already selected does nothing, so the listener fires
                // only on a real change.
                if (!child.isSelected) {
                    child.isSelected = true
                    if (!TextUtils.isEmpty(goodType.selectedImageUrl)) {
                        ImageLoader.with(context).load(operationIv, goodType.selectedImageUrl)
                    }
                    selectListener?.onGoodTypeSelected(goodType)
                }
            } else {
                if (child.isSelected) {
                    child.isSelected = false
                    if (!TextUtils.isEmpty(goodType.imageUrl)) {
                        ImageLoader.with(context).load(operationIv, goodType.imageUrl)
                    }
                }
            }
        }
    }

    fun clear() {}
}
