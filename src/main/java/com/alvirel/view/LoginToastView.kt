/*
 * A self-hiding status banner: it inflates its own layout, shows a success or error icon beside a
 * line of text, and hides itself two seconds after each show. One main-thread Handler, created at
 * construction outside the layout preview, holds the pending hide, so showToast, cancelHide and
 * the timer all act on the same queue.
 */
package com.alvirel.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.support.lib.DrawableCompat
import com.dradevio.ui.R

class LoginToastView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {
    var mHandler: Handler? = null
    var icon: View? = null
    var tv_content: TextView? = null
    var mContext: Context? = null
    /**
     * Posted by showToast on mHandler; it only sets the view to GONE and never removes it from its
     * parent.
     */
    private val mHideRunnable = Runnable {
        visibility = GONE
    }

    init {
        initViews(context)
    }

    private fun initViews(context: Context) {
        removeAllViews()
        LayoutInflater.from(context).inflate(R.layout.view_login_toast, this)
        // In the layout preview no handler or child views are looked up, so showToast there only
        // makes the view visible.
        if (isInEditMode) {
            return
        }
        mContext = context
        mHandler = Handler(Looper.getMainLooper())
        icon = findViewById(R.id.icon)
        tv_content = findViewById(R.id.tv_content)
    }

    fun setIconState(state: Int) {
        // State 0 sets the success drawable and 1 the error drawable; any other value leaves the
        // icon as it was.
        when (state) {
            SUCCESS_BODY -> icon?.background = DrawableCompat.getDrawable(
                resources, R.drawable.icon_toast_success, null
            )
            ERROR_BODY ->
                icon?.background = DrawableCompat.getDrawable(
                    resources, R.drawable.icon_toast_error, null
                )
        }
    }

    fun setText(text: String?) {
        tv_content!!.text = text
    }

    fun cancelHide() {
        // A null token clears every pending callback on this handler, including the scheduled
        // hide, so the banner stays visible until shown again or hidden elsewhere.
        mHandler?.removeCallbacksAndMessages(null)
    }

    fun showToast() {
        visibility = VISIBLE
        if (mHandler != null) {
            // Dropping the earlier hide first makes each call restart the full 2000 ms countdown:
            // calls at 0 ms and 1500 ms hide the banner at 3500 ms.
            mHandler?.removeCallbacks(mHideRunnable)
            mHandler?.postDelayed(mHideRunnable, 2000L)
        }
    }

    companion object {
        private const val ERROR_BODY = 1
        private const val SUCCESS_BODY = 0
    }
}
