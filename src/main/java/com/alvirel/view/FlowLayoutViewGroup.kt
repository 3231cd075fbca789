/*
 * Lays children out left to right and wraps to a new row when the next child plus itemMargin would
 * pass the width inside the padding. onMeasure sizes every child unconstrained and counts rows to
 * set the height. onLayout repeats the same wrapping and either starts each row at the left
 * padding or centres it; for centring, a first pass stores each row's left offset in rowOffsets.
 * Rows are spaced by rowMargin, and each row is taken to be as tall as its children.
 */
package com.alvirel.view

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.dradevio.ui.R

/**
 * 自动换行的矩阵式布局容器
 */
open class FlowLayoutViewGroup : ViewGroup {
    /*ItemView item之间的间距*/
    private var itemMargin = 20

    /*行item之间的间距*/
    private var rowMargin = 20

    /*对齐方式 0 : start 1=  居中*/
    private var alignType = 0
    @JvmField
    var itemTextColor: ColorStateList? = null //item的文本颜色选择器，如果不需要选中功能，此项为设置为null
    /**
     * This is false when the group is created in code; from XML the attribute default is true.
     */
    @JvmField
    var itemCanChecked //默认全部可选
            = false
    @JvmField
    var context: Context? = null
    private val rowOffsets = SparseIntArray()

    // 每行的偏移量，在居中排列的时候计算
    private var limitRow = -1 //限制最大行数  -1时不限制

