/*
 * A bottom strip asking the user to turn location on, which sends its taps to a listener set by
 * the caller. After inflation it finds its title, open and close children, and it gives the open
 * child, the close child and the strip itself one shared click handler. With no listener set, taps
 * do nothing.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.view.ClickListener
import com.dradevio.ui.R

/**
 * 位置开关选项提示重新定位底部样式
 *
 */
class LocationTipBottomTranslucentView : LinearLayout {

    private var titleView: TextView? = null
    private var openView: TextView? = null
    private var closeView: View? = null

    private var locationClickListener: OnLocationClickListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    override fun onFinishInflate() {
        super.onFinishInflate()
        titleView = findViewById(R.id.tv_location_title)
        openView = findViewById(R.id.tv_location_open)
        closeView = findViewById(R.id.v_location_close)
        val clickListener = object : ClickListener() {
            override fun onClick(v: View) {
                // Views are compared by identity: only the close child calls onCloseClick, and
                // every other tap calls onOpenClick.
                if (v == closeView) {
                   locationClickListener?.onCloseClick()
                } else {
                    locationClickListener?.onOpenClick()
                }
            }
        }
        openView?.setOnClickListener(clickListener)
        closeView?.setOnClickListener(clickListener)
        // Registering on the strip makes a tap anywhere outside the close child act as an open
        // tap.
        this.setOnClickListener(clickListener)
    }

    fun setOnLocationClickListener(onLocationClickListener: OnLocationClickListener?) {
        locationClickListener = onLocationClickListener
    }

    interface OnLocationClickListener {
        fun onOpenClick()

        fun onCloseClick()
    }
}
