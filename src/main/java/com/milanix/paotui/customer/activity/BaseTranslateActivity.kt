/*
 * Base activity that prepares the status bar before creation and makes it translucent afterwards,
 * in place of the inherited white bar.
 */
package com.milanix.paotui.customer.activity

import android.os.Bundle
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.utils.StatusBarHelper

open class BaseTranslateActivity : BaseActivity() {
    protected open fun applyTranslucentStatusBar() {
        ToastUtils.setStatusBarTranslucent(this, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        StatusBarHelper.prepare(this)
        super.onCreate(savedInstanceState)
        // Runs after super.onCreate, so it replaces the white status bar that BaseActivity applied
        // there.
        applyTranslucentStatusBar()
    }
}
