package com.dradevio.react.packages

import com.dradevio.react.model.CarMiddleRNModule
import com.dradevio.react.model.ElderHomeAddressRNModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/** The native modules of the send-order pages' scripts (ElderSendOrderActivity, FreightSendOrderActivity). */
class SendOrderReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(ElderHomeAddressRNModule(reactContext))
        modules.add(CarMiddleRNModule(reactContext))
        return modules
    }
}
