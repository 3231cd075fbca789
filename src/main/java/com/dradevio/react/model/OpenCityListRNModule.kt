/*
 * Lets React Native code close the current activity, or hand a chosen city back to it as an
 * activity result and then close it. Both methods run on the UI queue thread.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.alvirel.activity.OpenCityListActivity

class OpenCityListRNModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    @ReactMethod
    fun pop() {
        reactContext.runOnUiQueueThread {
            currentActivity?.finish()
        }
    }

    @ReactMethod
    fun selectCity(params: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            val activity = currentActivity
            if (activity is OpenCityListActivity) {
                // This is called only when the current activity is the city list screen.
                activity.disableSpringScroll()
            }
            val intent = Intent()
            // With null params no result is set and the activity just finishes; longitude and
            // latitude go in as strings under the keys "lng" and "lat".
            params?.let {
                intent.putExtra("CityName", it.getString("CityName"))
                intent.putExtra("lng", it.getString("Longitude"))
                intent.putExtra("lat", it.getString("Latitude"))
                activity?.setResult(Activity.RESULT_OK, intent)
            }
            activity?.finish()
        }
    }

    override fun getName(): String {
        return "CityListModule"
    }
}
