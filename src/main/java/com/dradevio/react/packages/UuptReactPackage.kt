package com.dradevio.react.packages

import com.facebook.react.ReactPackage
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.ReactApplicationContext
import com.dradevio.react.model.OpenCityListRNModule

/**
 * The app's own native modules, added to every React Native page by BaseReactNativeActivity.
 * Each module is found by the script under its getName().
 */
class UuptReactPackage : ReactPackage {

    override fun createNativeModules(reactContext: ReactApplicationContext): MutableList<NativeModule> {
        val modules = ArrayList<NativeModule>()
        modules.add(OpenCityListRNModule(reactContext))
        return modules
    }
}
