package com.dradevio.util

import android.app.Activity
import android.view.View
import com.dradevio.system.R

/**
 * Layout parts pages share.
 */
object PageLayoutUtils {

    /**
     * Shows or hides the page's back button (the view with id back_view under [root]); a click on
     * it acts as the back key.
     */
    @JvmStatic
    fun setupBackButton(show: Boolean, activity: Activity, root: View) {
        val back = root.findViewById<View>(R.id.back_view) ?: return
        back.visibility = if (show) View.VISIBLE else View.GONE
        back.setOnClickListener(if (show) View.OnClickListener { activity.onBackPressed() } else null)
    }
}
