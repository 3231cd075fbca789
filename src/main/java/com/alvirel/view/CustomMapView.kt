package com.alvirel.view

import android.content.Context
import android.util.AttributeSet
import com.milanix.paotui.customer.global.CustomerGlobal
import com.milanix.paotui.lib.util.NavigationUtilImpl
import com.dradevio.finalsmaplibs.FinalsMapView

class CustomMapView : FinalsMapView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(
        context, attrs
    )

    override fun getMapType(): Int {
        val nowType: Int
        // Layout previews do not read the stored setting and always show map type 0.
        if (isInEditMode) {
            //预览 默认设置普通
            return 0
        } else {
            nowType = CustomerGlobal.getMapType(context)
        }
        return nowType
    }

    override fun isOverlookEnabled(): Boolean {
        return NavigationUtilImpl.isOverlookEnabled(context)
    }

    fun refresh() {
        attachMapView()
    }
}
