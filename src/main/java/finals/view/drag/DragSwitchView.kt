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

    private var listener: OnScrollListener? = null
    private var visibleHeight = 0

    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        val frame = Rect()
        activity.window.decorView.getWindowVisibleDisplayFrame(frame)
        val height = frame.height()
        val old = visibleHeight
        visibleHeight = height
        if (old > 0 && old - height > activity.resources.displayMetrics.heightPixels / 4) {
            listener?.onScrollChanged(KEYBOARD_SHOWN, height, 0, old)
        }
    }

    init {
        activity.window.decorView.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    fun setScrollListener(listener: OnScrollListener?) {
        this.listener = listener
    }

    /** Hears the keyboard coming up as [onDrag] (left [KEYBOARD_SHOWN], right the visible height). */
    fun interface OnDragListener {
        fun onDrag(left: Int, right: Int, top: Int, bottom: Int)
    }

    /** Same as [setScrollListener], in the drag listener's form. */
    fun setOnDragListener(listener: OnDragListener?) {
        setScrollListener(listener?.let {
            object : OnScrollListener {
                override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) = it.onDrag(l, t, oldl, oldt)
            }
        })
    }

    /** Same as [release]. */
    fun dismiss() = release()

    fun release() {
        listener = null
        activity.window.decorView.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    companion object {
        const val KEYBOARD_SHOWN = -3
    }
}
