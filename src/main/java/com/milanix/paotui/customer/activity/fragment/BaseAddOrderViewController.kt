package com.milanix.paotui.customer.activity.fragment

import android.view.View
import com.alvirel.activity.BaseViewController
import com.alvirel.bean.AddOrderModel
import com.dradevio.process.AddOrderView
import com.dradevio.process.ProcessHelper

abstract class BaseAddOrderViewController : BaseViewController(), IAddOrderView {

    // Subclasses that support the process flow return their own helper.
    open fun getProcessHelper(): ProcessHelper? {
        return null
    }

    /**
     * Returns null unless a subclass overrides it, so callers must handle a missing callback.
     */
    open fun getProcessCallback(): AddOrderView? {
        return null
    }

    override fun setOrderData(orderData: AddOrderModel) {
        getProcessHelper()?.resetState(orderData)
        getProcessCallback()?.fillOrderData(orderData)
    }

    /** Looks up the views of a page whose activity holds them under [view]. */
    open fun initView(view: View?) {
    }

    /** The page's window got or lost focus; [focusData] is the presenter's order. */
    open fun onWindowFocusChanged(hasFocus: Boolean, focusData: AddOrderModel?) {
        getProcessCallback()?.checkAutoExpand(hasFocus, focusData)
    }
}
