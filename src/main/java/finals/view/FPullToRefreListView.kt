/*
 * A pull-to-refresh list that every constructor sets up the same way. It has no over-scroll pull
 * and no indicator, and the inner list gets a transparent cache hint and selector and no divider.
 * stopRefresh ends the refresh in progress.
 */
package finals.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import com.handmark.pulltorefresh.library.PullToRefreshBase
import com.handmark.pulltorefresh.library.PullToRefreshListView
import com.dradevio.ui.R

open class FPullToRefreListView : PullToRefreshListView {
    /**
     * 初始化ListView
     *
     * @param context
     */
    private fun initListView(context: Context) {
        setPullToRefreshOverScrollEnabled(false)
        setShowIndicator(false)
        // The inner list is styled only when the base class has created it.
        if (refreshableView != null) {
            refreshableView.cacheColorHint = Color.TRANSPARENT
            refreshableView.setSelector(R.color.transparent)
            refreshableView.divider = null
        }
    }

    /** Ends the refresh under way. */
    fun stopRefresh() = onRefreshComplete()

    constructor(context: Context) : super(context) {
        initListView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initListView(context)
    }

    constructor(context: Context, mode: PullToRefreshBase.Mode?) : super(context, mode) {
        initListView(context)
    }

    constructor(context: Context, mode: PullToRefreshBase.Mode?, animationStyle: PullToRefreshBase.AnimationStyle?)
            : super(context, mode, animationStyle) {
        initListView(context)
    }
}
