package com.dradevio.react.packages

import androidx.fragment.app.Fragment
import com.dradevio.react.model.AddOrderRedShopRNModule
import com.dradevio.react.model.CarMiddleRNModule
import com.dradevio.react.model.ElderHomeAddressRNModule
import com.dradevio.react.model.ElderHomeRNModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * The native modules of the send-order pages' scripts (ElderSendOrderActivity, FreightSendOrderActivity,
 * AddOrderRedShopActivity).
 * A page that gives its [fragment] also gets the elder home's module, which opens pages from it.
 */
class SendOrderReactPackage(private val fragment: Fragment? = null) : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(ElderHomeAddressRNModule(reactContext))
        modules.add(CarMiddleRNModule(reactContext))
        fragment?.let { modules.add(ElderHomeRNModule(reactContext, it)) }
        // The red-shop page's LocalModule; on the other pages its pickers edit an order of their own.
        modules.add(AddOrderRedShopRNModule(reactContext))
        return modules
    }
}