    /** The context the group was made with, for the items its subclasses inflate. */
    protected val mContext: Context?
        get() = context

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        readAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        readAttributes(context, attrs)
    }

    private fun readAttributes(context: Context, attrs: AttributeSet?) {
        this.context = context
        // From XML, margins missing from the attributes default to 10dp; when built in code with
        // no attributes they stay at 20 pixels.
        val item = resources.getDimensionPixelSize(R.dimen.content_10dp)
        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.FlowLayoutViewGroup)
            itemMargin =
                a.getDimensionPixelSize(R.styleable.FlowLayoutViewGroup_itemMargin, item)
            rowMargin =
                a.getDimensionPixelSize(R.styleable.FlowLayoutViewGroup_rowMargin, item)
            alignType = a.getInt(R.styleable.FlowLayoutViewGroup_alignType, 0)
            itemTextColor = a.getColorStateList(R.styleable.FlowLayoutViewGroup_itemTextColor)
            itemCanChecked =
                a.getBoolean(R.styleable.FlowLayoutViewGroup_itemCanChecked, true)
            limitRow = a.getInt(R.styleable.FlowLayoutViewGroup_limitRow, -1)
            a.recycle()
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (alignType == 1) { // 为1时的排列方式，居中排列
            layoutCentered(l, r)
        } else { // 默认为0时的排列方式，头部对齐
            layoutStart(l, r)
        }
    }

    /**
     * 居中排列的布局方式
     * @param left      左边界
     * @param right     右边界
     */
    private fun layoutCentered(left: Int, right: Int) {
        val childCount = childCount
        var childLeft: Int
        var childTop = 0
        var totalChildWidth = 0
        val paddingSize = paddingLeft + paddingRight
        val maxLineWidth = right - left
        var lineCount = 1
        rowOffsets.clear()
        // The first pass uses the same wrapping as onMeasure and stores, for each 1-based row
        // number, the left edge that centres that row: half the unused width plus paddingLeft.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            if (i == 0) {
                totalChildWidth = childWidth
            } else {
                totalChildWidth += childWidth + itemMargin
            }
            if (i != 0 && totalChildWidth > maxLineWidth - paddingSize) {
                // 换行前当前行已占用的宽度
                val previousWidth = totalChildWidth - childWidth - itemMargin
                // For example, with 300px free and a row of 100+20+100=220, the offset is 40, so
                // the row spans 40 to 260 before padding is added.
                val offset = (maxLineWidth - paddingSize - previousWidth) / 2
                rowOffsets.put(lineCount, offset + paddingLeft)
                lineCount++
                totalChildWidth = childWidth
            }
            if (i == childCount - 1) { //最后一个元素的时候计算出所需要用到的偏移量
                val offset =
                    (maxLineWidth - paddingSize - totalChildWidth) / 2
                rowOffsets.put(lineCount, offset + paddingLeft)
            }
        }
        lineCount = 1
        totalChildWidth = 0
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (i == 0) {
                totalChildWidth = childWidth
            } else {
                totalChildWidth += childWidth + itemMargin
            }
            if (i != 0 && totalChildWidth > maxLineWidth - paddingSize) {
                totalChildWidth = childWidth
                lineCount++
            }
            // The left edge is the child's position within its row plus that row's stored offset.
            childLeft = totalChildWidth - childWidth + rowOffsets.get(lineCount)
            // The bottom edge of row n sits n child heights plus n-1 row margins below the top
            // padding, and the child is placed one height above it.
            childTop = lineCount * childHeight + (lineCount - 1) * rowMargin + paddingTop
            child.layout(
                childLeft,
                childTop - childHeight,
                totalChildWidth + rowOffsets.get(lineCount),
                childTop
            )
        }
    }

    /**
     * 头部对齐的布局方式
     * @param left      左边界
     * @param right     右边界
     */
    private fun layoutStart(left: Int, right: Int) {
        val childCount = childCount
        var childLeft: Int
        var childTop: Int
        var totalChildWidth = 0
        val paddingSize = paddingLeft + paddingRight
        val maxLineWidth = right - left
        var lineCount = 1
        // Layout does not check limitRow, so children beyond it are still placed, below the
        // measured height.
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (i == 0) {
                totalChildWidth = childWidth
            } else {
                totalChildWidth += childWidth + itemMargin
            }
            // The first child never wraps. A later child wider than the row gets a row of its own
            // and overflows it.
            if (i != 0 && totalChildWidth > maxLineWidth - paddingSize) {
                totalChildWidth = childWidth
                lineCount++
            }
            // For example, with widths 100, 100, 100, itemMargin 20 and 300px inside the padding,
            // the running totals are 100 and 220, then 340 wraps. The lefts are 0 and 120, then 0
            // on row 2, each plus paddingLeft.
            childLeft = totalChildWidth - childWidth + paddingLeft
            childTop = lineCount * childHeight + (lineCount - 1) * rowMargin + paddingTop
            child.layout(childLeft, childTop - childHeight, totalChildWidth + paddingLeft, childTop)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var totalChildWidth = 0
        var totalChildHeight = 0
        var lineCount = 1
        val paddingSize = paddingLeft + paddingRight
        val maxWidth = MeasureSpec.getSize(widthMeasureSpec)
        val childCount = childCount

        // 将元素按实际宽度填充到指定的排列中去
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            // Children are measured with no limit, so each takes its own preferred size rather
            // than the row's width.
            child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            if (i == 0) {
                totalChildWidth = childWidth
            } else {
                totalChildWidth += childWidth + itemMargin
            }
            if (i != 0 && totalChildWidth > maxWidth - paddingSize) {
                lineCount++
                totalChildWidth = childWidth
            }
            // Only the last measured child's height is kept, and it is used for every row.
            totalChildHeight = childHeight
            // Past limitRow the count is clamped and the loop stops, so later children are not
            // measured in this pass.
            if (limitRow > 0 && lineCount > limitRow) {
                lineCount = limitRow
                break
            }
        }
        // The width is always the spec size. For example, 2 rows of 40px with rowMargin 20 give a
        // height of 100 plus padding; with no children the height is just the padding.
        setMeasuredDimension(
            maxWidth, lineCount * totalChildHeight + (lineCount - 1) * rowMargin + paddingTop +
                    paddingBottom
        )
    }
}
