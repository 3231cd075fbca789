/*
 * Inflates a title layout into this row and shows a title text and a background that
 * AddressCompleteUtil picks from the stored type and an address bean. It passes taps on the
 * common-address button to a callback. Call setType before bind, because bind reads the stored
 * type. A later setType changes nothing on screen until bind runs again.
 */
package com.dradevio.addressui.complete.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.dradevio.addressui.R
import com.dradevio.addressui.complete.util.AddressCompleteUtil
import com.dradevio.bean.AddressBean

class CompleteAddressTitleView : LinearLayout, View.OnClickListener {
    private val titleView: TextView
    private val titleBgView: View
    private val commonAddressButton: View

    /**
     * Stays 0 until setType is called.
     */
    private var type = 0

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(
        context: Context, attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.complete_address_title_layout, this)
        titleView = findViewById(R.id.addressTitleView)
        titleBgView = findViewById(R.id.addressTitleViewBg)
        commonAddressButton = findViewById(R.id.commonAddressButton)
        // This view is the listener, so onClick checks which view was tapped.
        commonAddressButton.setOnClickListener(this)
    }

    fun setType(type: Int) {
        this.type = type
    }

    fun bind(bean: AddressBean?) {
        // The bean may be null and is passed to the util methods as it is.
        titleView.text = AddressCompleteUtil.getTitleText(type, bean)
        titleBgView.setBackgroundResource(AddressCompleteUtil.getTitleBackground(type, bean))
    }

    /**
     * 常用地址回调
     */
    var onAddressTitleViewClickListener: (() -> Unit)? = null
    override fun onClick(v: View) {
        // Taps on any other view that has this listener are ignored.
        if (v == commonAddressButton) {
            onAddressTitleViewClickListener?.invoke()
        }
    }
}
