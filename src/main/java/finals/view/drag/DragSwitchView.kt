package finals.view.drag

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver

/**
 * Watches a page for the soft keyboard: when the page's visible height shrinks by more than a
 * quarter of the screen (the keyboard came up), the listener hears [KEYBOARD_SHOWN] as l and the
 * visible height as t (old values: 0 and the height before).
 */
class DragSwitchView(private val activity: Activity) {

    interface OnScrollListener {
        fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int)
    }

    /**
     * Hears the keyboard's state change from [lastStatus] to [currentStatus] ([KEYBOARD_SHOWN]
     * or [KEYBOARD_HIDDEN]), with the page's visible [height] and the screen's [totalHeight].
     */
    fun interface OnDragListener {
        fun onDrag(lastStatus: Int, currentStatus: Int, height: Int, totalHeight: Int)
    }

    private var listener: OnScrollListener? = null
    private var dragListener: OnDragListener? = null
    private var status = KEYBOARD_HIDDEN
    private var visibleHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        val height = frame.height()
        val old = visibleHeight
        visibleHeight = height
        val screen = activity.resources.displayMetrics.heightPixels
        if (old > 0 && old - height > screen / 4) {
            listener?.onScrollChanged(KEYBOARD_SHOWN, height, 0, old)
        }
        // The keyboard is up while the page shows less than three quarters of the screen.
        val newStatus = if (screen - height > screen / 4) KEYBOARD_SHOWN else KEYBOARD_HIDDEN
        if (old > 0 && newStatus != status) {
            val last = status
            status = newStatus
            dragListener?.onDrag(last, newStatus, height, screen)
        }
    }

    init {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    fun setOnDragListener(listener: OnDragListener?) {
        dragListener = listener
    }

    /** The web order page's form of [OnDragListener]: the new [state] first, then the [current] one. */
    interface OnStateChangeListener {
        fun onStateChange(state: Int, current: Int, start: Int, offset: Int)
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener?) {
        setOnDragListener(listener?.let { OnDragListener { last, now, height, total -> it.onStateChange(now, last, height, total) } })
    }

    /** Same as [release]. */
    fun dismiss() = release()

    /** The same as [release]. */
    fun reset() = release()

    fun release() {
        listener = null
        dragListener = null
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        const val KEYBOARD_SHOWN = -3
        const val KEYBOARD_HIDDEN = 0
    }
}
