/*
 * Shows an order's state as a horizontal row: a title, a description, and the driver's head
 * picture and name, each set by its own setter. The layout is inflated into this view in init, and
 * the child views are looked up right after, so every setter works once construction finishes. The
 * description and the name hide while null or empty; the head hides only on null.
 */
package com.dradevio.uufreight.orderdetail.view

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.lib.imageloader.ImageLoader
import com.dradevio.lib.imageloader.ImageOptions
import com.dradevio.uufreight.orderdetail.R

/**
 * The state line of a finished or cancelled order: its title and description, and the driver's
 * head and name (hidden while empty).
 */
class OrderStateView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    private val titleView: TextView
    private val subTitleView: TextView
    private val driverHeadView: ImageView
    private val driverNameView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        LayoutInflater.from(context).inflate(R.layout.freight_order_state_view, this)
        titleView = findViewById(R.id.state_title)
        subTitleView = findViewById(R.id.state_sub_title)
        driverHeadView = findViewById(R.id.state_driver_head)
        driverNameView = findViewById(R.id.state_driver_name)
    }

    fun setTitle(title: String?) {
        titleView.text = title
    }

    fun setSubTitle(subTitle: String?) {
        subTitleView.text = subTitle
        // GONE, not INVISIBLE, so an empty description gives up its space in the row.
        subTitleView.visibility = if (TextUtils.isEmpty(subTitle)) View.GONE else View.VISIBLE
    }

    /** The driver's head picture; null hides it. */
    fun setDriverHead(url: String?) {
        // Only null hides the head; an empty string still makes it visible and is passed to the
        // loader.
        if (url == null) {
            driverHeadView.visibility = View.GONE
            return
        }
        driverHeadView.visibility = View.VISIBLE
        val options = ImageOptions().setPlaceholder(R.drawable.freight_order_detail_icon_man_head)
            .setErrorImage(R.drawable.freight_order_detail_icon_man_head)
        ImageLoader.with(context).display(driverHeadView, url, options)
    }

    fun setDriverName(name: String?) {
        driverNameView.text = name
        driverNameView.visibility = if (TextUtils.isEmpty(name)) View.GONE else View.VISIBLE
    }
}
