package com.dradevio.uufreight.ui.view.header

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

/**
 * The freight pages' head bar: the app's [finals.head.AppBar] under the freight name, with its
 * click listener under this name too.
 */
open class AppBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    finals.head.AppBar(context, attrs) {

    /** Hears clicks on the bar: [onClick] or [onHeadViewClick] (type 0 the back button). */
    interface OnHeadViewClickListener : finals.head.AppBar.OnHeadViewClickListener
}
