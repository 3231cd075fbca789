package libview

import android.content.Context
import android.util.AttributeSet
import android.widget.ScrollView

/**
 * A ScrollView that reports every change of its scroll position to one listener.
 */
open class UBaseScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ScrollView(context, attrs, defStyleAttr) {

    /** Hears the new and the former scroll position. */
    fun interface OnFScrollListener {
        fun onScrollChanged(scrollView: UBaseScrollView, scrollX: Int, scrollY: Int, oldScrollX: Int, oldScrollY: Int)
    }

    private var onFScrollListener: OnFScrollListener? = null

    /** One listener at a time; null removes it. */
    fun setOnFScrollListener(listener: OnFScrollListener?) {
        onFScrollListener = listener
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onFScrollListener?.onScrollChanged(this, l, t, oldl, oldt)
    }
}
