/*
 * A view that treats whatever is passed to setBackground as content. A state list stays the real
 * background; any other drawable is swapped for a transparent one and drawn by drawContent. Its
 * bounds depend on the fixType attribute: 0 fits the whole drawable inside the view, 1 covers the
 * view and lets the overflow fall outside it, and any other value uses the intrinsic size at the
 * origin.
 */
package finals.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.View
import com.dradevio.ui.R

/**
 * 自定义比例不变View
 */
class FixView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : View(
    context, attrs
) {
    private var left = 0
    private var top = 0
    private var right = 0
    private var bottom = 0
    var drawable: Drawable? = null
    private val fixType: Int

    init {
        // 加载样式属性
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.FixView)
        fixType = typedArray.getInt(R.styleable.FixView_fixType, 0)
        typedArray.recycle()
    }

    private fun drawContent(canvas: Canvas) {
        // A state list is already drawn as the background, so skipping it here keeps it from being
        // painted twice.
        if (drawable != null && drawable !== background) {
            val intWidth = drawable?.intrinsicWidth?:0
            val intHeight = drawable?.intrinsicHeight?:0
            if (intHeight > 0 && intWidth > 0) {
                layoutContent(intWidth, intHeight)
            } else {
                left = 0
                top = 0
                right = width
                bottom = height
            }
            drawable!!.setBounds(left, top, right, bottom)
            drawable!!.draw(canvas)
        }
    }

    /**
     * 计算框体位置
     */
    private fun layoutContent(drawW: Int, drawH: Int) {
        val viewSW = getWidth()
        val viewSH = getHeight()
        // 0：完整显示在控件内
        if (fixType == 0) {
            // Compares the two aspect ratios by cross-multiplying. Example: a 300 by 200 view and
            // a 100 by 100 drawable give 30000 against 20000. In mode 0 the height limits, so the
            // box is 200 by 200, from x 50 to 250. In mode 1 the width limits, giving 300 by 300,
            // from y -50 to 250.
            val newlenH = viewSW * drawH
            val oldlenH = viewSH * drawW
            val showW: Int
            val showH: Int
            if (newlenH < oldlenH) {
                showW = viewSW
                showH = newlenH / drawW
            } else {
                showH = viewSH
                showW = oldlenH / drawH
            }
            left = (viewSW - showW) / 2
            right = left + showW
            top = (viewSH - showH) / 2
            bottom = top + showH
        // 1：铺满控件
        } else if (fixType == 1) {
            val newlenH = viewSW * drawH
            val oldlenH = viewSH * drawW
            val showW: Int
            val showH: Int
            if (newlenH > oldlenH) {
                showW = viewSW
                showH = newlenH / drawW
            } else {
                showH = viewSH
                showW = oldlenH / drawH
            }
            left = (viewSW - showW) / 2
            right = left + showW
            top = (viewSH - showH) / 2
            bottom = top + showH
        } else {
            left = 0
            top = 0
            right = drawW
            bottom = drawH
        }
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        drawContent(canvas)
    }

    override fun setBackground(background: Drawable?) {
        drawable = background
        if (drawable is StateListDrawable) {
            super.setBackground(drawable)
        } else {
            super.setBackground(ColorDrawable(0x00FFFFFF))
        }
    }
}
