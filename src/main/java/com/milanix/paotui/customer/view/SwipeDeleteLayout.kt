package com.milanix.paotui.customer.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * A row that slides its front (the last child) to the left to show what lies behind it (the
 * first child: the delete button, at the right edge). A swipe to the left past half the back's
 * width opens it; a shorter one, or one to the right, closes it. In edit mode the row does not
 * slide.
 */
class SwipeDeleteLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    enum class SwipeStatus { Open, Close, Swiping }

    interface SwipeListener {
        fun onStartOpen(layout: SwipeDeleteLayout?)
        fun onStartClose(layout: SwipeDeleteLayout?)
        fun onOpen(layout: SwipeDeleteLayout?)
        fun onClose(swipeLayout: SwipeDeleteLayout?)
        fun onHandRelease(layout: SwipeDeleteLayout?)
    }

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var listener: SwipeListener? = null
    private var status = SwipeStatus.Close
    private var editMode = false
    private var downX = 0f
    private var downY = 0f
    private var startOffset = 0f
    private var dragging = false

    private val frontView: View?
        get() = if (childCount > 0) getChildAt(childCount - 1) else null

    private val backWidth: Int
        get() = if (childCount > 1) getChildAt(0).width else 0

    fun setSwipeLayoutListener(listener: SwipeListener?) {
        this.listener = listener
    }

    fun getStatus(): SwipeStatus = status

    /** In edit mode the row stays as it is and takes no swipe. */
    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    /** Shows the back; the listener hears of it only when the row was not open yet. */
    fun open(animate: Boolean) {
        moveFront(-backWidth.toFloat(), animate)
        if (status == SwipeStatus.Open) return
        listener?.onStartOpen(this)
        status = SwipeStatus.Open
        listener?.onOpen(this)
    }

    /** Covers the back; the listener hears of it only when the row was not closed yet. */
    fun close(animate: Boolean) {
        moveFront(0f, animate)
        if (status == SwipeStatus.Close) return
        listener?.onStartClose(this)
        status = SwipeStatus.Close
        listener?.onClose(this)
    }

    private fun moveFront(offset: Float, animate: Boolean) {
        val front = frontView ?: return
        front.animate().cancel()
        if (animate) {
            front.animate().translationX(offset).setDuration(200L).start()
        } else {
            front.translationX = offset
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        if (editMode) return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                startOffset = frontView?.translationX ?: 0f
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dx = ev.x - downX
                if (abs(dx) > touchSlop && abs(dx) > abs(ev.y - downY)) {
                    dragging = true
                    parent?.requestDisallowInterceptTouchEvent(true)
                }
            }
        }
        return dragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (editMode || !dragging) return super.onTouchEvent(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_MOVE -> {
                status = SwipeStatus.Swiping
                val offset = (startOffset + event.x - downX).coerceIn(-backWidth.toFloat(), 0f)
                frontView?.translationX = offset
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                dragging = false
                listener?.onHandRelease(this)
                val offset = frontView?.translationX ?: 0f
                if (-offset > backWidth / 2f) open(true) else close(true)
            }
        }
        return true
    }
}
