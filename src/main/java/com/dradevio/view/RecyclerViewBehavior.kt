/*
 * Extends the AppBarLayout scrolling behaviour so that a press at or above the scrolling child's
 * top edge halts any RecyclerView scroll inside it. On ACTION_DOWN, isTouchOutside compares the
 * raw touch Y with the child's top on screen. Only presses that are not below that edge go on to
 * locate the RecyclerView, stop its nested and regular scrolling, and cache it. Whether to
 * intercept is always left to the superclass.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout

class RecyclerViewBehavior(context: Context?, attrs: AttributeSet?) :
    AppBarLayout.ScrollingViewBehavior(context, attrs) {
    /**
     * Set after the first successful search and reused on later presses, so the tree is walked
     * only until a RecyclerView is found.
     */
    private var scrollingView: RecyclerView? = null

    /**
     * 递归遍历寻找 RecyclerView
     */
    private fun findRecyclerView(view: View): RecyclerView? {
        if (view is RecyclerView) {
            return view
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                val child = view.getChildAt(i)
                // Only ViewGroup children are searched. Since RecyclerView is itself a ViewGroup,
                // a direct RecyclerView child is returned by the recursive call's first check.
                if (child is ViewGroup) {
                    val recyclerView = findRecyclerView(child)
                    if (recyclerView != null) {
                        return recyclerView
                    }
                }
            }
        }
        return null
    }

    /**
     * 判断点击是否在 head 区域之外
     */
    private fun isTouchOutside(child: View, ev: MotionEvent): Boolean {
        // 头部 View 的高度
        val location = IntArray(2)
        child.getLocationOnScreen(location)
        // This is the child's top Y on screen, not a height. With a top of 400 px, a press at rawY
        // 650 counts as outside, while one at 300 does not.
        val headerHeight = location[1]

        // 获取手指位置
        val actionY = ev.rawY

        // 判断手指是否在头部之外
        return actionY > headerHeight
    }

    override fun onInterceptTouchEvent(
        parent: CoordinatorLayout,
        child: View,
        ev: MotionEvent
    ): Boolean {
        // 在头部区域按下时，停止 RecyclerView 的滚动
        if (ev.action == MotionEvent.ACTION_DOWN) {
            if (isTouchOutside(child, ev)) {
                return super.onInterceptTouchEvent(parent, child, ev)
            }
            val scrollingChild = scrollingView ?: findRecyclerView(child)
            if (scrollingChild != null) {
                scrollingChild.stopNestedScroll()
                scrollingChild.stopScroll()
                scrollingView = scrollingChild
            }
        }
        return super.onInterceptTouchEvent(parent, child, ev)
    }
}
