/*
 * Lays out a string with one character per TextView in a centered horizontal row, giving each cell
 * equal weight.
 */
package com.dradevio.orderdetail.dialog.view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alvirel.common.DensityUtil
import com.dradevio.orderdetail.R

class ItemShareNumView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /**
     * Clears earlier cells first, and a null number leaves the row empty. Every cell except the
     * last gets a 10dp right margin, so "123" yields three equal cells with gaps after 1 and 2.
     */
    fun setNumber(context: Context?, number: String?) {
        removeAllViews()
        number?.run {
            for (index in indices) {
                val view = LayoutInflater.from(context).inflate(R.layout.item_share_num, null)
                (view as TextView).run {
                    val params = LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
                    if (index < number.length - 1) {
                        params.setMargins(0, 0, DensityUtil.dip2px(context, 10f), 0)
                    }
                    val substring = number.substring(index, index + 1)
                    text = substring
                    this@ItemShareNumView.addView(view, params)
                }
            }
        }
    }
}
