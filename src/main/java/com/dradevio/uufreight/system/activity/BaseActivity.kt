package com.dradevio.uufreight.system.activity

import android.os.Bundle
import com.dradevio.system.app.AppInstance

/**
 * The freight pages' base: the app's [com.milanix.paotui.customer.activity.BaseActivity] with the
 * page id, status bar mode and keyboard calls the freight pages use.
 */
open class BaseActivity : com.milanix.paotui.customer.activity.BaseActivity() {

    /** The app instance (the same as [app]). */
    protected val appInstance: AppInstance
        get() = app

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        initStatusBar()
    }

    /** The page's id for the event log: its page type unless the page names one. */
    open fun getPageId(): Int = getPageType()

    /** The status bar mode a page asks for (0 the app's default). */
    open fun statusBarMode(): Int = 0

    /** Sets the page's status bar; the app's default keeps it as it is. */
    open fun initStatusBar() {}

    /** Closes the soft keyboard. */
    fun hideSoftKeyInput() = hideKeyboard2()

    /** Closes the soft keyboard (the same as [hideSoftKeyInput]). */
    fun hideSoftInput() = hideKeyboard2()
}
