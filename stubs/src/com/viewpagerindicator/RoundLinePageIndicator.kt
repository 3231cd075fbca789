// Stand-in for RoundLinePageIndicator of the ViewPagerIndicator library family
// (com.viewpagerindicator); the served 2.4.1 apklib has no class of this name and cannot be built
// here. Written from the app's calls only: a row of rounded lines, one per page, the current page's
// line longer and coloured.
package com.viewpagerindicator

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

class RoundLinePageIndicator @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs), ViewPager.OnPageChangeListener {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()

    private var viewPager: ViewPager? = null
    private var currentPage = 0

    var lineWidth = 8 * density
    var selectedLineWidth = 20 * density
    var lineHeight = 4 * density
    var gap = 6 * density
    var normalColor = Color.parseColor("#FFDDDDDD")
    var selectedColor = Color.parseColor("#FFFF8B03")

    fun setViewPager(pager: ViewPager?) {
        viewPager?.removeOnPageChangeListener(this)
        viewPager = pager
        pager?.addOnPageChangeListener(this)
        currentPage = pager?.currentItem ?: 0
        requestLayout()
        invalidate()
    }

    fun setCurrentItem(item: Int) {
        viewPager?.currentItem = item
        onPageSelected(item)
    }

    private fun pageCount(): Int = viewPager?.adapter?.count ?: 0

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = pageCount()
        val width = if (count == 0) 0f else (count - 1) * (lineWidth + gap) + selectedLineWidth
        setMeasuredDimension(
            resolveSize((width + paddingLeft + paddingRight).toInt(), widthMeasureSpec),
            resolveSize((lineHeight + paddingTop + paddingBottom).toInt(), heightMeasureSpec)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val count = pageCount()
        if (count == 0) return
        val total = (count - 1) * (lineWidth + gap) + selectedLineWidth
        var x = paddingLeft + (width - paddingLeft - paddingRight - total) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - lineHeight) / 2f
        for (i in 0 until count) {
            val w = if (i == currentPage) selectedLineWidth else lineWidth
            paint.color = if (i == currentPage) selectedColor else normalColor
            rect.set(x, top, x + w, top + lineHeight)
            canvas.drawRoundRect(rect, lineHeight / 2, lineHeight / 2, paint)
            x += w + gap
        }
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}

    override fun onPageSelected(position: Int) {
        currentPage = position
        invalidate()
    }

    override fun onPageScrollStateChanged(state: Int) {}
}
