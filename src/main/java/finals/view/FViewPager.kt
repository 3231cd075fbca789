/*
 * A pager that can draw a row of page dots over its pages and can swap its scroller for one with a
 * fixed duration. The dots are drawn after the pages, only while isShowPoint is true, with the
 * current item in the selected color. An IllegalArgumentException from either base touch handler
 * is logged, and the event is reported as unhandled.
 */
package finals.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.viewpager.widget.ViewPager
import com.dradevio.view.FixedSpeedScroller

class FViewPager : ViewPager {
    private var showPoint = false
    var paint = Paint()
    private var pointSelectedColor: Int = -0x424243
    private var pointNormalColor = -0x19191a

    constructor(context: Context) : super(context) {
        initPager(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initPager(context)
    }

    private fun initPager(context: Context) {}

    /**
     * 绘制分页指示器
     *
     * @param canvas
     */
    private fun drawPageIndicator(canvas: Canvas) {
        canvas.save()
        // Shifting by the scroll offset keeps the dots fixed on screen while the pages scroll
        // under them.
        canvas.translate(scrollX.toFloat(), scrollY.toFloat())
        val count = adapter?.count?:0
        if (count == 0) {
            canvas.restore()
            return
        }
        val currentIndex = currentItem
        // pointRadius is the width of one dot slot, and each dot's radius is 0.6 of half a slot.
        // At density 2.0 the slot is 26 and the radius 7. Three pages in a 360 px view then start
        // at x 141, with centers at 154, 180 and 206, placed 26 px above the bottom.
        val pointRadius = (13 * context.resources.displayMetrics.density).toInt()
        val indicatorRadius = pointRadius / 2

        val pointTotalWidth = count * pointRadius
        val pointStartX = (width - pointTotalWidth) / 2
        val pointStartY = height - pointRadius
        val shrinkRange = (indicatorRadius * 0.6f).toInt()
        paint.isAntiAlias = true
        paint.style = Paint.Style.FILL
        for (i in 0 until count) {
            if (currentIndex == i) {
                paint.color = pointSelectedColor
            } else {
                paint.color = pointNormalColor
            }
            canvas.drawCircle((pointRadius * i + pointStartX + pointRadius / 2.0f), pointStartY.toFloat(), shrinkRange.toFloat(), paint)
        }
        canvas.restore()
    }

    /**
     * 改变页面滚动速度
     */
    fun applyScrollSpeed() {
        try {
            // Reflection replaces the base pager's private mScroller field with a
            // FixedSpeedScroller set to 250. If the field can't be reached, the default scroller
            // stays.
            val field = ViewPager::class.java.getDeclaredField("mScroller")
            field.isAccessible = true
            val scroller = FixedSpeedScroller(context, AccelerateDecelerateInterpolator())
            scroller.setDuration(250)
            field[this] = scroller
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    var isShowPoint: Boolean
        get() = showPoint
        set(showPoint) {
            this.showPoint = showPoint
        }

    /**
     * The color setters don't redraw; a new color shows on the next draw.
     */
    fun setPointNormalColor(color: Int) {
        pointNormalColor = color
    }

    fun setPointSelectedColor(color: Int) {
        pointSelectedColor = color
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        if (showPoint) {
            drawPageIndicator(canvas)
        }
    }

    override fun onInterceptTouchEvent(e: MotionEvent): Boolean {
        return try {
            super.onInterceptTouchEvent(e)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            false
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean {
        return try {
            super.onTouchEvent(e)
        } catch (ex: IllegalArgumentException) {
            ex.printStackTrace()
            false
        }
    }
}
