/*
 * Bridges a React Native screen to a native address-and-order flow, exposed to JS as
 * CarMiddleModule. JS enters through selectAddress, which opens a location search under request
 * 143, or through CompleteAddressInformation, which opens address editing directly under request
 * 142. One activity listener chains the steps. A 143 result opens address editing, a 142 result
 * opens the add-order page under request 141, and an OK 141 result finishes the current activity.
 * The sendType and commonAddressType fields carry what the last JS call set into these later
 * steps.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.dradevio.bean.AddressLocationBean
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.ToAddOrderIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IconUtil
import com.dradevio.util.IntentFactory

class CarMiddleRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {
    /**
     * Copied into every AddressEditIntentData and ToAddOrderIntentData built here. It holds
     * whatever the most recent CompleteAddressInformation or selectAddress call supplied, or 0
     * when that call had no sendType key.
     */
    private var sendType = 0
    /**
     * Read only by the 143 result branch. A value of 1 sends the searched place as the start
     * address. A value of 2 sends the cached current address as the start and the searched place
     * as the second address. Any other value drops the result. Only selectAddress changes it, so a
     * 143 result with no earlier selectAddress takes the type 1 path.
     */
    private var commonAddressType = 1

    override fun getName(): String {
        return "CarMiddleModule"
    }

    /**
     * Falls back to defaultValue when the map is null or lacks the key; a key that is present is
     * read as an int.
     */
    private fun getIntMapValue(map: ReadableMap?, key: String, defaultValue: Int): Int {
        return if (map?.hasKey(key) == true) map.getInt(key) else defaultValue
    }

    private fun getStringMapValue(
        map: ReadableMap?,
        key: String,
        defaultValue: String
    ): String? {
        // The default only covers a missing key or a null map; a key that is present with a null
        // value comes back as null.
        return if (map?.hasKey(key) == true) map.getString(key) else defaultValue
    }


    /**
     * Registered in init and removed in invalidate. Every result for this module's request codes
     * passes through here, and this is what links the search, edit and add-order pages into one
     * sequence.
     */
    private val mActivityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                intent: Intent?
            ) {
                super.onActivityResult(activity, requestCode, resultCode, intent)
                when (requestCode) {
                    // The add-order page came back OK, so the page hosting the React view is
                    // closed as well.
                    141 -> {
                        if (resultCode == Activity.RESULT_OK) {
                            //关闭当前页
                            currentActivity?.finish()
                        }
                    }
                    142 -> {
                        // A cancelled or failed edit ends the flow here.
                        if (resultCode != Activity.RESULT_OK) {
                            return
                        }
                        if (intent != null) {
                            val startItem =
                                intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            val endItem =
                                intent.getParcelableExtra<SearchResultItem>("EndSearchResultItem")
                            // A missing start item makes gotoAddOrderActivity return without
                            // launching anything; the end item may be null.
                            gotoAddOrderActivity(startItem, endItem)
                        }
                        return
                    }
                    143 -> {
                        if (resultCode != Activity.RESULT_OK) {
                            return
                        }
                        if (intent == null) {
                            return
                        }
                        //搜索返回
                        val searchResultItem =
                            intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                        if (commonAddressType == 1) {
                            gotoCompleteAddressActivity(
                                searchResultItem,
                                null,
                                commonAddressType
                            )
                        } else if (commonAddressType == 2) {
                            val mApplication = AppInstance.getInstance()
                            gotoCompleteAddressActivity(
                                mApplication.getLocationCache().getCurrentAddress(),
                                searchResultItem,
                                commonAddressType
                            )
                        }
                    }
                }
            }
        }

    init {
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    private fun gotoAddOrderActivity(
        startSearchResultItem: SearchResultItem?,
        endAddress: SearchResultItem?
    ) {
        // With no start address, or no host activity, the method stops without launching anything.
        val startAddress: SearchResultItem = startSearchResultItem ?: return
        val activity = currentActivity ?: return
        val data = ToAddOrderIntentData()
        data.sendType = sendType
        data.startResultItem = startAddress
        data.endResultItem = endAddress
        data.proportion = 0.6f
        data.isCarOrder = 1
        // Request code 141 routes the add-order result back to the listener, which closes the
        // current page on OK.
        ActivityLauncher.startActivityForResult(
            activity,
            IntentFactory.getAddOrderIntent(
                activity,
                data
            ),
            141
        )
    }

    private fun gotoCompleteAddressActivity(
        startSearchResultItem: SearchResultItem?,
        homeAddress: SearchResultItem?,
        addressType: Int
    ) {
        val addressEdit = AddressEditIntentData()
        addressEdit.setNeedComplete(true)
        addressEdit.startResultItem = startSearchResultItem

        addressEdit.endResultItem = homeAddress

        addressEdit.sendType = sendType
        addressEdit.setAddressType(addressType)
        val activity = currentActivity
        if (activity != null) {
            // Launched under 142 so the edited addresses come back to the listener and move on to
            // the add-order step. With no attached activity the flow stops here.
            ActivityLauncher.startActivityForResult(
                activity,
                CustomerPageIntents.getAddressEditIntent(
                    activity,
                    addressEdit
                ),
                142
            )
        }
    }

    private fun mapToSearchResultItem(map: ReadableMap?): SearchResultItem? {
        if (map != null) {
            val item = SearchResultItem()
            // Longitude comes first, then latitude, joined by a comma. For example, lng "121.5"
            // with no lat key gives "121.5,0".
            item.coordinate =
                getStringMapValue(map, "lng", "0") + "," + getStringMapValue(map, "lat", "0")
            item.address = getStringMapValue(map, "addressNote", "")
            item.name = getStringMapValue(map, "addressTitle", "")
            // Keys map onto differently named fields: city goes to provinceName, county to
            // cityName, linkMan to tagText, linkManMobile to uid and userNote to district.
            // selectAddress relies on provinceName and cityName holding city and county.
            item.provinceName = getStringMapValue(map, "city", "")
            item.cityName = getStringMapValue(map, "county", "")
            item.tagText = getStringMapValue(map, "linkMan", "")
            item.uid = getStringMapValue(map, "linkManMobile", "")
            item.district = getStringMapValue(map, "userNote", "")
            return item
        }
        return null
    }

    @ReactMethod
    fun CompleteAddressInformation(params: ReadableMap?) {
        // React methods are not called on the main thread, so the work is posted to the UI thread
        // because it starts activities.
        reactContext.runOnUiQueueThread {
            sendType = getIntMapValue(params, "sendType", 0)
            val startItem = mapToSearchResultItem(params?.getMap("startAddress"))
            val endItem = mapToSearchResultItem(params?.getMap("endAddress"))
            val addressType = getIntMapValue(params, "addressType", 0)
            // Enters the flow at the edit step. commonAddressType keeps whatever the last
            // selectAddress set, and the converted type is passed straight to the edit page.
            gotoCompleteAddressActivity(startItem, endItem, IconUtil.getCommonAddressType(addressType))

        }

    }

    //选择常用地址
    @ReactMethod
    fun selectAddress(params: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            sendType = if (params?.hasKey("sendType") == true) params.getInt("sendType") else 0
            //将常用地址类型转换成原生使用
            val addressType = getIntMapValue(params, "addressType", 0)
            // Stored so the 143 result, which arrives later in the listener, knows which way to
            // send the picked place.
            commonAddressType = IconUtil.getCommonAddressType(addressType)
            val addressItem = mapToSearchResultItem(params)
            // Null params give no item, so the search opens with a null location. Otherwise the
            // bean takes its address from the city key and its name from the county key.
            val locationBean = if (addressItem != null) {
                val bean = AddressLocationBean()
                bean.address = addressItem.provinceName
                bean.name = addressItem.cityName
                bean.latLng = addressItem.latLng
                bean
            } else null
            val activity = currentActivity
            if (activity != null) {
                // Request code 143 hands the picked place back to the listener, which then opens
                // address editing.
                ActivityLauncher.startActivityForResult(
                    activity,
                    IntentFactory.getSearchLocationIntent(
                        activity,
                        0,
                        sendType,
                        locationBean
                    ),
                    143
                )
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

    /**
     * Detaches the listener when the bridge tears the module down, so results stop reaching this
     * module.
     */
    override fun invalidate() {
        super.invalidate()
        //移除对activity的监听
        reactContext.removeActivityEventListener(mActivityEventListener)
    }

    // 如果需要将原生的常量提供给 JS 调用，那么可以将其放入 getConstants() 这里面
    override fun getConstants(): MutableMap<String, Any> {
        val constants: MutableMap<String, Any> = HashMap()
        // The status bar height is measured when the bridge asks for constants and reaches JS as a
        // fixed value.
        constants["STATUS_BAR_HEIGHT"] = ViewHolderUtil.getStatusBarHeight(reactContext)
        return constants
    }
}
