/*
 * Bridges a React Native order-change screen to native Android pages and services, and JavaScript
 * reaches it as ChangeOrderModule. Picker methods store the caller's Promise in a field and start
 * a page for a result under a fixed request code. The activity-event listener registered in init
 * resolves that stored Promise when the page returns RESULT_OK with data. Payment methods remember
 * orderId, and once the pay page returns the listener opens the unpaid-order or order-detail page
 * and finishes the current activity. Distance and city lookups run on mainScope off the main
 * thread and resolve on Main; invalidate unregisters the listener, releases the helpers and
 * cancels mainScope.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import com.baidu.mapapi.model.LatLng
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.alvirel.bean.PayChangeOrderModel
import com.alvirel.bean.PayMoneyExtandBean
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayTypeListBean
import com.alvirel.bean.PayUnPayOrderModel
import com.alvirel.common.ViewHolderUtil
import com.milanix.paotui.customer.asyn.net.NetJsonParser
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.lib.util.CityCountyFactory
import com.milanix.paotui.lib.util.NumberFormatter
import com.milanix.paotui.lib.util.ToastUtils.NavigationUtilImpl
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.poi.CityCountyUtils
import com.dradevio.poi.DistanceUtils
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.IconUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.OrderStateUtil
import com.dradevio.util.ResultJsonHelper
import maputil.MapDistance
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.json.JSONObject

class ChangeOrderRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    /**
     * Each of these four fields holds the Promise from the latest call of its picker method, so a
     * new call replaces one still unresolved. The listener clears the field after resolving, so a
     * stored Promise is resolved at most once through it.
     */
    private var contactPersonPromise: Promise? = null

    private var commonAddressPromise: Promise? = null

    private var searchAddressPromise: Promise? = null

    private var takePhotoPromise: Promise? = null

    /**
     * Only cleared by recycleDistanceUtils; calculateDistance creates and releases its own
     * DistanceUtils per call instead of storing one here.
     */
    private var mDistanceUtils: DistanceUtils? = null

    /**
     * Created lazily by getCityAndCounty and released by invalidate; both reads and writes happen
     * inside synchronized on this module because lookups run on background threads.
     */
    private var mCityCountyUtils: CityCountyUtils? = null

    /**
     * Order of the latest payChangeMoney call, "0" until then. The listener reads it when the pay
     * page returns under request 138 or 139.
     */
    private var orderId = "0"

    /**
     * Scope on the main dispatcher. Blocking work switches to Dispatchers.Default and hops back to
     * Main to resolve; invalidate cancels it.
     */
    private val mainScope = MainScope()

    override fun getName(): String {
        return "ChangeOrderModule"
    }

    /**
     * Returns defaultVal when the map is null or lacks the key, so callers may pass a null map
     * straight from JavaScript.
     */
    private fun getIntMapValue(readableMap: ReadableMap?, key: String?, defaultVal: Int): Int {
        return if (readableMap != null && readableMap.hasKey(key)) readableMap.getInt(key) else defaultVal
    }

    private fun getStringMapValue(
        readableMap: ReadableMap?,
        key: String?,
        defaultVal: String
    ): String? {
        // Nullable result because a key that is present but holds null yields null from getString,
        // not defaultVal.
        return if (readableMap != null && readableMap.hasKey(key)) readableMap.getString(
            key
        ) else defaultVal
    }

    /**
     * Copies the JavaScript address map into a SearchResultItem and returns null only for a null
     * map. Missing coordinates default to "0", so {lng:"116.4"} gives coordinate "116.4,0". Keys
     * map as they stand: city to provinceName, county to cityName, linkMan to tagText,
     * linkManMobile to uid, userNote to district.
     */
    private fun mapToSearchResultItem(readableMap: ReadableMap?): SearchResultItem? {
        var mInfoItem: SearchResultItem? = null
        if (readableMap != null) {
            mInfoItem = SearchResultItem()
            val lng = getStringMapValue(readableMap, "lng", "0")
            val lat = getStringMapValue(readableMap, "lat", "0")
            mInfoItem!!.coordinate = "$lng,$lat"
            mInfoItem!!.address = getStringMapValue(readableMap, "addressNote", "")
            mInfoItem!!.name = getStringMapValue(readableMap, "addressTitle", "")
            mInfoItem!!.provinceName = getStringMapValue(readableMap, "city", "")
            mInfoItem!!.cityName = getStringMapValue(readableMap, "county", "")
            mInfoItem!!.tagText = getStringMapValue(readableMap, "linkMan", "")
            mInfoItem!!.uid = getStringMapValue(readableMap, "linkManMobile", "")
            mInfoItem!!.district = getStringMapValue(readableMap, "userNote", "")
        }
        return mInfoItem
    }

    /**
     * Receives results from every page this module starts; codes not listed fall to the empty
     * else. Only RESULT_OK with a non-null intent resolves a stored Promise, so a cancelled pick
     * leaves it pending until the next call of that method replaces it. Codes 138 and 139 are also
     * handled on any other result, so the user leaves this screen whether or not payment returned
     * OK.
     */
    private val mActivityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(activity: Activity?, requestCode: Int, resultCode: Int, intent: Intent?) {
                super.onActivityResult(activity, requestCode, resultCode, intent)
                if (resultCode == Activity.RESULT_OK && intent != null) {
                    when (requestCode) {
                        //选择联系人
                        106 -> {
                            // Request 106 comes from gotoContactPersonPage; name and number are
                            // packed into JSON by ResultJsonHelper.contactJson.
                            val phoneNum = intent.getStringExtra("phoneNum")
                            val name = intent.getStringExtra("name")
                            if (contactPersonPromise != null) {
                                contactPersonPromise!!.resolve(
                                    ResultJsonHelper.contactJson(name,phoneNum).toString()
                                )
                            }
                            contactPersonPromise = null
                        }
                        //选择地址
                        104 -> {
                            // Request 104 comes from selectAddress; the chosen item goes back as
                            // address JSON.
                            val resultItem =
                                intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            if (commonAddressPromise != null) {
                                commonAddressPromise!!.resolve(
                                    ResultJsonHelper.addressJson(resultItem).toString()
                                )
                            }
                            commonAddressPromise = null
                        }
                        //搜索地址
                        133 -> {
                            // Request 133 comes from gotoSearchAddressPage and answers
                            // searchAddressPromise the same way.
                            val searchItem =
                                intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            if (searchAddressPromise != null) {
                                searchAddressPromise!!.resolve(
                                    ResultJsonHelper.addressJson(searchItem).toString()
                                )
                            }
                            searchAddressPromise = null
                        }
                        //图片识别结果
                        137 -> {
                            // Request 137 is the recognition page opened after a photo. A
                            // recognized item resolves the address. ToCamera restarts the camera
                            // and keeps takePhotoPromise for the next round. ToSearchAddress
                            // resolves with State -2 so JavaScript can open address search itself.
                            // With none of these set, the Promise stays pending.
                            val mItem = intent.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            val mToCamera = intent.getBooleanExtra("ToCamera", false)
                            val mToSearch = intent.getBooleanExtra("ToSearchAddress", false)
                            if (mItem != null) {
                                //照片识别成功
                                if (takePhotoPromise != null) {
                                    takePhotoPromise!!.resolve(
                                        ResultJsonHelper.addressJson(mItem).toString()
                                    )
                                }
                                takePhotoPromise = null
                            } else if (mToCamera) {
                                //去重拍
                                if (activity != null) openTakePhotoIdentify(activity)
                            } else if (mToSearch) {
                                //这里是去跳转正常地址搜索
                                try {
                                    val mData = JSONObject()
                                    mData.put("State", -2)
                                    mData.put("Msg", "跳转地址搜索页面")
                                    if (takePhotoPromise != null) {
                                        takePhotoPromise!!.resolve(mData.toString())
                                    }
                                    takePhotoPromise = null
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                            }
                        }
                        //拍照完成，去图片识别
                        135 -> if (activity != null) {
                            // Request 135 is the camera page started by openTakePhotoIdentify; its
                            // ImagePath goes to the recognition page under 137, so the photo flow
                            // runs 135 then 137 before takePhotoPromise is answered.
                            ActivityLauncher.startForResult(
                                activity, IntentFactory.createImageIntent(
                                    activity,
                                    "图片识别",
                                    intent.getStringExtra("ImagePath")
                                ), 137
                            )
                        }
                        //未支付订单支付完成
                        138 -> {
                            // A successful pay of a calc-cost order opens the unpaid-order page
                            // with to_detail 1.
                            gotoUnPayOrderPage(orderId, 1)
                        }
                        //变更费用支付完成
                        139 -> {
                            gotoOrderDetailPage(orderId)
                        }
                        else -> {}
                    }
                } else if (requestCode == 138) {
                    // Results other than OK from the pay pages still leave this screen: 138 opens
                    // the unpaid-order page with to_detail 0, and 139 goes straight to order
                    // detail.
                    gotoUnPayOrderPage(orderId, 0)
                } else if (requestCode == 139) {
                    gotoOrderDetailPage(orderId)
                }
            }
        }

    /**
     * Registered once per module instance; invalidate removes it so a discarded module stops
     * receiving results.
     */
    init {
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    /**
     * Shared by openTakePhoto and by the ToCamera retake path in the listener.
     */
    private fun openTakePhotoIdentify(activity: Activity) {
        ActivityLauncher.startForResult(
            activity,
            IntentFactory.createTakePhotoIntent(activity, "拍照识别地址信息"),
            135
        )
    }

    //去未支付订单详情页
    private fun gotoUnPayOrderPage(orderId: String?, type: Int) {
        // Starts the next page before finishing the current one, so the change-order screen is
        // replaced rather than left under it; with no current activity nothing happens.
        val activity = reactContext.currentActivity
        if (activity != null) {
            val intent = IntentFactory.createUnPayOrderIntent(activity, orderId)
            intent.putExtra("to_detail", type)
            ActivityLauncher.start(activity, intent)
            activity.finish()
        }
    }

    //完成支付回单页
    private fun gotoOrderDetailPage(orderId: String?) {
        val activity = reactContext.currentActivity
        if (activity != null) {
            // Same replace-and-finish pattern as gotoUnPayOrderPage, used for request 139 and by
            // paySuccess.
            val orderIntentModel = OrderIntentModel()
            orderIntentModel.orderId = orderId
            ActivityLauncher.start(
                activity,
                IntentFactory.createOrderDetailIntent(activity, orderIntentModel)
            )
            activity.finish()
        }
    }

    //回收路径规划
    private fun recycleDistanceUtils() {
        // Releases and drops the stored helper; when none is held it only sets the field to null.
        if (mDistanceUtils != null) {
            mDistanceUtils!!.release()
        }
        mDistanceUtils = null
    }

    @ReactMethod
    fun goWebByUrlFromType(urlType: String?) {
        // React methods run off the UI thread, so page launches are posted to the UI queue, and
        // the activity is read inside the Runnable, at the moment the launch actually happens.
        reactContext.runOnUiQueueThread(Runnable {
            val activity = currentActivity
            // urlType is a prefs key whose stored URL is opened; a key with none kept opens its
            // page under the server URL.
            if (activity != null && urlType != null) {
                val appState = AppInstance.getInstance()
                val intent = IntentUtils.createWebIntent(
                    activity, UrlUtils.appendParams(
                        appState.urlConfig.pageUrl(urlType),
                        appState, null
                    )
                )
                if (intent != null) {
                    ActivityLauncher.start(activity, intent)
                }
            }
        })
    }

    @ReactMethod
    fun goWeb(url: String?) {
        reactContext.runOnUiQueueThread(Runnable {
            val activity = currentActivity
            if (activity != null) {
                // When createWebIntent returns null nothing is started and JavaScript gets no
                // signal.
                val intent = IntentUtils.createWebIntent(activity, url)
                if (intent != null) {
                    ActivityLauncher.start(activity, intent)
                }
            }
        })
    }

    @ReactMethod
    fun pop() {
        reactContext.runOnUiQueueThread(Runnable {
            // Closes whichever activity is current when the Runnable runs.
            val activity = reactContext.currentActivity
            if (activity != null) {
                activity.finish()
            }
        })
    }

    override fun getConstants(): Map<String, Any> {
        // React Native reads these when the module is set up and exposes them as constants on the
        // JavaScript module.
        val constants: MutableMap<String, Any> = HashMap()
        constants["STATUS_BAR_HEIGHT"] = ViewHolderUtil.getStatusBarHeight(reactContext)
        constants["MOBILE_PATTERN"] = NumberFormatter.getMobilePattern()
        constants["FIXED_PHONE_PATTERN"] = NumberFormatter.getFixedPhonePattern()
        return constants
    }

    @ReactMethod
    fun selectAddress(readableMap: ReadableMap?, promise: Promise) {
        // Stored before posting, so the listener for request 104 finds it.
        commonAddressPromise = promise
        reactContext.runOnUiQueueThread(Runnable {
            var sendType = 0
            if (readableMap != null) {
                if (readableMap.hasKey("sendType")) sendType = readableMap.getInt("sendType")
            }
            var locBean: AddressLocationBean? = null
            val searchResultItem = mapToSearchResultItem(readableMap)
            if (searchResultItem != null) {
                // The picker gets the given address as its start point: provinceName (from the
                // map's city key) as address, cityName (from county) as name, and the item's
                // latLng.
                locBean = AddressLocationBean()
                locBean.address = searchResultItem.provinceName
                locBean.name = searchResultItem.cityName
                locBean.latLng = searchResultItem.latLng
            }
            val activity = currentActivity
            if (activity != null) {
                ActivityLauncher.startForResult(
                    activity,
                    IntentFactory.createSelectAddressIntent(activity, 0, sendType, locBean),
                    104
                )
            }
        })
    }

    @ReactMethod
    fun gotoContactPersonPage(type: Int, promise: Promise) {
        contactPersonPromise = promise
        reactContext.runOnUiQueueThread(Runnable {
            val mTitle: String
            // Types 0, 1 and 2 title the picker for sender, receiver and pickup person; any other
            // value gets the generic contact title.
            mTitle = when (type) {
                0 -> "选择发货人"
                1 -> "选择收货人"
                2 -> "选择取货人"
                else -> "选择联系人"
            }
            val activity = currentActivity
            if (activity != null) ActivityLauncher.startForResult(activity, IntentFactory.createPersonPickIntent(activity, mTitle), 106)
        })
    }

    @ReactMethod
    fun gotoSearchAddressPage(readableMap: ReadableMap?, promise: Promise) {
        searchAddressPromise = promise
        reactContext.runOnUiQueueThread(Runnable {
            // addressType becomes the page status through IconUtil.addressStatus. keyWords,
            // sendType and the map's own address form the search page's starting state.
            val status: Int = IconUtil.addressStatus(getIntMapValue(readableMap, "addressType", 0))
            val sendMode = getIntMapValue(readableMap, "sendType", 0)
            val keyWords = getStringMapValue(readableMap, "keyWords", "")
            val model = CompleteAddressDataBean()
            model.status = status
            model.mode = sendMode
            model.startItem = mapToSearchResultItem(readableMap)
            val activity = currentActivity
            if (activity != null) ActivityLauncher.startForResult(activity, IntentFactory.createSearchAddressIntent(activity, keyWords, model), 133)
        })
    }

    override fun invalidate() {
        // Teardown order: stop receiving results, release the distance and city helpers, then
        // cancel mainScope and with it any running lookups.
        super.invalidate()
        reactContext.removeActivityEventListener(mActivityEventListener)
        recycleDistanceUtils()
        synchronized(this) {
            if (mCityCountyUtils != null) {
                mCityCountyUtils!!.release()
            }
            mCityCountyUtils = null
        }
        mainScope.cancel()
    }

    @ReactMethod
    fun openTakePhoto(takePhotoPromise: Promise) {
        // Stored for the 135 then 137 chain handled in the listener.
        this.takePhotoPromise = takePhotoPromise
        reactContext.runOnUiQueueThread(Runnable {
            val activity = currentActivity
            if (activity != null) {
                openTakePhotoIdentify(activity)
            }
        })
    }

    @ReactMethod
    fun calculateDistance(
        sLngLat: String?,
        eLngLat: String?,
        navTypeInt: Int,
        calculateType: Int,
        promise: Promise
    ) {
        // Coordinates are "lng,lat" strings: index 0 is longitude and 1 latitude, since Baidu's
        // LatLng takes latitude first. For example "116.40,39.90" becomes LatLng(39.90, 116.40). A
        // point with either value zero or negative stays null.
        val coord = NavigationUtilImpl.parseCoordinate(sLngLat)
        var sLatLng: LatLng? = null
        if (coord[0] > 0 && coord[1] > 0) {
            sLatLng = LatLng(coord[1], coord[0])
        }
        val cord = NavigationUtilImpl.parseCoordinate(eLngLat)
        var eLatLng: LatLng? = null
        if (cord[0] > 0 && cord[1] > 0) {
            eLatLng = LatLng(cord[1], cord[0])
        }
        // JavaScript receives -1 when either point or the activity is missing, or when the route
        // calculation returns null.
        var distance = -1
        val activity = currentActivity
        // The work runs on Dispatchers.Default; the Promise is resolved with the distance as a
        // string on Main.
        mainScope.launch(Dispatchers.Default) {
            if (sLatLng != null && eLatLng != null && activity != null) {
                //直线距离
                if (calculateType == 4) {
                    // Type 4 needs no route helper; the MapDistance value is cut to a whole number
                    // by toInt. Other types are converted by toNavType and routed with navTypeInt.
                    distance = MapDistance.distanceBetween(sLatLng, eLatLng).toInt()
                } else {
                    // A fresh helper per call, released in finally even when calculate throws.
                    val distanceUtils = DistanceUtils(activity)
                    try {
                        distance = distanceUtils.calculate(
                            sLatLng,
                            eLatLng,
                            NavigationUtilImpl.toNavType(calculateType),
                            navTypeInt
                        ) ?: -1
                    } finally {
                        distanceUtils.release()
                    }
                }
                recycleDistanceUtils()
            }
            launch(Dispatchers.Main) {
                promise.resolve(distance.toString())
            }
        }
    }

    @ReactMethod
    fun getCityAndCounty(sLat: String?, sLng: String?, promise: Promise) {
        // Missing or unparsable coordinates resolve at once with empty city and county and launch
        // no work.
        val lat = sLat?.toDoubleOrNull()
        val lng = sLng?.toDoubleOrNull()
        if (lat != null && lng != null) {
            mainScope.launch(Dispatchers.Default) {
                // The lock makes concurrent calls share one lazily created helper and keeps
                // creation from overlapping invalidate, which releases it under the same lock; the
                // locate call itself runs outside the lock.
                val cityCountyUtils = synchronized(this@ChangeOrderRNModule) {
                    if (mCityCountyUtils == null) {
                        mCityCountyUtils = CityCountyFactory.create(currentActivity)
                    }
                    mCityCountyUtils!!
                }
                val result = cityCountyUtils.locate(LatLng(lat, lng))
                // A null locate result leaves both strings empty, so the JSON still carries both
                // fields.
                var tmpCityString = ""
                var tmpCountyString = ""
                if (result != null) {
                    tmpCityString = result.cityName
                    tmpCountyString = result.countyName
                }
                launch(Dispatchers.Main){
                    promise.resolve(ResultJsonHelper.cityCountyJson(tmpCityString, tmpCountyString).toString())
                }
            }
        } else {
            promise.resolve(ResultJsonHelper.cityCountyJson("", "").toString())
        }
    }

    @ReactMethod
    fun getCitySystemConfigure(cityId: Int, city: String?, county: String?, promise: Promise) {
        // Runs on mainScope's main dispatcher. A non-zero cityId is looked up directly, while 0
        // falls back to matching the city and county names; JavaScript receives the found config's
        // cityCode.
        mainScope.launch{
            val instance = AppInstance.getInstance()
            val cityConfig = if (cityId != 0) {
                instance.repository.findCity(cityId)
            } else {
                instance.repository.getCityConfig(city, county)
            }
            promise.resolve(cityConfig.cityCode)
        }
    }

    @ReactMethod
    fun payChangeMoney(readableMap: ReadableMap?) {
        reactContext.runOnUiQueueThread(Runnable {
            val activity = currentActivity
            // With no activity or no map the call returns without telling JavaScript.
            if (activity == null || readableMap == null) return@Runnable
            var needPayMoney = readableMap.getString("needPayMoney")
            // Stored for the listener, which reads it when the pay page returns under 138 or 139.
            orderId = readableMap.getString("orderID") ?: "0"
            val orderState = readableMap.getInt("state")
            val payTypeList = parsePayType(readableMap)
            if (payTypeList != null) {
                try {
                    // Orders in a calc-cost state pay through PayUnPayOrderModel under request
                    // 138; other orders pay a change fee through PayChangeOrderModel under 139.
                    // Exceptions while reading the map or building the request are only printed,
                    // and then no page is started.
                    if (OrderStateUtil.isCalcCostState(orderState)) {
                        val recommended = readableMap.getInt("saveTime")
                        val packetId = readableMap.getInt("couponPacketId")
                        val mapData = readableMap.getMap("calcCostResult")
                        // Without a calcCostResult map nothing is started.
                        if (mapData != null) {
                            val result = PreCalcCostResult()
                            parseCalcCostResult(result, JSONObject(mapData.toHashMap()))
                            // The extend bean carries money "0", the order id in couponMoney,
                            // saveTime in payMode and couponPacketId in level, and reaches the pay
                            // page inside PayUnPayOrderModel.
                            val bean = PayMoneyExtandBean()
                            bean.money = "0"
                            bean.couponMoney = orderId
                            bean.payMode = recommended
                            bean.level = packetId
                            val mPayOrderData = PayUnPayOrderModel(result, bean)
                            val data = PayMoneyReq(needPayMoney, payTypeList, mPayOrderData)
                            ActivityLauncher.startForResult(activity, IntentFactory.createPayIntent(activity, data), 138)
                        }
                    } else {
                        val reqModel = PayChangeOrderModel()
                        reqModel.orderId = orderId
                        val orderData = PayMoneyReq(needPayMoney, payTypeList, reqModel)
                        ActivityLauncher.startForResult(activity, IntentFactory.createPayIntent(activity, orderData), 139)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // A missing pay-type list shows a toast asking the user to retry instead of
                // opening payment.
                NavigationUtilImpl.show(activity, "未获取到支付列表，请重试")
            }
        })
    }

    //支付列表
    private fun parsePayType(readableMap: ReadableMap): PayTypeListBean? {
        // Parses the nested payTypeListBean map through a JSONObject into a PayTypeListBean, and
        // returns null when getMap yields null.
        readableMap.getMap("payTypeListBean")?.let { payMap ->
            val bean = PayTypeListBean()
            NetJsonParser.parseInto(bean, JSONObject(payMap.toHashMap()))
            return bean
        }
        return null
    }

    /**
     * The opt getters fill missing keys with defaults: 0 for optLong, NaN for optDouble and "" for
     * optString. distance is read as a long, so 1234.7 becomes 1234.0.
     */
    private fun parseCalcCostResult(bean: PreCalcCostResult, json: JSONObject) {
        bean.distance = json.optLong("distance").toDouble()
        bean.totalMoney = json.optString("totalMoney")
        bean.firstOrderPriceOff = json.optDouble("firstOrderPriceOff")
        bean.couponPriceOff = json.optString("couponPriceOff")
        bean.couponId = json.optString("couponID")
        bean.businessPriceOff = json.optDouble("businessPriceOff")
        bean.freightMoney = json.optString("freightMoney")
        bean.priceToken = json.optString("PriceToken")
    }

    @ReactMethod
    fun paySuccess(orderId: String?) {
        // Lets JavaScript report a finished payment itself; it opens the detail page for the id
        // passed in, not for the stored orderId.
        gotoOrderDetailPage(orderId)
    }
}
