/*
 * Frame layout whose inflate and click hooks only call the base class or do nothing, so it adds no
 * behaviour of its own.
 */
package com.dradevio.homeui

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import kotlin.jvm.JvmOverloads

class HomeBodyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs), View.OnClickListener {
    override fun onFinishInflate() {
        super.onFinishInflate()
    }

    override fun onClick(v: View?) {

    }
}
