/*
 * Title bar that stacks HomeTitleBarItemView instances in one frame. The first or second item sits
 * at index 0 as the current view, and the third is added above it once scroll fading is used.
 * bindData observes style and scroll LiveData when the context is a LifecycleOwner. Style changes
 * swap the current view, and both observers feed updateScrollAlpha, which either crossfades
 * current and third or toggles a half background. Data and click callbacks go to all three items,
 * so whichever one shows works.
 */
package com.dradevio.homeui

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import androidx.lifecycle.LifecycleOwner
import com.dradevio.homeui.bean.HomeTitleBarData
import com.dradevio.support.lib.ResourceUtils
import com.dradevio.viewlib.BackgroundFrameLayout

class HomeTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : BackgroundFrameLayout(context, attrs) {

    private val firstItemView = HomeTitleBarItemView(context, STYLE_FIRST)
    private val secondItemView = HomeTitleBarItemView(context, STYLE_SECOND)
    private val thirdItemView = HomeTitleBarItemView(context, STYLE_THIRD)

    /**
     * 记录当前添加到 View 中的 HomeTitleBarItemView
     */
    private var currentItemView: HomeTitleBarItemView = firstItemView

    /**
     * This field caches the picture set via setPicDrawable, so scroll events only change it when
     * the state flips.
     */
    private var background: Drawable? = null

    init {
        addView(firstItemView)
        // A null listener still makes the bar clickable, so it consumes taps instead of passing
        // them to views behind it.
        setOnClickListener(null)
    }

    private fun updateScrollAlpha(
        isSupportScroll: Boolean,
        pScrollY: Int,
    ) {
        if (isSupportScroll) {
            if (background != null) {
                background = null
                setPicDrawable(null)
            }
            // The fade completes at a scroll of 10. A scroll of 4 gives 0.4, with the current item
            // at 0.6 and the third at 0.4.
            val alpha = 1f.coerceAtMost(pScrollY / 10.0f)
            currentItemView.alpha = 1 - alpha
            thirdItemView.alpha = alpha
            // Appended after index 0, the third item draws on top and is never hit by
            // removeViewAt(0).
            if (thirdItemView.parent == null) {
                addView(thirdItemView)
            }
        } else {
            // If the third item was already added, it stays attached and is only hidden by alpha.
            thirdItemView.alpha = 0f
            currentItemView.alpha = 1f
            if (pScrollY > 0) {
                if (background == null) {
                    background = ResourceUtils.getDrawable(context, R.drawable.home_bar_bg_half)
                    setPicDrawable(background)
                }
            } else {
                if (background != null) {
                    background = null
                    setPicDrawable(null)
                }
            }
        }
    }

    /**
     * 初始化数据
     */
    fun bindData(pBarData: HomeTitleBarData) {
        // Without a LifecycleOwner context, nothing is observed, but the items still receive the
        // data below.
        if (context is LifecycleOwner) {
            pBarData.getStyleData().observe(context as LifecycleOwner) {
                val viewType = currentItemView.type
                // Only STYLE_FIRST selects the first item; null or any other value selects the
                // second.
                if (it == null || viewType != it) {
                    removeViewAt(0)
                    currentItemView = if (it == null || it != STYLE_FIRST) {
                        secondItemView
                    } else {
                        firstItemView
                    }
                    addView(currentItemView, 0)
                }
                // The last scroll value is reapplied so the newly placed view gets its alpha
                // immediately.
                pBarData.getScrollData().value?.let { scrollY ->
                    updateScrollAlpha(pBarData.isSupportScroll(), scrollY)
                }
            }
            pBarData.getScrollData().observe(context as LifecycleOwner) {
                updateScrollAlpha(pBarData.isSupportScroll(), it)
            }
        }
        secondItemView.bindData(pBarData)
        firstItemView.bindData(pBarData)
        thirdItemView.bindData(pBarData)
    }

    /**
     * 点击事件监听
     */
    fun setTitleClickCallBack(listener: TitleClickListener?) {
        secondItemView.setTitleClickCallBack(listener)
        firstItemView.setTitleClickCallBack(listener)
        thirdItemView.setTitleClickCallBack(listener)
    }

    interface TitleClickListener {

        fun onFirstClick()

        fun onSecondClick()
    }

    companion object {

        /**
         * 样式一
         */
        const val STYLE_FIRST = 0

        /**
         * 样式二
         */
        const val STYLE_SECOND = 1

        /**
         * 用于适配当前展示的样式上方悬浮样式三
         */
        const val STYLE_THIRD = 2
    }
}
