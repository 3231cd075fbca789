/*
 * Runs a ratio-sized pager that advances itself one page at a time on a main-thread handler and
 * loops by treating the first and last adapter pages as copies of real pages. bindAdapter installs
 * an adapter, places it on page 1, attaches the page-change listener and starts the timer. From
 * then on, the listener snaps from either copy to its real page without animation. startAutoScroll
 * and stopAutoScroll share the paused flag with the timer runnable, and they are driven by touch,
 * window detach and lifecycle pause, resume and destroy events. Touch can be switched off
 * entirely, and an optional page indicator is drawn over the pages.
 */
package com.alvirel.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dradevio.system.R
import com.dradevio.view.RatioViewPager

open class BaseAutoScrollViewPager @JvmOverloads constructor(paramContext: Context, paramAttributeSet: AttributeSet?)
    :RatioViewPager(paramContext, paramAttributeSet), LifecycleObserver {
    /**
     * Delay between automatic advances in milliseconds, since it is passed to postDelayed; the
     * sleepTime attribute overrides the 3000 default.
     */
    private var sleepTime = 3000
    /**
     * When true the pager neither intercepts nor handles touches, so it cannot be swiped, and
     * dispatchTouchEvent leaves the timer alone.
     */
    private var disableTouch = true
    var autoRun = true
    var showPoint = false
    /**
     * Set by stopAutoScroll and cleared by startAutoScroll; the runnable reads it to decide
     * whether to schedule its next step.
     */
    private var paused = false
    var onItemClickListener: View.OnClickListener? = null
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {

        // Remembers the last settled page so each settle is handled once rather than on every
        // zero-offset scroll callback.
        var lastPage = -1
        override fun onPageScrollStateChanged(state: Int) {

        }

        override fun onPageScrolled(position: Int, positionOffset: Float, offsetPixels: Int) {
            // A zero pixel offset means the pager is resting exactly on a page.
            if (offsetPixels==0){
                adapter?.let {
                    if (lastPage!=position){
                        lastPage = position
                        val PAGES=adapter?.count?:0
                        // Pages 0 and PAGES - 1 are wrap-around copies, jump to the real page
                        when {
                            // Loop jumping is skipped below four pages, the same threshold
                            // startAutoScroll uses before it schedules anything.
                            PAGES < 4 -> return
                            // With 5 pages, settling on page 0 jumps without animation to page 3.
                            position == 0 -> setCurrentItem(PAGES - 2, false)
                            position == PAGES -1 -> {
                                // Posted rather than run inline, so the jump happens after this
                                // scroll callback returns; with 5 pages, settling on page 4 lands
                                // on page 1.
                                this@BaseAutoScrollViewPager.post {
                                    setCurrentItem(1, false)
                                }
                            }
                        }
                    }
                }
            }
        }

        override fun onPageSelected(position: Int) {
        }
    }

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Advances one animated page and then clears every pending handler message. Duplicate posts
     * from repeated startAutoScroll calls therefore collapse into one, and the runnable
     * reschedules itself unless paused.
     */
    private val autoScrollRunnable = object : Runnable {
        override fun run() {
            val i = currentItem
            setCurrentItem(i + 1, true)
            handler.removeCallbacksAndMessages(null)
            if (!paused) {
                handler.postDelayed(this, sleepTime.toLong())
            }
        }
    }

    private val pointIndicator:PageIndicator

    init {
        paramAttributeSet?.let {
            val typedArray = paramContext.obtainStyledAttributes(it,R.styleable.BaseAutoScrollViewPager)
            sleepTime =typedArray.getInteger(R.styleable.BaseAutoScrollViewPager_sleepTime,3000)
            disableTouch = typedArray.getBoolean(R.styleable.BaseAutoScrollViewPager_isDisableTouch,true)
            showPoint = typedArray.getBoolean(R.styleable.BaseAutoScrollViewPager_isShowPoint,false)
            autoRun = typedArray.getBoolean(R.styleable.BaseAutoScrollViewPager_isAutoRun,true)
            typedArray.recycle()
        }
        pointIndicator = PageIndicator(paramContext,this,paramAttributeSet)
    }

    private fun addPageListener() {
        addOnPageChangeListener(pageChangeListener)
    }

    private fun removePageListener() {
        removeOnPageChangeListener(pageChangeListener)
    }
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (!disableTouch) {
            when (ev.action) {
                // A finger down pauses the timer and lifting or cancelling restarts it, so the
                // page does not move under the user's finger.
                MotionEvent.ACTION_DOWN -> stopAutoScroll()
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> startAutoScroll()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        when {
            showPoint && adapter != null -> {
                pointIndicator.drawIndicator(canvas,adapter?.count?:0,currentItem)
            }
        }
    }

    fun startAutoScroll() {
        paused = false
        when {
            autoRun -> {
                // Schedules only when autoRun is on and the adapter has at least four pages; the
                // first advance comes after sleepTime, not immediately.
                adapter?.run {
                    if (count >= 4) {
                        handler.postDelayed(autoScrollRunnable, sleepTime.toLong())
                    }
                }
            }
        }
    }

    fun stopAutoScroll() {
        paused = true
        handler.removeCallbacksAndMessages(null)
    }

    fun bindAdapter(adapter: PagerAdapter?) {
        // Stops the timer before the adapter changes so it cannot advance an adapter that is being
        // swapped out.
        handler.removeCallbacks(autoScrollRunnable)
        when {
            this.adapter!=null -> {
                removePageListener()
                setAdapter(null)
            }
        }
        setAdapter(adapter)
        // Starts on index 1, the first page after the leading copy, so that scrolling back to page
        // 0 can wrap.
        setCurrentItem(1)
        addPageListener()
        startAutoScroll()
    }

    /**
     * When registered as a lifecycle observer, the pager stops on ON_PAUSE, restarts on ON_RESUME,
     * and on ON_DESTROY also drops its page listener.
     */
    @OnLifecycleEvent(value = Lifecycle.Event.ON_DESTROY)
    fun onDestroy(){
        stopAutoScroll()
        removePageListener()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAutoScroll()
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return if (disableTouch) false else super.onInterceptTouchEvent(event)
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_PAUSE)
    fun onPause(){
        stopAutoScroll()
    }

    @OnLifecycleEvent(value = Lifecycle.Event.ON_RESUME)
    fun onResume(){
        startAutoScroll()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return if (disableTouch) false else super.onTouchEvent(event)
    }
}
