/*
 * Home-page NestedScrollView that reports whether the page sits at the top or has scrolled past
 * its body block, and scrolls back to the top either on the next frame or with a 400 ms animation.
 * The body view is found once after inflation; its top margin plus the content block's height is
 * the distance isPastChild compares against.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.core.widget.NestedScrollView

class MainScrollView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    NestedScrollView(context, attrs) {

    /**
     * Animation-clock time of the last smooth scroll to top, compared with SCROLL_THRESHOLD_MS to
     * decide whether the base class's scroll record is reset first.
     */
    private var lastScrollTime: Long = 0

    private var bodyView: View? = null

    companion object {
        private const val SCROLL_THRESHOLD_MS = 250
    }

    /**
     * Zeroes NestedScrollView's private mLastScroll by reflection so the next smooth scroll is not
     * timed against the previous one; any failure is only printed.
     */
    private fun resetLastScroll() {
        try {
            val field = NestedScrollView::class.java.getDeclaredField("mLastScroll")
            if (!field.isAccessible)
                field.isAccessible = true
            field.set(this, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    private val childTop: Int
        get() = ((bodyView?.layoutParams
            ?: return 0) as? ViewGroup.MarginLayoutParams)?.topMargin ?: 0
    /**
     * Example: a top margin of 20 and a content height of 300 give 320; without the content view
     * only the margin counts, and before inflation the value is 0.
     */
    private val scrollDy: Int
        get() {
            val top = childTop
            return top + (findViewById<View>(R.id.ll_home_content)
                ?: return top).height
        }

    /** True while the page is not scrolled (the title bar then shows over the map). */
    fun isScrollTop(): Boolean = scrollY <= 0

    fun isPastChild(): Boolean {
        return scrollY >= scrollDy
    }

    fun scrollToTopLater() {
        post { this@MainScrollView.scrollTo(0, 0) }
    }

    fun scrollToTopSmooth() {
        // 两次滚动间隔过短时，先重置上次滚动记录
        if (AnimationUtils.currentAnimationTimeMillis() - lastScrollTime <= SCROLL_THRESHOLD_MS) {
            this.resetLastScroll()
        }
        val duration = 400
        smoothScrollTo(0, 0, duration)
        lastScrollTime = AnimationUtils.currentAnimationTimeMillis()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if (this.childCount > 0) {
            bodyView = this.findViewById<View>(R.id.ll_home_body)
        }
    }
}
