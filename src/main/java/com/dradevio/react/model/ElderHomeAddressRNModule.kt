/*
 * Serves a React Native address screen exposed to JS as HomeAddressModule. selectCity stores the
 * JS promise and opens a city picker under request 145. The activity listener, registered in init
 * and removed in invalidate, resolves that promise with the picked city name. pickCommonAddress
 * returns the chosen address to the page that opened the host activity and closes it, while pop
 * only closes it.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.dradevio.react.util.RNAddressConverter
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IconUtil

/**
 * 修改地址处理
 */
class ElderHomeAddressRNModule(private val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "HomeAddressModule"
    }

    private val mApplication = AppInstance.getInstance()
    /**
     * Holds the promise of the last selectCity call until a matching result settles it; a newer
     * call replaces it.
     */
    private var selectCityPromise: Promise? = null

    private val mActivityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                intent: Intent?
            ) {
                // Only an OK result with data under 145 is handled. The city name becomes an empty
                // string when the extra is missing, and the promise is cleared so it resolves only
                // once.
                if (resultCode == Activity.RESULT_OK && intent != null &&
                    requestCode == 145
                ) {
                    if (selectCityPromise != null) {
                        val cityName: String = intent.getStringExtra("CityName") ?: ""
                        selectCityPromise?.resolve(cityName)
                    }
                    selectCityPromise = null
                }
            }
        }

    init {
        reactContext.addActivityEventListener(mActivityEventListener)
    }


    /**
     * 选择城市
     *
     * @param currentCityName 当前城市名称
     */
    @ReactMethod
    fun selectCity(currentCityName: String?, promise: Promise) {
        //处理promise
        selectCityPromise = promise
        // The promise is stored before the UI work is posted, so it is in place by the time the
        // picker result arrives.
        reactContext.runOnUiQueueThread {
            val mCurrentActivity = currentActivity
            if (mCurrentActivity != null) {
                ActivityLauncher.startActivityForResult(
                    mCurrentActivity,
                    IconUtil.getSelectCityIntent(mCurrentActivity, mApplication, currentCityName),
                    145
                )
            }
        }
    }

    //选择常用地址
    @ReactMethod
    fun pickCommonAddress(params: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            if (params != null) {
                val mCurrentActivity: Activity? = currentActivity
                if (mCurrentActivity != null) {
                    // The same params are converted twice, once into a search result item and once
                    // into a location bundle, and each goes under its own extra key.
                    val mIntent = Intent()
                    mIntent.putExtra(
                        "HomeSearchResultItem",
                        RNAddressConverter.mapToHomeSearchResultItem(params)
                    )
                    mIntent.putExtra(
                        "HomeLocationBean",
                        RNAddressConverter.mapToLocationBundle(params)
                    )
                    // OK is set before finishing so the result is delivered. Null params or no
                    // activity leave the page open.
                    mCurrentActivity.setResult(Activity.RESULT_OK, mIntent)
                    mCurrentActivity.finish()
                }
            }
        }
    }

    //关闭
    @ReactMethod
    fun pop() {
        //关闭当前页
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            if (mCurrentActivity != null) {
                mCurrentActivity.finish()
            }
        }
    }

    override fun invalidate() {
        super.invalidate()
        //移除对activity的监听
        reactContext.removeActivityEventListener(mActivityEventListener)
    }
}
