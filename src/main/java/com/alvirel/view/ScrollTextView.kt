/*
 * Draws its own text as a seamless horizontal marquee instead of the text view's normal drawing:
 * onMeasure caches the text, paint colour, size and width, and onDraw draws two copies of the
 * string 20 px apart, moves them 1.2 px left per frame and calls invalidate on itself while not
 * paused, so each draw schedules the next. The view starts paused, so the first draw shows one
 * frame and stops. restartAfterDelay later posts updatePause on a main-thread handler to resume,
 * and pauseScroll cancels that post. onDraw reads the cached text with !!, so a measure pass must
 * happen before any draw.
 */
package com.alvirel.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import com.alvirel.common.DensityUtil

/**
 *横向无缝滚动控件,一行文字
 */
class ScrollTextView : androidx.appcompat.widget.AppCompatTextView {
    var mContext: Context? = null//上下文
    private var text: String? = null//内容
    /**
     * Pixels moved since the last wrap; reset to 0 once it reaches textWidth + 20.
     */
    private var scrollOffset = 0f//轮播的偏移值
    private var textWidth = 0f//文字的宽度
    var metrics: Paint.FontMetrics? = null
    var mHandler: Handler? = null//循环执行器
    /**
     * x0 is the leading copy's x; x1 is recomputed from x0 on every frame.
     */
    var x0 = 0f
    var x1 = 0f
    private val textBounds = Rect()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    // set pause
    private var paused = true
    val updatePause = Runnable { resumeScrolling(this) }
    /**
     * Once onDraw sets this false, it stays false until setOpen(true).
     */
    private var open = true
    private fun resumeScrolling(scrollText: ScrollTextView) {
        scrollText.paused = false
        scrollText.invalidate()
    }

    fun initialize(context: Context?) {
        mContext = context
        metrics = paint.fontMetrics
        // The main looper runs updatePause on the UI thread, where invalidate may be called.
        mHandler = Handler(Looper.getMainLooper())
    }

    constructor(context: Context?) : super(context!!) {
        initialize(context)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {
        initialize(context)
    }

    fun isPaused(): Boolean {
        return paused
    }

    fun pauseScroll() {
        if (null != mHandler) {
            mHandler!!.removeCallbacks(updatePause)
        }
        paused = true
    }

    fun restartAfterDelay() {
        if (null == mHandler) return
        // Removing first leaves one pending restart, so every call starts the 600 ms wait again.
        mHandler!!.removeCallbacks(updatePause)
        mHandler!!.postDelayed(updatePause, 600)
    }

    override fun onDraw(canvas: Canvas) {
        // Scrolling is switched off when the value DensityUtil.a returns for 90f is at least the
        // text width.
        if (DensityUtil.a(mContext, 90f) >= textWidth) {
            open = false
        }
        // The baseline is half the height plus half the font's top-to-bottom span: height 40, top
        // -10, bottom 3 gives 20 + 6.5 = 26.5.
        val y = height / 2f + (metrics!!.bottom - metrics!!.top) / 2f
        //匀速运动时用到
        if (open == true) {
            x0 -= 1.2f
            // The second copy sits one text width plus a 20 px gap to the right of the first, or
            // to its left once x0 is positive: textWidth 100 and x0 -30 give x1 = 90.
            x1 = if (x0 <= 0) x0 + textWidth + 20 else x0 - textWidth - 20
            canvas.drawText(text!!, x0, y, paint)
            canvas.drawText(text!!, x1, y, paint)
            scrollOffset += 1.2f
            // With a 100 px text, one period of 120 px takes about 100 frames at 1.2 px each.
            if (scrollOffset >= textWidth + 20) {
                x0 = -x0
                scrollOffset = 0f
            }
            if (!paused) {
                // This self-invalidation drives the animation, so setting paused stops it after
                // the current frame.
                invalidate()
            }
        } else {
            x0 = 0f
            x1 = 0f
            canvas.drawText(text!!, x0, y, paint)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Colour and size are copied into paint only here, so later style changes show only after
        // the next measure.
        text = getText().toString()
        val textColor = currentTextColor
        val textSize = getTextSize()
        textBounds.left = paddingLeft
        textBounds.right = paddingRight
        paint.color = textColor
        paint.textSize = textSize
        metrics = paint.fontMetrics
        paint.getTextBounds(text, 0, text!!.length, textBounds)
        if (!TextUtils.isEmpty(text)) {
            try {
                textWidth = paint.measureText(getText().toString())
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setOpen(open: Boolean) {
        this.open = open
    }

    fun setPause(pause: Boolean) {
        paused = pause
    }
}
