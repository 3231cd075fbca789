/*
 * A single centered 24sp text cell that can draw a vertical cursor line just after its text and
 * make it blink. Blinking uses a main-looper Runnable that flips `show` every 500 ms and posts
 * itself again. startBlink, stopBlink and the attach and detach hooks each clear the handler queue
 * first, so only one chain runs. The line is drawn only while the view is selected and `show` is
 * true, so callers must set isSelected as well as start the blink. showCursor records whether
 * blinking should resume when the view is attached again.
 */
package com.dradevio.loginui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.dradevio.loginui.R
import com.dradevio.support.lib.ResourceUtils

@SuppressLint("AppCompatCustomView")
class CursorItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : TextView(context, attrs) {
    
    var mContext:Context? = null
    var mPaint: Paint? = null

    /**
     * Current blink phase; when true, the next draw paints the cursor line.
     */
    private var show: Boolean = false
    /**
     * Records whether blinking is wanted. It survives detach so onAttachedToWindow can restart the
     * chain.
     */
    private var showCursor: Boolean = false

    /**
     * Every message on this handler belongs to this cell, which is why
     * removeCallbacksAndMessages(null) serves as the cancel for the blink.
     */
    val mHandler: Handler = Handler(Looper.getMainLooper())

    private val blinkTask = object : Runnable {
        override fun run() {
            show = !show
            postInvalidate()
            // Posting itself again gives 500 ms with the line shown and 500 ms hidden, a 1 s
            // cycle, until the queue is cleared.
            mHandler.postDelayed(this, 500)
        }
    }

    init {
        setupPaint(context)
    }

    private fun setupPaint(context: Context) {
        mContext = context
        mPaint = Paint().apply {
            style = Paint.Style.FILL
        }

        // The line is 2dp wide, converted to pixels for this device.
        mPaint?.strokeWidth = DensityUtil.dip2px(context, 2f).toFloat()
        mPaint?.color = ResourceUtils.getColor(context, R.color.bg_Line_FF8B03)
        setGravity(Gravity.CENTER)
        setTextSize(TypedValue.COMPLEX_UNIT_SP,24f)
    }

    private fun drawCursor(canvas: Canvas) {
        val layout = layout
        if (layout != null) {
            if (show) {
                val lineWidth = layout.getLineRight(0) + paddingLeft
                // The line covers the middle half of the height; for a height of 100 px it runs
                // from 25 to 75.
                val cursorStartY = (height * 0.25).toInt()
                val cursorEndY = height - cursorStartY
                canvas.drawLine(
                    lineWidth,
                    cursorStartY.toFloat(),
                    lineWidth,
                    cursorEndY.toFloat(),
                    mPaint!!
                )

            }
        }
    }

    fun stopBlink() {
        showCursor = false
        // Clearing the queue and forcing show to false with a redraw hides the line at once,
        // instead of leaving it visible in its current phase.
        mHandler.removeCallbacksAndMessages(null)
        show = false
        postInvalidate()
    }

    fun isShow(): Boolean {
        return show
    }


    override fun draw(canvas: Canvas) {
        super.draw(canvas)
        // Blinking alone draws nothing; the cell must also be selected.
        if (isSelected) {
            drawCursor(canvas)
        }
    }

    fun isShowCursor(): Boolean {
        return showCursor
    }

    fun clearBlinkCallbacks() {
        // Stops the ticks but leaves show and showCursor unchanged, so a visible line stays frozen
        // and blinking restarts on the next attach.
        mHandler.removeCallbacksAndMessages(null)
    }

    fun startBlink() {
        showCursor = true
        mHandler.removeCallbacksAndMessages(null)
        // The first tick runs on the next loop pass and flips show from its current value.
        mHandler.post(blinkTask)
    }

    override fun onAttachedToWindow() {
        // Restarts the blink only if it was wanted before detaching; without this, an attached
        // cell would stay still.
        if (showCursor) {
            mHandler.removeCallbacksAndMessages(null)
            mHandler.post(blinkTask)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        mHandler.removeCallbacksAndMessages(null)
        super.onDetachedFromWindow()
    }

    /**
     * Plain setters; they neither redraw nor start or stop the handler.
     */
    fun setShow(show: Boolean) {
        this.show = show
    }

    fun setShowCursor(showCursor: Boolean) {
        this.showCursor = showCursor
    }


}
