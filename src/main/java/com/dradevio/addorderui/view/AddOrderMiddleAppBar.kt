/*
 * Switches the app bar between two looks by scroll offset. At or past the threshold it uses one
 * set of background, back icon, title color, title dot and right-text color; below it, it uses a
 * transparent background with a second set. init sets the right-side text and applies the
 * unscrolled look.
 */
package com.dradevio.addorderui.view

import android.content.Context
import android.util.AttributeSet
import com.dradevio.addorderui.R
import com.dradevio.support.lib.ResourceUtils
import finals.head.AppBar

/**
 * 下单中间页自定义AppBar，根据滚动距离切换样式
 */
class AddOrderMiddleAppBar(
    context: Context,
    attrs: AttributeSet?
) : AppBar(context, attrs) {
    /**
     * Read once at construction from the content_10dp dimension resource, in pixels.
     */
    private var scrollThreshold = resources.getDimensionPixelSize(R.dimen.content_10dp)

    init {
        setRightText("使用须知")
        updateStyleByScroll(0)
    }

    fun updateStyleByScroll(scrollY: Int) {
        if (scrollY >= scrollThreshold) {
            applyStyle(true)
        } else {
            applyStyle(false)
        }
    }

    fun applyStyle(isScrolled: Boolean) {
        if (isScrolled) {
            setBackground(ResourceUtils.getColor(context, R.color.bg_Color_FFFFFF))
            setBackIcon(R.drawable.img_back, null)
            // setTitleColor takes a color resource id, while setRightTextColor gets a color
            // already resolved through ResourceUtils.
            this.setTitleColor (R.color.text_Color_666666)
            setTitleDot(R.drawable.uupt_name_dot_orange)
            setRightTextColor(ResourceUtils.getColor(context, R.color.text_Color_333333))
        } else {
            setBackground(ResourceUtils.getColor(context, R.color.transparent))
            setBackIcon(R.drawable.business_icon_back, null)
            setTitleColor (R.color.alias_text_color_FFFFFF)
            setTitleDot(R.drawable.uupt_name_dot_white)
            setRightTextColor(ResourceUtils.getColor(context, R.color.text_Color_FFFFFF))
        }
    }

}
