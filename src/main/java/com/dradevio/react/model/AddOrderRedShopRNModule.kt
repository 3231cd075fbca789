/*
 * Acts as a React Native native module, exposed to JavaScript as "LocalModule", for an order page.
 * Its methods open native pickers, dialogs, screens, payment flows, distance measurement and
 * city-config loading, and they return results through promises. The picker methods set a shared
 * order model before they show a dialog, and that model is bound lazily on first use. Flows that
 * open another screen store their promise in a field. The activity-result listener registered in
 * init settles that promise later, and invalidate removes the listener. Helpers are created
 * lazily: the dialog manager, the pay and distance utilities, and the city-config task; invalidate
 * releases them.
 */
package com.dradevio.react.model

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.baidu.mapapi.model.LatLng
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import com.alvirel.activity.AddOrderRedShopActivity
import com.alvirel.bean.AddOrderModel
import com.alvirel.bean.PayMoneyExtandBean
import com.alvirel.bean.PayMoneyReq
import com.alvirel.bean.PayNewOrderModel
import com.alvirel.bean.PayTypeListBean
import com.alvirel.common.ViewHolderUtil
import com.alvirel.dialog.AssignedRunnerDialog
import com.alvirel.dialog.OrderNoteDialog
import com.alvirel.dialog.ServiceTimeDialog
import com.alvirel.dialog.TipsFeeDialog
import com.alvirel.dialog.TransportDialog
import com.alvirel.fragment.OrderIntentFactory
import com.alvirel.fragment.OrderPickerFragment
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.util.FinalsDialogHelper
import com.alvirel.util.PayUtils
import com.milanix.paotui.customer.asyn.net.CityConfigTask
import com.milanix.paotui.customer.asyn.net.CompleteOrderParser
import com.milanix.paotui.customer.bean.CityConfigRequest
import com.milanix.paotui.customer.bean.HomeConfigBean
import com.milanix.paotui.customer.model.AddOrderDriverInfo
import com.milanix.paotui.customer.model.CustomerModel
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.req.PreCalcCostResult
import com.milanix.paotui.customer.view.ServiceTimeLengthPicker
import com.milanix.paotui.lib.util.CustomerPageIntents
import com.milanix.paotui.lib.util.ToastUtils
import com.milanix.paotui.lib.util.UrlUtils
import com.dradevio.bean.AddressLocationBean
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.intentmodel.CouponIntentModel
import com.dradevio.intentmodel.OrderIntentModel
import com.dradevio.paylibs.wx.WxPayUtils
import com.dradevio.poi.DistanceUtils
import com.dradevio.react.util.RNAddressConverter
import com.dradevio.system.app.AppInstance
import com.dradevio.util.ActivityLauncher
import com.dradevio.util.AddressJsonUtil
import com.dradevio.util.IconUtil
import com.dradevio.util.IntentFactory
import com.dradevio.util.IntentUtils
import com.dradevio.util.PriceInfoParser
import distance.DistanceCalculator
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class AddOrderRedShopRNModule(val reactContext: ReactApplicationContext) :
    ReactContextBaseJavaModule(reactContext) {

    private val app = AppInstance.getInstance()

    /**
     * Evaluated once, on first access, and then cached for the module's lifetime. If the current
     * activity is an AddOrderRedShopActivity, the model is that activity's own orderData, so the
     * picker methods change the screen's state directly. Otherwise a detached model starting at
     * send type 1 is used. A later change of activity does not rebind it.
     */
    private val addOrderModel: AddOrderModel by lazy {
        if (reactContext.currentActivity is AddOrderRedShopActivity) {
            (reactContext.currentActivity as AddOrderRedShopActivity).orderData
        } else {
            val data = AddOrderModel()
            data.setSendType(1)
            data
        }
    }

    // 用来处理一些弹窗
    private var dialogManager: OrderPickerFragment? = null

    /**
     * Each pending promise is stored before its screen is launched and cleared once
     * onActivityResult resolves it, so a second result cannot settle it twice. A new call
     * overwrites any promise still waiting.
     */
    private var commonAddressPromise: Promise? = null
    private var chooseCouponPromise: Promise? = null
    private var assignedRunnerPromise: Promise? = null
    private var completeAddressPromise: Promise? = null

    private var netConGetCityConfig: CityConfigTask? = null
    private var mDistanceUtils: DistanceUtils? = null
    private var payUtils: PayUtils? = null

    /**
     * Routes results of screens started by this module back to JavaScript. The request code
     * chooses the branch and must match the code passed to startActivityForResultBy: 44 payment,
     * 102 address select, 103 address completion, 122 coupon, 146 assigned runner.
     */
    private val mActivityEventListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity?,
                requestCode: Int,
                resultCode: Int,
                data: Intent?
            ) {
                // Results that are not RESULT_OK, or that carry no data, are ignored, so the
                // matching promise stays pending.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    when (requestCode) {
                        44 -> {
                            orderPayCallback(data)
                        }
                        102 -> {
                            val simpleInfo = data.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            // The chosen SearchResultItem is serialized to a JSON string, and
                            // JavaScript parses that string.
                            commonAddressPromise?.resolve(AddressJsonUtil.toJson(simpleInfo).toString())
                            commonAddressPromise = null
                        }
                        103 -> {
                            val simpleInfo = data.getParcelableExtra<SearchResultItem>("SearchResultItem")
                            completeAddressPromise?.resolve(AddressJsonUtil.toJson(simpleInfo).toString())
                            completeAddressPromise = null
                        }
                        122 -> {
                            val coupon = WritableNativeMap()
                            coupon.putString("couponID", data.getStringExtra("CouponID"))
                            coupon.putString("couponGroupCode", data.getStringExtra("couponGroupCode"))
                            // couponType 1 maps to goodsCoupon true; a missing extra defaults to
                            // 0, giving false. A missing EnterpriseID likewise becomes the string
                            // "0".
                            coupon.putBoolean("goodsCoupon", data.getIntExtra("couponType", 0) == 1)
                            coupon.putString("enterpriseID", data.getIntExtra("EnterpriseID", 0).toString())
                            chooseCouponPromise?.resolve(coupon)
                            chooseCouponPromise = null
                        }
                        146 -> {
                            val pcode = data.getStringExtra("pCode")
                            val resultMap = WritableNativeMap()
                            resultMap.putString("pCode", pcode)
                            assignedRunnerPromise?.resolve(resultMap)
                            assignedRunnerPromise = null
                        }
                    }
                }
            }
        }

    /**
     * The listener must be registered before any startForResult call made by this module, and
     * invalidate removes it.
     */
    init {
        reactContext.addActivityEventListener(mActivityEventListener)
    }

    /**
     * Adapts a PayUtils callback to a promise: success resolves "successful", and failure rejects
     * with the numeric failure type as the error code string.
     */
    class WechatPayCallback(val promise: Promise) : PayUtils.Callback {
        override fun onSuccess() {
            promise.resolve("successful")
        }

        override fun onFail(type: Int, msg: String?) {
            promise.reject(type.toString(), msg)
        }
    }

    /**
     * Behaves exactly like WechatPayCallback; it is kept as a separate type for the Alipay path.
     */
    class AliPayCallback(val promise: Promise) : PayUtils.Callback {
        override fun onSuccess() {
            promise.resolve("successful")
        }

        override fun onFail(type: Int, msg: String?) {
            promise.reject(type.toString(), msg)
        }
    }

    /**
     * JavaScript reaches this module under this name through NativeModules.
     */
    override fun getName(): String {
        return "LocalModule"
    }

    /**
     * The constants are computed once, when the bridge asks for them. Values such as the token,
     * location and city id therefore reflect app state at that moment, not later updates.
     */
    override fun getConstants(): Map<String, Any> {
        val map = HashMap<String, Any>()
        map["STATUS_BAR_HEIGHT"] = ViewHolderUtil.getStatusBarHeight(reactContext) // 状态栏高度
        map["USER_ID"] = app.userInfo.userId  // 用户 id
        map["CURRENT_LOCATION_CITY_ID"] = getCurrentLocationCityId()  // 当前定位城市
        map["CLIENT_C_TYPE"] = app.customerConfig.clientCType
        // 地理位置相关
        map["LocationX"] = app.locationInfo.locationX.toString()
        map["LocationY"] = app.locationInfo.locationY.toString()
        // 用户权限相关
        map["Token"] = app.userInfo.token
        map["EnterpriseId"] = app.userInfo.enterprise.id.toString()
        map["NewKey"] = app.userInfo.newKey
        map["PCode"] = app.userInfo.pCode
        // 消息中心
        val params = HashMap<String, String>()
        // The message-center URL is built from a stored template, with this map binding the
        // "{$type}" placeholder to "0".
        params["{\$type}"] = "0"
        map["MESSAGE_CENTER"] = UrlUtils.buildUrl(
            app.prefs.getString("3", ""),
            app,
            params
        )
        return map
    }

    @ReactMethod
    fun pop() {
        // Finishing an activity must happen on the UI thread, so it is posted there. Nothing
        // happens if no activity is current.
        reactContext.runOnUiQueueThread {
            val activity = reactContext.currentActivity
            if (activity != null) {
                activity.finish()
            }
        }
    }

    /**
     * Called when the bridge tears down the module. It stops result routing, then releases every
     * lazily created helper so none outlives the React context.
     */
    override fun invalidate() {
        super.invalidate()
        reactContext.removeActivityEventListener(mActivityEventListener)
        dialogManager?.release()
        stopGetCityConfig()
        recycleDistanceUtils()
        if (payUtils != null) payUtils!!.release()
    }

    /**
     * 获取当前定位城市 Id
     */
    private fun getCurrentLocationCityId(): String {
        // Looks up the city that contains the current latitude and longitude, and returns its id
        // as a string.
        return app.cityRepository.getCityByLocation(
            app.locationInfo.latitude, app.locationInfo.longitude
        ).cityId.toString()
    }

    /**
     * 通过 data 数据启动 activity
     */
    private fun startActivityForResultBy(
        activity: Activity,
        data: Intent,
        code: Int
    ) {
        // All screen launches that expect a result go through this method, so the request code
        // passed here is what onActivityResult later matches on.
        ActivityLauncher.startForResult(activity, data, code)
    }

    /**
     * 选择地址
     */
    @ReactMethod
    fun selectAddress(addressInfo: ReadableMap?, promise: Promise) {
        // The promise is stored before the UI work runs, so the result for request 102 can find
        // it.
        commonAddressPromise = promise
        reactContext.runOnUiQueueThread {
            // A missing sendType resets the shared model to 1 instead of keeping the previous
            // value.
            if (addressInfo != null && addressInfo.hasKey("sendType")) {
                addOrderModel.setSendType(addressInfo.getInt("sendType"))
            } else addOrderModel.setSendType(1)
            // The address fields are remapped twice. mapToSearchResultItem puts the JS "city" into
            // provinceName and "county" into cityName. This block then copies provinceName to
            // address and cityName to name. So JS {city:"A", county:"B"} arrives as address "A",
            // name "B".
            val data: AddressLocationBean? = mapToSearchResultItem(addressInfo)?.let {
                val addressData = AddressLocationBean()
                addressData.address = it.provinceName
                addressData.name = it.cityName
                addressData.latLng = it.latLng
                addressData
            }
            val activity = reactContext.currentActivity;
            if (activity != null) {
                startActivityForResultBy(
                    activity,
                    IntentFactory.addressSelectIntent(
                        activity,
                        0,
                        addOrderModel.getSendType(),
                        data
                    ), 102
                )
            }
        }
    }

    /**
     * 选择运力工具
     */
    @ReactMethod
    fun selectTransportTool(transportStr: ReadableArray?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            if (transportStr != null) {
                // Invalid or unknown entries are dropped by parseTransportList, so the dialog may
                // show fewer tools than JS sent.
                val transportList: ArrayList<CustomerModel> = parseTransportList(transportStr)
                val dialogManager = getDialogManager()
                dialogManager?.showTransportDialog(
                    transportList,
                    addOrderModel,
                    null,
                    null,
                    object : TransportDialog.Listener {
                        override fun onSelected(
                            value: View?,
                            parent: TextView?,
                            model: CustomerModel?,
                            show: Boolean
                        ) {
                            if (model != null) {
                                // Resolves a two-element array, [transportId as string, icon or ""
                                // when null].
                                val tmpData = WritableNativeArray()
                                tmpData.pushString(model.transportId.toString())
                                tmpData.pushString(model.transportIcon ?: "")
                                promise.resolve(tmpData)
                            } else {
                                promise.reject("-1", "TransportModel == null")
                            }
                        }

                        override fun onDismiss() {}
                    })
            } else {
                promise.reject("-1", "transportStr == null")
            }
        }
    }

    /**
     * 选取默认配送工具并返回
     */
    @ReactMethod
    fun getDefaultTransport(transportStr: ReadableArray?, promise: Promise) {
        // Runs on the calling bridge thread, not the UI queue, because no dialog is involved.
        if (transportStr != null) {
            val transportList: ArrayList<CustomerModel> = parseTransportList(transportStr)
            if (transportList.isNotEmpty()) {
                // The first surviving entry becomes the model's transport, so order depends on JS
                // order after duplicates and unknown types are removed.
                addOrderModel.setTransport(transportList[0])
                val response = WritableNativeArray()
                response.pushString(transportList[0].transportId.toString())
                response.pushString(transportList[0].transportIcon ?: "")
                promise.resolve(response)
            } else {
                promise.reject("-1", "transportList == null")
            }
        } else {
            promise.reject("-1", "transportStr == null")
        }
    }

    /**
     * 即时下单时间选择
     */
    @ReactMethod
    fun buyTimeSelect(restTime: String?, maxTime: String?, promise: Promise) {
        // Immediate ordering always uses send type 1.
        chooseTime(1, restTime, maxTime, promise)
    }

    /**
     * 预约下单时间选择
     */
    @ReactMethod
    fun orderTimeSelect(
        serviceType: Int,
        reservationTime: String?,
        maxTime: String?,
        promise: Promise
    ) {
        // The caller chooses the send type, and chooseTime writes it into the shared model before
        // the dialog opens.
        chooseTime(serviceType, reservationTime, maxTime, promise)
    }

    /**
     * 计算距离
     */
    @ReactMethod
    fun calculateDistance(
        start: String?,
        end: String?,
        areaType: Int,
        distanceType: Int,
        promise: Promise
    ) {
        // The first parsed element is passed as longitude and the second as latitude. A coordinate
        // is usable only when both are strictly positive; otherwise it becomes null.
        val startLatLng =
            ToastUtils.parseCoordinate(start).let {
                if (it[0] > 0 && it[1] > 0) LatLng(
                    it[1],
                    it[0]
                ) else null
            }
        val endLatLng =
            ToastUtils.parseCoordinate(end).let {
                if (it[0] > 0 && it[1] > 0) LatLng(
                    it[1],
                    it[0]
                ) else null
            }
        // Stays -1 when either point is invalid or no activity is current, so JavaScript receives
        // "-1" instead of a rejection.
        var meters = -1
        val activity = reactContext.currentActivity
        if (startLatLng != null && endLatLng != null && activity != null) {
            // 4:两点间直线计算
            if (distanceType == 4) {
                // 两点直线计算
                meters =
                    DistanceCalculator.calculateMeters(startLatLng, endLatLng).toInt()
            } else {
                // 其他类型使用距离工具计算
                mDistanceUtils = DistanceUtils(activity)
                // A new DistanceUtils is created for each measurement and released right after, so
                // none is held between calls.
                meters = mDistanceUtils!!.measure(
                    startLatLng,
                    endLatLng,
                    ToastUtils.getDistanceType(distanceType),
                    areaType
                )
            }
            recycleDistanceUtils()
        }
        promise.resolve(meters.toString())
    }

    /**
     * 订单备注
     */
    @ReactMethod
    fun orderNote(note: String?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            // The incoming note is seeded into the model first, so the dialog can open with the
            // current text.
            addOrderModel.setOrderNote(note)
            val orderNoteDialog = getDialogManager()
            orderNoteDialog?.showOrderNoteDialog(
                addOrderModel,
                null, object : OrderNoteDialog.Listener {
                    override fun onSelected(note: String?) {
                        promise.resolve(note)
                    }
                })
        }
    }

    /**
     * 添加小费
     */
    @ReactMethod
    fun addTipsFee(maxTips: String?, tipsFee: String?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            // A missing or non-numeric tip becomes 0. A missing or non-numeric maximum becomes 50;
            // for example, maxTips "abc" caps the dialog at 50.
            addOrderModel.setTipFee(tipsFee?.toIntOrNull() ?: 0)
            val tipsFeeDialog = getDialogManager()
            tipsFeeDialog?.showTipsFeeDialog(
                addOrderModel,
                maxTips?.toIntOrNull() ?: 50,
                object : TipsFeeDialog.Listener {
                    override fun onSelected(value: Int) {
                        promise.resolve(value.toString())
                    }
                })
        }
    }

    /**
     * 服务时间选择
     */
    @ReactMethod
    fun serviceTimeSelect(startTime: String?, endTime: String?, promise: Promise) {
        // Service-time selection uses send type 7, with startTime and endTime passed as
        // chooseTime's rest and max values.
        chooseTime(7, startTime, endTime, promise)
    }

    /**
     * 服务时长选择
     */
    @ReactMethod
    fun serviceTimeLengthSelect(
        minTimeLength: String?,
        maxTimeLength: String?,
        stepTimeLength: String?,
        promise: Promise
    ) {
        reactContext.runOnUiQueueThread {
            // Sets send type 7 before showing the dialog, the same type serviceTimeSelect uses.
            addOrderModel.setSendType(7)
            val dialogManager = getDialogManager()
            // Falls back to a 60 minimum, a 1440 maximum (24 hours) and a step of 30 when an
            // argument is missing or not an integer.
            dialogManager?.showTimeLengthDialog(
                minTimeLength?.toIntOrNull() ?: 60,
                maxTimeLength?.toIntOrNull() ?: 24 * 60,
                stepTimeLength?.toIntOrNull() ?: 30,
                addOrderModel, object : ServiceTimeLengthPicker.Listener {
                    override fun onSelected(
                        value: TextView?,
                        title: String?,
                        serviceDistance: Int
                    ) {
                        // Resolves [serviceDistance as string, title], in that order.
                        val tmpData = WritableNativeArray()
                        tmpData.pushString(serviceDistance.toString())
                        tmpData.pushString(title)
                        promise.resolve(tmpData)
                    }
                })
        }
    }

    /**
     * 跳转设置中心
     */
    @ReactMethod
    fun toSettingPage() {
        reactContext.runOnUiQueueThread {
            val activity =  reactContext.currentActivity
            if (activity != null) {
                // Launched with request code 147, which onActivityResult has no branch for, so no
                // result is delivered to JavaScript.
                ActivityLauncher.startForResult(activity, IntentFactory.goSettingIntent(activity), 147)
            }
        }
    }

    /**
     * 跳转 H5
     */
    @ReactMethod
    fun goWeb(webUrl: String?) {
        reactContext.runOnUiQueueThread {
            val activity =  reactContext.currentActivity
            if (activity != null) {
                // The web intent may be null, and then nothing is launched.
                val intent: Intent? = IntentUtils.buildWebIntent(activity, webUrl)
                if (intent != null) {
                    ActivityLauncher.start(activity, intent)
                }
            }
        }
    }

    /**
     * 处理优惠券相关事件
     */
    @ReactMethod
    fun handlerCouponService(
        couponSource: Int, couponId: String?, couponFlag: String?,
        couponGroupCode: String?,
        couponName: String?, couponRemark: String?,
        enterPriseId: String?, promise: Promise
    ) {
        // Saved before launching, so the result for request 122 can resolve it with the chosen
        // coupon's fields.
        chooseCouponPromise = promise
        reactContext.runOnUiQueueThread {
            val model = CouponIntentModel()
            model.setCouponId(couponId)
            model.setCouponGroupCode(couponGroupCode)
            model.setEnterpriseId(enterPriseId)
            model.setCouponFlag(couponFlag)
            model.setCouponName(couponName)
            model.setCouponRemark(couponRemark)
            model.setCouponSource(couponSource)
            val activity = reactContext.currentActivity
            if (activity != null) {
                startActivityForResultBy(
                    activity,
                    IntentFactory.couponIntent(activity, model),
                    122
                )
            }
        }
    }

    /**
     * 选择指定专人
     */
    @ReactMethod
    fun openAssignedRunner(promise: Promise?) {
        // The promise may be null; the result for request 146 then only clears the field.
        assignedRunnerPromise = promise
        reactContext.runOnUiQueueThread {
            val activity = reactContext.currentActivity
            if (activity != null) {
                startActivityForResultBy(
                    activity,
                    OrderIntentFactory.assignedRunnerIntent(activity),
                    146
                )
            }
        }
    }

    /**
     * 设置指派专单功能
     */
    @ReactMethod
    fun showAssignedRunnerDialog(carNumber: String?, driverName: String?, travelNumber: String?, driverIcon: String, promise: Promise?) {
        reactContext.runOnUiQueueThread {
            // The driverIcon argument is stored through setRemark, and the JS argument names map
            // onto the setters as they stand.
            val info = AddOrderDriverInfo()
            info.setCarModel(carNumber)
            info.setDriverName(driverName)
            info.setPlateNumber(travelNumber)
            info.setRemark(driverIcon)
            val dialogManager = getDialogManager()
            if (dialogManager != null) {
                dialogManager.showAssignedRunnerDialog(info, object :
                    AssignedRunnerDialog.Listener {
                    // Confirm resolves true and cancel resolves false, so the promise settles on
                    // either choice.
                    override fun onConfirm() {
                        promise?.resolve(true)
                    }

                    override fun onCancel() {
                        promise?.resolve(false)
                    }
                })
            }
        }
    }

    /**
     * 用户信息补全跳转
     */
    @ReactMethod
    fun CompleteAddressInformation(addressData: ReadableMap?, promise: Promise) {
        // Saved before launching, so the result for request 103 resolves it with the edited
        // address JSON.
        completeAddressPromise = promise
        reactContext.runOnUiQueueThread {
            val searchInfo = AddressEditIntentData()
            // 地址类型
            val addressType: Int = if (addressData != null && addressData.hasKey("addressType")) {
                // An addressType from JS is converted by IconUtil; without one the type is 2.
                IconUtil.convert(addressData.getInt("addressType"))
            } else 2

            // 配送类型
            if (addressData != null && addressData.hasKey("sendType")) {
                addOrderModel.setSendType(addressData.getInt("sendType"))
            } else addOrderModel.setSendType(1)
            searchInfo.setSearchItem(mapToSearchResultItem(addressData))
            searchInfo.setAddressType(2)
            searchInfo.sendType = addOrderModel.getSendType()
            // This later call replaces the 2 set above, so the intent carries the converted or
            // default addressType.
            searchInfo.setAddressType(addressType)
            val activity = reactContext.currentActivity
            if (activity != null) {
                startActivityForResultBy(
                    activity,
                    CustomerPageIntents.buildAddressSearchIntent(activity, searchInfo),
                    103
                )
            }
        }
    }

    /**
     * 打开 action 对应的网页
     */
    @ReactMethod
    fun goActionWeb(action: String?, map: ReadableMap?) {
        reactContext.runOnUiQueueThread {
            val activity = reactContext.currentActivity
            if (activity != null) {
                // A null action becomes "", and the map is passed as a plain HashMap of its
                // entries.
                val intent: Intent = FinalsDialogHelper.buildWebIntent(activity, "", action ?: "", null, map?.toHashMap())
                intent.putExtra("HeadStyle", 2)
                ActivityLauncher.start(activity, intent)
            }
        }
    }

    /**
     * 通过支付单号支付 rn
     */
    @ReactMethod
    fun payOrder(addOrderReport: ReadableMap?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            val activity = reactContext.currentActivity;
            if (activity != null && addOrderReport != null) {
                try {
                    val createOrderRep = PreCalcCostResult()
                    // Without PriceInfo, createOrderRep is left unfilled and no distance or
                    // sendType is applied to it.
                    val priceInfo = addOrderReport.getMap("PriceInfo")
                    if (priceInfo != null) {
                        val calcJsonInfo = JSONObject(priceInfo.toHashMap())
                        PriceInfoParser.parse(calcJsonInfo, createOrderRep, 0L)
                        // 当前订单跑腿距离
                        val dataStr = addOrderReport.getString("currentOrderDistance")
                        // A missing or non-numeric distance becomes -1.
                        val currentOrderDistance = dataStr?.toLongOrNull() ?: -1L
                        createOrderRep.setCurrentOrderDistance(currentOrderDistance)
                        // 如果参数列表有 sendType 字段，则修改其值
                        var tempSendType = addOrderModel.getSendType()
                        if (addOrderReport.hasKey("sendType")) {
                            val sendTypeStr = addOrderReport.getString("sendType")
                            // The override comes only from a string value. A non-numeric string
                            // keeps the model's current send type, so "x" leaves it unchanged.
                            tempSendType = sendTypeStr?.toIntOrNull() ?: tempSendType
                        }
                        createOrderRep.setSendType(tempSendType)
                    }
                    val payModel = PayTypeListBean()
                    val completeOrderInfo = addOrderReport.getMap("CompleteOrderInfo")
                    if (completeOrderInfo != null) {
                        val orderJsonInfo = JSONObject(completeOrderInfo.toHashMap())
                        CompleteOrderParser.fill(payModel, orderJsonInfo)
                    }
                    val payLibsParam = getPayMoneyReq(createOrderRep, payModel,
                        addOrderReport.getString("acceptPhone"))
                    if (payLibsParam != null) {
                        // Request 44 routes the payment screen's result to orderPayCallback.
                        startActivityForResultBy(activity,
                            IntentFactory.payOrderIntent(activity, payLibsParam),
                            44)
                        // Resolves as soon as the payment screen is launched, not when payment
                        // completes; the outcome is handled natively in orderPayCallback.
                        promise.resolve("success")
                    } else promise.reject("-1", "支付参数出现错误")
                } catch (e: Exception) {
                    // Any parsing or conversion failure above, such as malformed nested maps, is
                    // reported as a rejection with the exception message.
                    promise.reject("-1", e.message)
                }
            }
        }
    }

    /**
     * 支付结果回调，跳转订单页面并关闭当前页面
     */
    private fun orderPayCallback(data: Intent?) {
        if (data != null) {
            val goToUpActivity = data.getBooleanExtra("goToUpActivity", false)
            val orderId = data.getStringExtra("order_id")
            val activity = reactContext.currentActivity
            if (activity != null) {
                // goToUpActivity true opens the order detail page. Otherwise the order-state page
                // opens with the returned order id and state.
                val intent: Intent = if (goToUpActivity) {
                    IntentFactory.orderDetailIntent(activity, orderId)
                } else {
                    val orderState = data.getStringExtra("order_state")
                    val stateModel = OrderIntentModel()
                    stateModel.orderId = orderId
                    stateModel.orderState = orderState
                    IntentFactory.orderStateIntent(activity, stateModel)
                }
                ActivityLauncher.start(activity, intent)
                // The current activity reports RESULT_OK and closes, so the next page replaces the
                // order form.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    /**
     * 支付宝支付
     */
    @ReactMethod
    fun aliPay(orderString: String?, from: String?, promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity != null) {
            // PayUtils is created once, bound to the activity current at that time, and then
            // reused for both Alipay and WeChat payments.
            if (payUtils == null) {
                payUtils = PayUtils(activity)
            }
            // Each call replaces the callback, so only the most recent promise receives the
            // payment outcome.
            payUtils?.setPayCallback(AliPayCallback(promise))
            payUtils?.payWithAli(orderString)
        }
    }

    /**
     * 微信支付
     */
    @ReactMethod
    fun wechatpay(wzfPara: ReadableMap?, from: String?, promise: Promise) {
        val activity = reactContext.currentActivity
        if (activity != null) {
            if (payUtils == null) {
                payUtils = PayUtils(activity)
            }
            payUtils?.setPayCallback(WechatPayCallback(promise))
            // The payment fields are read from a nested "WzfPara" map inside the argument, not
            // from the top level.
            val wxpayBean = wzfPara?.getMap("WzfPara")
            if (wxpayBean != null) {
                val params =
                    WxPayUtils.buildPayParams(
                        "",
                        wxpayBean.getString("noncestr"),
                        wxpayBean.getString("package"),
                        wxpayBean.getString("partnerid"),
                        wxpayBean.getString("prepayid"),
                        wxpayBean.getString("sign"),
                        wxpayBean.getString("timestamp")
                    )
                payUtils?.payWithWx(params)
            } else {
                // Rejected when the nested map is missing; the callback set above is still
                // installed.
                promise.reject("-1", "WzfPara==null")
            }
        }
    }

    /*************************************************util*************************************/

    /**
     * 解析是否有运力工具（多设置几个校验）
     */
    private fun parseTransportList(transportStr: ReadableArray): ArrayList<CustomerModel> {
        val transportList =
            ArrayList<CustomerModel>()
        val mArray: ReadableArray = transportStr
        // The array is converted to JSON so that each element can be read with typed getters that
        // throw on missing or non-integer fields.
        val array = JSONArray(mArray.toArrayList())
        try {
            val mList: MutableList<CustomerModel>? =
                app.customerConfig.transportList
            for (i in 0 until array.length()) {
                try {
                    val jsonObject = array.getJSONObject(i)
                    val transportId = jsonObject.getInt("TransportType")
                    // The value under "TransportType" is held in transportId and the value under
                    // "TransportID" in transportType. The configured model is matched on
                    // transportId, and both values go into the new model in that order.
                    val transportType = jsonObject.getInt("TransportID")
                    if (mList != null) {
                        val transportModel =
                            mList.firstOrNull { it.transportType == transportId }
                        // Only types present in the app's configured list are kept, and only the
                        // first element for each type. For example,
                        // [{TransportType:1,TransportID:5},{TransportType:1,TransportID:6}] with
                        // type 1 configured yields one model built from 1 and 5.
                        if (transportModel != null && transportList.none { it.transportType == transportId } ) {
                            // 验证是否有相同的数据
                            val model = CustomerModel(
                                transportId, transportType, transportModel.transportName,
                                    transportModel.transportIcon
                            )
                            transportList.add(model)
                        }
                    }
                } catch (e: JSONException) {

                }
            }
        } catch (e: Exception) {
        }
        return transportList
    }

    /**
     * 将 RN 传入的地址数据转换为 SearchResultItem
     */
    private fun mapToSearchResultItem(addressData: ReadableMap?): SearchResultItem? {
        return if (addressData != null) {
            val item = SearchResultItem()
            // Builds the coordinate as "lng,lat" from two string fields.
            item.coordinate = addressData.getString("lng") + "," + addressData.getString("lat")
            item.address = addressData.getString("addressNote")
            item.name = addressData.getString("addressTitle")
            // The JS field names are remapped onto differently named item fields: city to
            // provinceName, county to cityName, linkMan to tagText, linkManMobile to uid, userNote
            // to district.
            item.provinceName = addressData.getString("city")
            item.cityName = addressData.getString("county")
            item.tagText = addressData.getString("linkMan")
            item.uid = addressData.getString("linkManMobile")
            item.district = addressData.getString("userNote")
            item
        } else {
            null
        }
    }

    /**
     * 获取弹窗管理器
     */
    private fun getDialogManager(): OrderPickerFragment? {
        // Created once, with the activity current at the first call, and reused afterwards. It
        // stays null when no activity exists yet, and callers then skip their dialog.
        val activity = reactContext.currentActivity
        if (dialogManager == null && activity != null) {
            dialogManager = OrderPickerFragment(activity)
        }
        return dialogManager
    }

    /**
     * 选择时间通用方法
     */
    private fun chooseTime(sendType: Int, restTime: String?, maxTime: String?, promise: Promise) {
        reactContext.runOnUiQueueThread {
            // The send type is written to the shared model before the dialog reads it, so the
            // dialog opens in that mode.
            addOrderModel.setSendType(sendType)
            val serviceTimeDialog = getDialogManager()
            // A missing or non-integer rest time defaults to 60, and the maximum defaults to 1440.
            serviceTimeDialog?.showServiceTimeDialog(addOrderModel,
                    restTime?.toIntOrNull() ?: 60,
                    maxTime?.toIntOrNull() ?: 24 * 60, object :
                ServiceTimeDialog.Listener {
                // Cancelling settles nothing; only onSelected resolves the promise.
                override fun onCancel(parent: TextView?) {
                }

                override fun onSelected(
                    selValue: TextView?,
                    text: String?,
                    serviceTime: String?,
                    flag: Boolean
                ) {
                    // When flag is true the result is [serviceTime, text]. When it is false the
                    // time slot is "" and only the display text is returned.
                    if (flag) {
                        val tmpData = WritableNativeArray()
                        tmpData.pushString(serviceTime)
                        tmpData.pushString(text)
                        promise.resolve(tmpData)
                    } else {
                        val tmpData = WritableNativeArray()
                        tmpData.pushString("")
                        tmpData.pushString(text)
                        promise.resolve(tmpData)
                    }
                }
            })
        }
    }

    /**
     * 停止请求
     */
    private fun stopGetCityConfig() {
        // Cancels and clears any running task, so at most one city-config request is tracked at a
        // time.
        if (netConGetCityConfig != null) {
            netConGetCityConfig!!.cancel()
            netConGetCityConfig = null
        }
    }

    /**
     * 释放计算距离工具
     */
    private fun recycleDistanceUtils() {
        // Releases the measurement helper and clears the field, so a repeated call is harmless.
        if (mDistanceUtils != null) {
            mDistanceUtils!!.release()
            mDistanceUtils = null
        }
    }

    /**
     * 支付
     */
    private fun getPayMoneyReq(
        bean: PreCalcCostResult?, payModel: PayTypeListBean?, acceptPhone: String?
    ): PayMoneyReq? {
        // Both inputs are required. Whatever the payment screen needs beyond the price result
        // comes from payModel.
        if (payModel == null || bean == null) {
            return null
        }
        val extandBean = PayMoneyExtandBean()
        // A non-empty accept phone is carried as the hint, and an empty or null one leaves the
        // hint unset.
        if (!TextUtils.isEmpty(acceptPhone)) {
            extandBean.hint = acceptPhone!!
        }
        val newOrderModel = PayNewOrderModel(bean, extandBean)
        // The amount to pay comes from the parsed price result.
        return PayMoneyReq(bean.getPayMoney(), payModel, newOrderModel)
    }

    /**
     * 查询缓存的城市配置数据
     */
    @ReactMethod
    fun getCitySystemConfigure(locCityId: String?, county: String?, cityName: String?, cityConfigNewVer: String?, promise: Promise) {
        // Runs on the main dispatcher, so the promise is settled from the main thread.
        MainScope().launch {
            val homeConfig: HomeConfigBean = app.cityRepository.queryHomeConfig(cityName, county)
            // A positive status means a cached config exists.
            if (homeConfig.status > 0) {
                val newVer: Int? = cityConfigNewVer?.toIntOrNull()
                val localVer: Int = homeConfig.version
                // The JS version must equal the cached version exactly. For example, "12" against
                // 12 resolves the cached text, while "abc" becomes null, which never matches.
                val isNewVer = newVer == localVer
                if (isNewVer) {
                    // js 侧的版本保持一致，则返回文本
                    promise.resolve(homeConfig.configData)
                } else {
                    //  js 侧的版本跟本地库版本不一致（要么更低，要么更高）
                    startNetConGetCityConfig(locCityId, cityName, county, localVer, promise)
                }
            } else {
                // Without a usable cache, the request still sends the cached record's version.
                startNetConGetCityConfig(locCityId, cityName, county, homeConfig.version, promise)
            }
        }
    }

    /**
     * 网络请求
     */
    private fun startNetConGetCityConfig(
        locCityId: String?,
        cityName: String?,
        county: String?,
        localVersion: Int,
        promise: Promise
    ) {
        // Cancels any earlier request before starting this one, so only the newest request's
        // callback is tracked.
        stopGetCityConfig()
        val activity = reactContext.currentActivity
        if (activity != null) {
            netConGetCityConfig = CityConfigTask(activity, false, NetRequestCallback(promise))
            // A missing or non-numeric city id is sent as 0, and missing names are sent as "".
            netConGetCityConfig!!.execute(
                CityConfigRequest(
                    locCityId?.toIntOrNull() ?: 0, cityName ?: "", county ?: "", localVersion
                )
            )
        }
    }

    /**
     * 网络请求接口结果回调对象
     */
    class NetRequestCallback(private val promise: Promise) :
        NetCallbacks.Listener {
        /**
         * Resolves only when the finished task is a CityConfigTask; any other task leaves the
         * promise unsettled.
         */
        override fun onSuccess(task: Any?, rc: NetResult.ResponseCode) {
            if (task is CityConfigTask) {
                promise.resolve(task.resultData)
            }
        }

        /**
         * Rejects with the response code's numeric code as a string, plus its message.
         */
        override fun onFailure(task: Any?, rc: NetResult.ResponseCode) {
            promise.reject(rc.code.toString(), rc.message)
        }

        /**
         * A cancelled task is reported as a rejection with code "-1".
         */
        override fun onCancel(task: Any?) {
            promise.reject("-1", "取消操作")
        }
    }

    /**
     * Builds the URL with no extra query parameters, unlike getUrlFromTypeWithParam.
     */
    @ReactMethod
    fun getUrlFromType(type: String?, promise: Promise) {
        // A null type resolves "" instead of rejecting. A type with no template kept gets its
        // page under the server URL.
        type?.let { promise.resolve(UrlUtils.buildUrl(app.urlConfig.pageUrl(it), app, null)) } ?: promise.resolve("")
    }

    @ReactMethod
    fun getUrlFromTypeWithParam(map: ReadableMap?, promise: Promise) {
        // A missing or empty action is rejected instead of building a URL.
        val action: String? = RNAddressConverter.getStringOrDefault(map, "action", "")
        if (!action.isNullOrEmpty()) {
            val params = mutableMapOf<String, String>()
            val paramsInner = map?.getMap("param")
            // Every entry of the nested "param" map is stringified with toString. RN numbers
            // arrive as Double, so 3 becomes "3.0".
            paramsInner?.entryIterator?.forEach {
                val key = it.key
                val value = it.value.toString()
                params[key] = value
            }
            promise.resolve(UrlUtils.buildUrl(app.urlConfig.pageUrl(action), app, params))
        } else {
            promise.reject("-1", "无效的action")
        }
    }
}
