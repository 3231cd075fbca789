package com.milanix.paotui.customer.activity.fragment

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.alvirel.bean.AddOrderModel

/**
 * The views of an add-order page as its presenter drives them. The page's fragment observes the
 * controller, so it follows the fragment's resume, pause and destroy.
 */
interface IAddOrderView : LifecycleObserver {

    /** Looks up the page's views under [rootView]. */
    fun bindViews(rootView: View?) {
    }

    /** Shows [orderData]: every section is put into the state of this order. */
    fun setOrderData(orderData: AddOrderModel)

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume()

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause()

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy()
}
