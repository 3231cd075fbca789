package com.dradevio.react.packages

import com.dradevio.react.model.ChangeOrderRNModule
import com.dradevio.react.model.CouponRNModule
import com.dradevio.react.model.LocationRNModule
import com.dradevio.react.model.NetRNModule
import com.dradevio.react.model.PayRNModule
import com.dradevio.react.modules.AppLogRNModule
import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext

/**
 * The native modules every order page's script uses: network, location, payment, event log and
 * coupons, and the changes of a placed order (EnterpriseActivity, ElderSendOrderActivity,
 * FreightSendOrderActivity).
 */
class CommonReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(NetRNModule(reactContext))
        modules.add(PayRNModule(reactContext))
        modules.add(AppLogRNModule(reactContext))
        modules.add(CouponRNModule(reactContext))
        modules.add(LocationRNModule(reactContext))
        modules.add(ChangeOrderRNModule(reactContext))
        return modules
    }
}
