package com.milanix.paotui.customer.activity

/**
 * What a web page's client reports to its screen.
 */
class WebLoadCallbacks {

    interface ErrorListener {
        /** The page at [url] failed to load with [code]. */
        fun onLoadError(url: String?, message: String?, code: Int)

        /** The page asked to be closed. */
        fun onClose()
    }
}
