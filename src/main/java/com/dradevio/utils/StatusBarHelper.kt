package com.dradevio.utils

import android.app.Activity
import android.graphics.Color
import android.view.WindowManager

/**
 * Lets a page draw under a see-through status bar. Called before the page's window is built.
 */
object StatusBarHelper {

    @JvmStatic
    fun prepare(activity: Activity) {
        activity.window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        activity.window.statusBarColor = Color.TRANSPARENT
    }
}
