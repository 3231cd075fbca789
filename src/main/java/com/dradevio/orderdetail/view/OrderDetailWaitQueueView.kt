/*
 * Shows two vertically stacked lines of waiting-queue text. setTitleAndSubtitle styles the title
 * through TextStyler with an 18sp dimension and an orange colour resource. It sets the subtitle as
 * plain text.
 */
package com.dradevio.orderdetail.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.orderdetail.R
import com.dradevio.util.TextStyler

class OrderDetailWaitQueueView(context: Context, attrs: AttributeSet?) :
    LinearLayout(context, attrs) {

    private val titleView: TextView
    private val subtitleView: TextView

    init {
        LayoutInflater.from(context)
            .inflate(R.layout.order_detail_view_wait_hold_for_waitqueue, this)
        orientation = VERTICAL
        titleView = findViewById(R.id.waitqueue_title)
        subtitleView = findViewById(R.id.waitqueue_subtitle)
    }

    fun setTitleAndSubtitle(title: String?, subtitle: String?) {
        val ret = TextStyler.styleText(
            context,
            title,
            R.dimen.content_18sp,
            R.color.text_Color_FF6900,
            1
        )
        // The styled result replaces any previous title on each call. A null subtitle is passed
        // straight to the TextView.
        titleView.text = ret
        subtitleView.text = subtitle
    }
}
