/*
 * Exposes an analytics event call to React Native JavaScript. onEventV3 converts the event payload
 * into a plain map. It hands the map to the current activity's logEvent when that activity is a
 * BaseReactNativeActivity, and otherwise to AppInstance.onEvent.
 */
package com.dradevio.react.modules

import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.milanix.paotui.customer.activity.BaseReactNativeActivity
import com.dradevio.system.app.AppInstance

/** 日志上报相关 */
class AppLogRNModule(val reactContext: ReactApplicationContext) : ReactContextBaseJavaModule(reactContext) {

    /**
     * 把RN的ReadableMap数据转换为Map
     * @param map 待转换的数据
     * @return 转换为Map的结果
     */
    private fun readableMapToMap(map: ReadableMap?): Map<String, Any>? {
        // Returns null for a null map and also for a map with no keys, so an empty payload reaches
        // the loggers as null rather than as an empty map.
        var output: Map<String, Any>? = null
        if (map == null) {
            return null
        }
        // 判断如果是空数据，要给空
        var inputIterator = map.keySetIterator()
        if (inputIterator.hasNextKey()) {
            output = map.toHashMap()
        }
        return output
    }


    override fun getName(): String {
        return "RangersAppLogModule"
    }

    @ReactMethod
    fun onEventV3(event: String, map: ReadableMap?, promise: Promise) {
        val eventMap = readableMapToMap(map)
        if (reactContext.currentActivity is BaseReactNativeActivity) {
            (reactContext.currentActivity as BaseReactNativeActivity).logEvent(event, eventMap)
        } else {
            AppInstance.getInstance().onEvent(event, eventMap)
        }
        // The promise always resolves with null, whichever logger took the event.
        promise.resolve(null)
    }



}
