package com.alvirel.activity

/**
 * Base of the screens' view controllers: the activity owns one and forwards its lifecycle to it.
 * Each hook does nothing here; a controller overrides the ones it needs.
 */
open class BaseViewController {

    /**
     * 初始化控件
     */
    open fun initView() {
    }

    /**
     * 初始化控件
     */
    open fun initViews() {
    }

    /**
     * Called once the controller's views are in place.
     */
    open fun s0() {
    }

    open fun onResume() {
    }

    open fun onPause() {
    }

    open fun onDestroy() {
    }
}
