/*
 * Inflates a panel whose only wired view is the common address entry. updateVisibility shows or
 * hides that entry by tab index, and its clicks are forwarded to an optional
 * OnSearchFunctionListener.
 */
package com.dradevio.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.dradevio.address.R

/**
 * 选择地址界面的功能模块：常用地址
 */
class SearchAddressFunctionView : FrameLayout, View.OnClickListener {
    /**
     * lateinit and assigned in initView, which all three constructors call, so it is set before
     * any public method can run.
     */
    private lateinit var commonAddressView: View

    private var listener: OnSearchFunctionListener? = null

    constructor(context: Context) : super(context) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView(context)
    }

    private fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_address_function, this)
        commonAddressView = findViewById(R.id.commonAddressView)
        commonAddressView.setOnClickListener(this)
    }

    /**
     * Only tabs 0 and 2 show the entry; any other tab, for example 1, sets it to GONE, which also
     * removes its space from the layout.
     */
    fun updateVisibility(currentTab: Int) {
        if (currentTab != 0 && currentTab != 2) {
            commonAddressView.visibility = View.GONE
        } else {
            commonAddressView.visibility = View.VISIBLE
        }
    }

    override fun onClick(view: View) {
        // Compared by identity because this object is registered as the click listener only on
        // commonAddressView. With no listener set, the click is ignored.
        if (view === commonAddressView) {
            if (listener != null) {
                listener!!.onCommonAddressClick()
            }
        }
    }

    fun setOnSearchFunctionListener(listener: OnSearchFunctionListener?) {
        this.listener = listener
    }

    interface OnSearchFunctionListener {
        fun onCommonAddressClick()
    }
}
