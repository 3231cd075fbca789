/*
 * A ScrollView whose content column has a top section that collapses down to a subtitle bar. Each
 * measure pass resizes the first three children so the page can scroll exactly far enough. When a
 * gesture or fling ends partway through that range, snapToEdge animates to either the top or the
 * subtitle position. Touches that start above topView skip the ScrollView's own handling.
 * Reflection pulls ScrollView's private scroller and last-scroll time, so fling targets can be
 * inspected and back-to-back snaps still animate.
 */
package com.dradevio.orderdetail.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.OverScroller
import android.widget.ScrollView
import com.dradevio.orderlib.R
import libview.UBaseScrollView
import kotlin.math.abs

class FixScrollLinearLayout : UBaseScrollView {
    var topView: View? = null
    /**
     * Top section minimum height from the last measure; getScrollDy subtracts the subtitle height
     * from it to get the snap range.
     */
    private var topMinHeight: Int = 0
    /**
     * Stores scrollY at gesture start, not a touch coordinate; 0 means not captured yet.
     */
    private var lastTouchY = 0f
    /**
     * True when the gesture began above topView, in which case onTouchEvent returns false without
     * calling super.
     */
    private var interceptTouch = false
    private var lastScrollTime: Long = 0
    /**
     * ScrollView's private scroller, read by fling to see where a fling will stop; null if
     * reflection failed.
     */
    var mScroller: OverScroller? = null
    /**
     * Scroll change that decides whether a released drag goes forward or springs back.
     */
    private val scrollThreshold = resources.getDimensionPixelSize(R.dimen.content_35dp)


    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initScroller()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        topView = findViewById(R.id.detial_top)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Runs before super so the new minimum heights apply in this same measure pass.
        adjustTopViewHeights(widthMeasureSpec, heightMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    // 调整顶部布局的高度
    private fun adjustTopViewHeights(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (childCount <= 0) return

        val child = getChildAt(0)
        if (child !is ViewGroup) return

        val parentHeight = MeasureSpec.getSize(heightMeasureSpec)
        if (parentHeight <= 0) return

        // The content's first three children are treated as top, middle and bottom; the middle one
        // is measured first because both minimum heights depend on it.
        val views = arrayOfNulls<View>(3)
        val viewCount = minOf(views.size, child.childCount)
        for (i in 0 until viewCount) {
            views[i] = child.getChildAt(i)
        }

        // 测量中间控件
        views[1]?.let { measureChild(it, widthMeasureSpec, heightMeasureSpec) }

        // 设置顶部控件最小高度
        val offset = -context.resources.getDimensionPixelOffset(R.dimen.content_166dp)
        // Example: parent 2000px, middle 300px, 166dp = 500px gives a top minimum of 2000-300-500
        // = 1200 and a bottom minimum of 1700. The top value is then kept in topMinHeight.
        setAdjustedMinHeight(views[0], views[1], parentHeight, offset)

        // 设置底部控件最小高度
        setAdjustedMinHeight(views[2], views[1], parentHeight, 0)

        // 记录顶部控件最小高度
        topMinHeight = views[0]!!.minimumHeight
    }

    // 设置调整后的最小高度
    private fun setAdjustedMinHeight(
        view: View?,
        middleView: View?,
        totalHeight: Int,
        offset: Int
    ) {
        view?.let {
            middleView?.let { middle ->
                view.minimumHeight = totalHeight - middle.measuredHeight + offset
            }
        }
    }

    /**
     * 通过反射进入ScrollView里面的mScroller，并赋值到本类中
     */
    private fun initScroller() {
        try {
            val scrollViewClass = ScrollView::class.java
            // Reads ScrollView's private mScroller from this instance so fling can read finalY.
            val mScrollerField = scrollViewClass.getDeclaredField("mScroller")
            if (!mScrollerField.isAccessible) {
                mScrollerField.isAccessible = true
            }
            val fieldObject = mScrollerField[this]
            mScroller = fieldObject as OverScroller
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    public override fun fling(velocityY: Int) {
        super.fling(velocityY)
        mScroller?.apply {
            // Example: topView.top 300, threshold 100, finalY 250 with scroll range 400 gives 350
            // > 300, so the view snaps to the subtitle. A fling ending at or beyond the range is
            // left alone.
            if (finalY < getScrollDy()) {
                snapToEdge(isFlingPastTop(finalY))
            }
        }
    }

    // 判断fling是否超过顶部
    private fun isFlingPastTop(finalY: Int): Boolean {
        return finalY + scrollThreshold > getScrollPadding()
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                // Outside the top area, the starting scrollY is recorded so the release can
                // measure how far the content moved.
                interceptTouch = isEventInTopArea(ev)
                if (!interceptTouch) {
                    lastTouchY = scrollY.toFloat()
                }
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (getScrollDy() > 0) {
                    val diffY = scrollY - lastTouchY
                    // Example with threshold 100 and range 400: start 0, release at 60 gives diffY
                    // 60, which is below the threshold, so snapToEdge(false) springs back to top.
                    // Release at 150 goes to the subtitle, and a drag of -60 returns to the
                    // subtitle.
                    if (scrollY > 0 && scrollY < getScrollDy() && abs(diffY) > 0) {
                        lastTouchY = 0f
                        // 判断是否超过悬浮高度
                        if (abs(diffY) >= scrollThreshold) {
                            snapToEdge(diffY > 0)
                        } else {
                            snapToEdge(diffY < 0)
                        }
                        // Consumes the release so super does not start its own fling over the
                        // snap.
                        return true
                    }
                }
            }

            MotionEvent.ACTION_MOVE -> {
                // A gesture that started at scrollY 0, or after a snap reset the value, is
                // captured on its first move instead.
                if (lastTouchY == 0f) {
                    interceptTouch = isEventInTopArea(ev)
                    lastTouchY = scrollY.toFloat()
                }
            }

            else -> {}
        }
        return if (!interceptTouch) {
            try {
                super.onTouchEvent(ev)
            } catch (e: Exception) {
                e.printStackTrace()
                false
            }
        } else {
            false
        }
    }

    // 判断触摸事件是否在顶部区域
    private fun isEventInTopArea(event: MotionEvent): Boolean {
        // Compares the touch y with topView's top as currently shown on screen, which is its
        // layout top minus scrollY.
        return event.y <= getScrollPadding() - scrollY.toFloat()
    }

    // 重置上次滚动时间
    private fun resetLastScroll() {
        try {
            // 使用反射获取 mLastScroll 字段
            val field = ScrollView::class.java.getDeclaredField("mLastScroll")
            if (!field.isAccessible) {
                field.isAccessible = true
            }
            // ScrollView's smooth scroll jumps instead of animating when it is called again within
            // its gap after mLastScroll; zeroing the field lets this snap animate.
            field.set(this, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 滚动到顶部
    private fun scrollToTop() {
        smoothScrollTo(0, 0)
    }

    // 获取需要滚动的距离
    private fun getScrollDy(): Int {
        // Distance from the top to where only the subtitle bar of the top section stays visible.
        return topMinHeight - resources.getDimensionPixelSize(R.dimen.order_detail_subtitle_height)
    }

    // 获取滚动偏移量
    private fun getScrollPadding(): Int {
        return topView?.top ?: 0
    }

    // 滚动到副标题位置
    private fun scrollToSubtitle() {
        smoothScrollTo(0, getScrollDy())
    }

    // 滚动到边缘位置
    fun snapToEdge(toSubtitle: Boolean) {
        // Only a snap within 250 ms of the previous one needs the reset.
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime <= ANIMATION_DURATION_MS) {
            // 重置上次滚动时间
            resetLastScroll()
        }

        if (toSubtitle) {
            scrollToSubtitle()
        } else {
            scrollToTop()
        }

        lastScrollTime = AnimationUtils.currentAnimationTimeMillis()
    }

    companion object {
        private const val ANIMATION_DURATION_MS = 250
    }
}
