/*
 * Adapts UBaseEditText to this app by supplying three hooks: errors go to ErrorReporter, the
 * cursor uses a custom drawable, and the clipboard phone lookup prefers numbers found by
 * ClipboardUtil.
 */
package finals.view

import android.content.Context
import android.util.AttributeSet

import com.milanix.paotui.lib.util.ClipboardUtil
import com.dradevio.ui.R
import com.dradevio.util.ErrorReporter

import libview.UBaseEditText

open class BaseEditText : UBaseEditText {
    constructor(context: Context) : super(context) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
    }

    /**
     * Every exception the base class passes here is sent to ErrorReporter instead of being
     * rethrown.
     */
    override fun handleException(context: Context, e: Throwable) {
        ErrorReporter.report(context, e)
    }

    override fun getCursorDrawableResId(): Int {
        return R.drawable.custom_cursor_drawable
    }

    /**
     * Returns the first number ClipboardUtil finds on the clipboard. If it finds none, the base
     * class's lookup is used.
     */
    override fun getClipBoardPhoneNum(): String {
        // 查看剪切板是否有手机号
        val results: List<String> = ClipboardUtil.getPhoneNumbers(mContext)
        if (!results.isEmpty()) {
            return results[0]
        }
        return super.getClipBoardPhoneNum()
    }
}
