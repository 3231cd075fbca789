/*
 * Reports the platform status bar height only while ToastUtils.isStatusBarEnabled() is true, and 0
 * otherwise.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.lib.util.ToastUtils

class StatusBarView : com.dradevio.viewlib.StatusBarView {
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}
    override fun getStatusBarHeight(context: Context): Int {
        return if (ToastUtils.isStatusBarEnabled()) {
            super.getStatusBarHeight(context)
        } else 0
    }
}
