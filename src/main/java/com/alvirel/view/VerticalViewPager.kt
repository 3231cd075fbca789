/*
 * Turns ViewPager's horizontal paging into vertical paging. Touch events reach ViewPager with x
 * and y swapped and scaled to the view's size, so vertical drags read as horizontal ones.
 * VerticalPageTransformer then cancels the horizontal slide and moves each page vertically
 * instead. setScroll turns touch handling off, and replaceScroller can swap in a scroller whose
 * animations run seven times longer.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.animation.Interpolator
import android.widget.Scroller
import androidx.viewpager.widget.ViewPager

class VerticalViewPager : ViewPager {

    private val context: Context
    private var scrollEnabled: Boolean = true

    constructor(context: Context) : super(context) {
        this.context = context
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        this.context = context
        init()
    }

    private fun init() {
        setPageTransformer(true, VerticalPageTransformer())
        overScrollMode = OVER_SCROLL_NEVER
    }

    private fun swapXY(ev: MotionEvent): MotionEvent {
        // Mutates the event in place; for a 1000×2000 view, a touch at (100, 500) becomes (250,
        // 200).
        val swappedX = ev.y / height * width
        val swappedY = ev.x / width * height
        ev.setLocation(swappedX, swappedY)
        return ev
    }

    fun replaceScroller() {
        try {
            // Reads ViewPager's private mScroller and sInterpolator by reflection; any failure is
            // printed and the default scroller stays.
            val scrollerField = ViewPager::class.java.getDeclaredField("mScroller")
            scrollerField.setAccessible(true)
            val interpolatorField = ViewPager::class.java.getDeclaredField("sInterpolator")
            interpolatorField.setAccessible(true)
            val scroller = SlowScroller(context, interpolatorField[null])
            scrollerField[this] = scroller
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun canScrollVertically(direction: Int): Boolean {
        return super.canScrollVertically(direction)
    }

    override fun canScrollHorizontally(direction: Int): Boolean {
        return false
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val intercepted: Boolean = if (this.scrollEnabled) {
            // Swapping twice restores the original coordinates, so the event goes back unchanged
            // after ViewPager has read the swapped copy.
            super.onInterceptTouchEvent(swapXY(ev)).also { swapXY(ev) }
        } else {
            false
        }
        return intercepted
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(ev: MotionEvent): Boolean {
        return if (this.scrollEnabled) {
            super.onTouchEvent(swapXY(ev))
        } else {
            false
        }
    }

    fun setScroll(scroll: Boolean) {
        this.scrollEnabled = scroll
    }

    private class SlowScroller(context: Context, interpolator: Any?) :
        Scroller(context, interpolator as Interpolator) {
        override fun startScroll(startX: Int, startY: Int, dx: Int, dy: Int, duration: Int) {
            // Every page animation takes seven times the requested duration.
            super.startScroll(startX, startY, dx, dy, duration * 7)
        }

    }

    private class VerticalPageTransformer : PageTransformer{
        override fun transformPage(view: View, position: Float) {
            if (position < -1) { // [-Infinity,-1)
// This page is way off-screen to the left.
                view.alpha = 0F
            } else if (position <= 1) { // [-1,1]
                view.alpha = 1F
// Counteract the default slide transition
// Slide it vertically instead.
                view.translationX = -position * view.width
                view.translationY = position * view.height
            } else {
// This page is way off-screen to the right.
                view.alpha = 0F
            }
        }
    }
}
