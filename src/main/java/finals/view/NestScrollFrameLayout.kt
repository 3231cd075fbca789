/*
 * Accepts every nested scroll started by any descendant, on any axis, so nested scroll events from
 * child views reach this layout.
 */
package finals.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

/**
 * 嵌套滚动父布局
 */
open class NestScrollFrameLayout : FrameLayout {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    override fun onStartNestedScroll(
        child: View,
        target: View,
        nestedScrollAxes: Int
    ): Boolean {
        return true
    }
}
