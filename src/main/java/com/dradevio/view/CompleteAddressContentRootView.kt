/*
 * Stretches the content below an optional second-level title so that it fills at least the height
 * this container is given. Before each measure pass it expects a ScrollView as first child, whose
 * own first child is a ViewGroup with two or more children. It then gives the second of those
 * children a minimum height.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ScrollView

/**
 * 客户地址 - 补充信息 - 内容区域最外层容器View
 */
class CompleteAddressContentRootView(context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs before super.onMeasure so the new minimum height counts in this same pass.
        adjustChildMinHeight(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * 让当前页面高度可变， 同时设置可见区最小高度
     */
    private fun adjustChildMinHeight(widthMeasureSpec: Int, heightMeasureSpec: Int){
        // 当前自身可用高度
        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        // 高度不可用时不处理
        if (parentHeight <= 0) {
            return
        }
        val viewRoot = if (childCount > 0) getChildAt(0) else null
        if (viewRoot is ScrollView) {
            val scrollRoot = viewRoot.getChildAt(0)
            // Example: with 1800px available and a visible 200px title, the second child gets
            // minimumHeight 1600. A GONE or INVISIBLE title counts as 0, so the child gets 1800.
            if (scrollRoot is ViewGroup && scrollRoot.childCount > 1) {
                // 二级标题所在区域 View
                val secondTitleView = scrollRoot.getChildAt(0)
                // 二级标题是否显示
                val secondTitleExists = (secondTitleView.visibility == View.VISIBLE)

                // 二级标题高度
                val secondTitleHeight = if (secondTitleExists) secondTitleView.measuredHeight else 0
                // 非二级标题区域
                val anotherContentView = scrollRoot.getChildAt(1)
                // 让anotherContentView View 至少占满（显示当前整屏）
                anotherContentView.minimumHeight = parentHeight - secondTitleHeight
            }
        }
    }
}
