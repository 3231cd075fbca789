/*
 * Backs the elder-mode home screen in React Native, exposed to JS as ElderlyModeHomeBridge. Each
 * method runs on the UI thread against the current activity and first checks login, sending a
 * logged-out user to the login page under request 43 instead. goElderlyModeChangeAddressInfo keeps
 * the JS promise and opens the change-address page from the fragment under request 144. The
 * activity listener then turns the returned address and location bundle into a map and resolves
 * the promise with it. The other two methods convert the JS params into an address and open an
 * order page.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import androidx.fragment.app.Fragment
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.react.util.RNAddressConverter
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AppUtil
import com.dradevio.util.IntentFactory

/**
 * 长辈首页
 */
class ElderHomeRNModule(
    val reactContext: ReactApplicationContext,
    private val fragment: Fragment
) :
    ReactContextBaseJavaModule(reactContext) {
    override fun getName(): String {
        return "ElderlyModeHomeBridge"
    }

    private val application = AppInstance.getInstance()
    /**
     * Pending promise from goElderlyModeChangeAddressInfo. It is set before the page opens and
     * cleared once the 144 result resolves it, so each promise resolves at most once.
     */
    private var homeAddressPromise: Promise? = null

    private val mActivityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                intent: Intent?
            ) {
                if (resultCode == Activity.RESULT_OK && intent != null &&
                    requestCode == 144
                ) {
                    val searchResult =
                        intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                    // The picked item is converted to a map. The HomeLocationBean bundle is then
                    // passed with that map to appendLocationBundle, and the map resolves the
                    // promise.
                    val map = RNAddressConverter.searchResultItemToMap(searchResult)
                    val homeLocation = intent.getBundleExtra("HomeLocationBean")
                    RNAddressConverter.appendLocationBundle(
                        homeLocation,
                        map
                    )
                    homeAddressPromise?.resolve(map)
                    homeAddressPromise = null
                }
            }
        }

    init {
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    //选择常用地址
    @ReactMethod
    fun goElderlyModeChangeAddressInfo(params: ReadableMap?, promise: Promise) {
        // Stored before the UI work is posted. If the user is not logged in, the change-address
        // page never opens and the promise stays pending until a later call replaces it.
        homeAddressPromise = promise
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            if (mCurrentActivity != null) {
                if (AppUtil.isLogin(application)) {
                    val mIntent = IntentFactory.getChangeAddressIntent(mCurrentActivity, null)
                    // The params feed two extras: a location bundle and the current address as a
                    // search result item.
                    mIntent.putExtra(
                        "LocationExtra",
                        RNAddressConverter.mapToLocationBundle(params)
                    )
                    mIntent.putExtra(
                        "currentAddress",
                        RNAddressConverter.mapToSearchResultItem(params)
                    )
                    fragment.let {
                        // Started from the fragment rather than the activity, with request 144
                        // matching the listener's check.
                        ActivityLauncher.startFragmentForResult(fragment, mIntent, 144)
                    }
                } else {
                    ActivityLauncher.startActivityForResult(
                        mCurrentActivity,
                        CustomerPageIntents.getLoginIntent(mCurrentActivity),
                        43
                    )
                }
            }
        }
    }

    //打开代取件
    @ReactMethod
    fun goElderlyModeSendTakeOrder(params: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            if (mCurrentActivity != null) {
                if (AppUtil.isLogin(application)) {
                    val searchResultItem =
                        RNAddressConverter.mapToSearchResultItem(params)
                    searchResultItem?.let {
                        // When the converted address has no uid, the logged-in user's phone is
                        // filled in; a null item is passed on unchanged.
                        if (it.uid.isNullOrEmpty()) {
                            it.uid = application.getUserInfo().phone
                        } else {
                            it.uid = it.uid
                        }
                    }
                    ActivityLauncher.startActivity(
                        mCurrentActivity,
                        IntentFactory.getSendTakeOrderIntent(
                            mCurrentActivity,
                            searchResultItem,
                            null,
                            0
                        )
                    )
                } else {
                    ActivityLauncher.startActivityForResult(
                        mCurrentActivity,
                        CustomerPageIntents.getLoginIntent(mCurrentActivity),
                        43
                    )
                }
            }
        }
    }

    //代叫一口价
    @ReactMethod
    fun goElderlyHelpOrder(params: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            val mCurrentActivity: Activity? = reactContext.currentActivity
            if (mCurrentActivity != null) {
                if (AppUtil.isLogin(application)) {
                    val searchAddress =
                        RNAddressConverter.mapToSearchResultItem(params)
                    // The converted address goes straight to the help-order page without the uid
                    // fill-in used on the take-order path.
                    ActivityLauncher.startActivity(
                        mCurrentActivity,
                        IntentFactory.getHelpOrderIntent(
                            mCurrentActivity,
                            searchAddress
                        )
                    )
                } else {
                    ActivityLauncher.startActivityForResult(
                        mCurrentActivity,
                        CustomerPageIntents.getLoginIntent(mCurrentActivity),
                        43
                    )
                }
            }
        }
    }

    /**
     * Only detaches the activity listener, undoing the registration made in init.
     */
    override fun invalidate() {
        //移除对activity的监听
        reactContext.removeActivityEventListener(mActivityEventListener)
    }
}
