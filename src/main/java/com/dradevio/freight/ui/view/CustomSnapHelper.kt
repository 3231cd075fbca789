package com.dradevio.freight.ui.view

import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * 水平方向吸附工具类
 */
class CustomSnapHelper : LinearSnapHelper() {
    /**
     * 水平运动
     */
    private var horizontalHelper: OrientationHelper? = null

    /**
     * 位置变化接口
     */
    private var snapListener: OnSnapPositionListener? = null

    /**
     * 设置接口
     * @param helper OnSnapPositionListener? 位置变化接口
     */
    fun setSnapListener(helper: OnSnapPositionListener?) {
        this.snapListener = helper
    }

    /**
     * 位置变化接口
     */
    interface OnSnapPositionListener {
        fun onSnapPositionChanged(position: Int)
    }

    /**
     * 计算到达终点
     * @param layoutManager RecyclerView.LayoutManager
     * @param targetView View
     * @return IntArray?
     */
    override fun calculateDistanceToFinalSnap(
        layoutManager: RecyclerView.LayoutManager,
        targetView: View
    ): IntArray? {
        val out = IntArray(2)
        // The listener gets the position of the view being snapped to, after a fling or a drag.
        snapListener?.onSnapPositionChanged(layoutManager.getPosition(targetView))
        if (layoutManager.canScrollHorizontally()) {
            // Aligns the target's decorated start with the start padding edge, rather than
            // centring it. For example, a start of 120 with padding 16 scrolls by 104.
            out[0] = distanceToStart(
                targetView,
                getHorizontalHelper(layoutManager)
            )
        } else {
            // Vertical scrolling never moves, and out[1] stays 0 in every case.
            out[0] = 0
        }
        return out
    }

    /**
     * 获取View
     * @param layoutManager RecyclerView.LayoutManager
     * @return View?
     */
    override fun findSnapView(layoutManager: RecyclerView.LayoutManager): View? {
        return findSnapViewForLinearLayout(layoutManager, getHorizontalHelper(layoutManager))
    }

    /**
     * 获取到达终点位置
     * @param layoutManager RecyclerView.LayoutManager
     * @param velocityX Int
     * @param velocityY Int
     * @return Int
     */
    override fun findTargetSnapPosition(
        layoutManager: RecyclerView.LayoutManager,
        velocityX: Int,
        velocityY: Int
    ): Int {
        // The listener is told in calculateDistanceToFinalSnap, once the final snap view is known.
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY)
    }

    /**
     * 获取到开始位置
     * @param v View View
     * @param helper OrientationHelper? OrientationHelper
     * @return Int
     */
    private fun distanceToStart(
        v: View,
        helper: OrientationHelper?
    ): Int {
        return helper!!.getDecoratedStart(v) - helper.startAfterPadding
    }

    /**
     * 获取View
     * @param layoutManager RecyclerView.LayoutManager
     * @param helper OrientationHelper?
     * @return View?
     */
    private fun findSnapViewForLinearLayout(
        layoutManager: RecyclerView.LayoutManager,
        helper: OrientationHelper?
    ): View? {
        return if (layoutManager is LinearLayoutManager) {
            val linearLayoutManager = (layoutManager as LinearLayoutManager?)!!
            var firstChild = linearLayoutManager.findFirstVisibleItemPosition()
            val lastPosition = linearLayoutManager.findLastVisibleItemPosition()
            if (firstChild == RecyclerView.NO_POSITION) {
                return null
            }
            // Once the last item is visible it becomes the target, so the end of the list can be
            // reached.
            if (lastPosition == layoutManager.getItemCount() - 1) {
                // 滑动到了最后一个item
                return layoutManager.findViewByPosition(lastPosition)
            }
            var child = layoutManager.findViewByPosition(firstChild)
            // The first visible item is the snap target only if at least half of it shows. For
            // example, with a width of 200 and its end at 90, 90 < 100, so the next item is taken.
            if (helper!!.getDecoratedEnd(child) < helper.getDecoratedMeasurement(child) / 2
                || helper.getDecoratedEnd(child) <= 0
            ) {
                // 第一个可见item显示不足一半时取下一个
                firstChild++
                child = layoutManager.findViewByPosition(firstChild)
            }
            child
        } else {
            // Layout managers that are not LinearLayoutManager use LinearSnapHelper's default.
            super.findSnapView(layoutManager)
        }
    }

    /**
     * 获取OrientationHelper
     * @param layoutManager RecyclerView.LayoutManager
     * @return OrientationHelper?
     */
    private fun getHorizontalHelper(
        layoutManager: RecyclerView.LayoutManager
    ): OrientationHelper? {
        // Created from the first layout manager passed in, then reused for all later calls.
        if (horizontalHelper == null) {
            horizontalHelper = OrientationHelper.createHorizontalHelper(layoutManager)
        }
        return horizontalHelper
    }
}
