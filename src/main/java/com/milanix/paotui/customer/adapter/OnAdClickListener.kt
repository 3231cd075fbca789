package com.milanix.paotui.customer.adapter

import com.alvirel.bean.CommonAdBean

/** Hears a tap on the ad at [position] of a banner pager (its padded position). */
fun interface OnAdClickListener {
    fun onAdClick(position: Int, ad: CommonAdBean)
}
