/*
 * Stacks two app bars and crossfades them as the page scrolls. The opaque headAppBar starts fully
 * transparent, and transparentAppBar starts fully shown. applyScrollState sets their alphas from
 * the scroll fraction and picks the transparent bar's background and back icon from detailStatus.
 * show and hide animate only the opaque bar's title alpha, each cancelling the other animator
 * first. Both animators are cancelled when the view is detached.
 */
package com.dradevio.orderdetail.view

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.dradevio.orderlib.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar

/**
 * 详情页头部视图，总共两个头部视图，滑动的时候切换两个头部的透明度
 */
class OrderDetailAppBar(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    // 顶部完全不透明的View
    private var headAppBar: AppBar? = null
    /**
     * Shown at the top of the page; it gets the same click listener and right-icon setting as
     * headAppBar.
     */
    private var transparentAppBar: AppBar? = null

    /**
     * The Lazy object itself is kept, so each .value call creates the animator on first use and
     * then reuses it.
     */
    private val showAnimatorLazy = lazy {
        ValueAnimator.ofFloat(0f, 1f).apply {
            addUpdateListener {
                // Drives only the title text alpha; the bar's own alpha is left to
                // applyScrollState.
                val value = it.animatedValue as Float
                headAppBar?.setTitleTxtAlpha(value)
            }
        }
    }

    private val hideAnimatorLazy = lazy {
        ValueAnimator.ofFloat(1f, 0f).apply {
            addUpdateListener {
                val value = it.animatedValue as Float
                headAppBar?.setTitleTxtAlpha(value)
            }
        }
    }

    init {
        initAppBars(context)
    }

    /**
     * 初始化AppBar，AppBar的视图会叠加在一起
     */
    private fun initAppBars(context: Context) {
        // One dimension is passed as both padding arguments on each side of both bars.
        val buttonPadding = context.resources.getDimensionPixelSize(
            com.dradevio.orderlib.R.dimen.content_45dp
        )
        LayoutInflater.from(context).inflate(R.layout.order_detail_view_appbar, this)
        // 头部不透明的
        headAppBar = findViewById(R.id.app_bar)
        headAppBar?.apply {
            // 设置背景不透明
            setBackground(ResourceUtils.getColor(context, com.dradevio.orderlib.R.color.bg_Color_FF8B03))
            // 设置头部类型
            setHeadType(0)
            // 设置title
            setTitleColor(com.dradevio.orderlib.R.color.alias_text_color_FFFFFF)
            setTextSize(18f)
            // - 设置边距
            setLeftPadding(buttonPadding, buttonPadding)
            setRightPadding(buttonPadding, buttonPadding)
            // Bar and title both start at alpha 0, so at scroll 0 only the transparent bar is
            // visible.
            setAlpha(0f)
            setTitleTxtAlpha(0f)
        }
        // 透明的头部View
        transparentAppBar = findViewById(R.id.app_bar_transparent)
        transparentAppBar?.apply {
            // 设置背景透明
            setBackground(ResourceUtils.getColor(context, com.dradevio.orderlib.R.color.transparent))
            // 设置头部类型
            setHeadType(0)
            // 设置按钮的边距
            setLeftPadding(buttonPadding, buttonPadding)
            setRightPadding(buttonPadding, buttonPadding)
        }
    }

    /**
     * 隐藏AppBar
     */
    fun hide() {
        // 取消显示的动画
        showAnimatorLazy.value.cancel()
        // 开始隐藏
        hideAnimatorLazy.value.start()
    }

    /**
     * 展示AppBar
     */
    fun show() {
        // 取消隐藏的动画
        hideAnimatorLazy.value.cancel()
        // 开始展示
        showAnimatorLazy.value.start()
    }

    fun applyScrollState(
        offsetPercent: Float,
        detailStatus: Int,
    ) {
        // 切换两个AppBar的透明度
        val alpha = when {
            // Clamps to 0..1, e.g. -0.2 gives 0, 1.5 gives 1, and 0.4 gives head alpha 0.4 and
            // transparent alpha 0.6.
            offsetPercent < 0f -> 0f
            offsetPercent > 1f -> 1f
            else -> offsetPercent
        }
        // 计算两个透明度
        headAppBar?.setAlpha(alpha)
        transparentAppBar?.setAlpha(1 - alpha)
        // 更新返回键和背景
        if (detailStatus == 3){
            transparentAppBar?.setBackground(
                ResourceUtils.getColor(context, R.color.bg_Color_F6F6F6)
            )
            transparentAppBar?.setBackIcon(
                com.dradevio.orderlib.R.drawable.order_detail_icon_back_black, null
            )
            // Both branches clear the two right icons by passing 0 and null.
            transparentAppBar?.setRightIcon(0, null)
            transparentAppBar?.setRightSecondIcon(0, null)
        }else{
            transparentAppBar?.setBackground(
                ResourceUtils.getColor(context, R.color.transparent)
            )
            transparentAppBar?.setBackIcon(
                com.dradevio.orderlib.R.drawable.order_detail_icon_back_round, null
            )
            transparentAppBar?.setRightIcon(0, null)
            transparentAppBar?.setRightSecondIcon(0, null)
        }
    }

    /**
     * 设置不透明头部的标题
     */
    fun setTitle(title: String) {
        // Only the opaque bar gets a title.
        headAppBar?.setTitle(title)
    }

    /**
     * Cancelling here stops the update listeners from setting the title alpha after detach;
     * touching .value creates any animator not yet used.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // 取消动画
        showAnimatorLazy.value.cancel()
        hideAnimatorLazy.value.cancel()
    }

    /**
     * 设置点击事件
     */
    fun setOnHeadViewClickListener(listener: AppBar.OnHeadViewClickListener) {
        // Both bars share one listener, so taps act the same whichever bar is visible.
        headAppBar?.setOnHeadViewClickListener(listener)
        transparentAppBar?.setOnHeadViewClickListener(listener)
    }

    /**
     * 是否展示右侧icon
     */
    fun setShowRightIcon(showRightIcon: Boolean) {
        headAppBar?.setShowRightIcon(showRightIcon)
        transparentAppBar?.setShowRightIcon(showRightIcon)
    }
}
