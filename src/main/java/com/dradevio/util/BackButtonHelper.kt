package com.dradevio.util

import android.app.Activity
import android.view.View

/**
 * The back button of pages that can show as a tab or on their own.
 */
object BackButtonHelper {

    /**
     * Same as [PageLayoutUtils.setupBackButton].
     */
    @JvmStatic
    fun bindBackButton(show: Boolean, activity: Activity, root: View) {
        PageLayoutUtils.setupBackButton(show, activity, root)
    }
}
