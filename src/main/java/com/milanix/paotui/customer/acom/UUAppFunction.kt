/*
 * Coordinates app-level background work: location fixes, order handling, network monitoring,
 * push-message broadcasts and commands sent to DaemonService. Each service command is an Intent to
 * DaemonService whose integer "Type" extra, plus other extras, selects the task. Fixes from the
 * LocationClient set up in initNavigator go to the companion's handleLocation, which filters them
 * and writes them into application.locationInfo. The broadcast receiver, sendOrder and
 * notifyOrderChange all go through orderService, so initOrderService has to run before pushes
 * arrive. release cancels the scope, stops the daemon service, releases the order service,
 * unregisters the receiver, destroys the navigator, and stops location and the net monitor.
 */
package com.milanix.paotui.customer.acom

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.text.TextUtils

import com.alvirel.common.HashUtil
import com.alvirel.net.NetMonitorRequest
import com.alvirel.netlib.NetCallbacks
import com.alvirel.netlib.NetResult
import com.alvirel.service.DaemonService
import com.alvirel.util.PushPrefs
import com.milanix.paotui.customer.OrderService
import com.milanix.paotui.customer.asyn.net.ClientRunState
import com.milanix.paotui.customer.bean.CityListBean
import com.milanix.paotui.customer.model.OrderModel
import com.milanix.paotui.lib.util.CityMatchUtil
import com.milanix.paotui.lib.util.ToastUtils
import com.dradevio.nav.LocationClient
import com.dradevio.nav.LocationData
import com.dradevio.nav.LocationOption
import com.dradevio.nav.LocationProvider
import com.dradevio.nav.impl.LocationClientImpl
import com.dradevio.system.app.AppInstance
import com.dradevio.util.AppConstants
import com.dradevio.util.AppUtil
import com.dradevio.util.GlobalDataUtil
import com.dradevio.util.PermissionUtil
import com.dradevio.uunetagent.NetAgent

import java.io.File
import java.text.SimpleDateFormat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.m1_2
import kotlinx.coroutines.r3_2

class UUAppFunction(private val application: AppInstance) {

    /**
     * Created by initNavigator, or lazily by getNavigator; release destroys it and sets it back to
     * null.
     */
    private var navigator: LocationClient? = null

    var orderService: OrderService? = null

    /**
     * Created lazily by startLocation or resumeLocation, so either one can be called first.
     */
    var locationTask: ClientRunState? = null

    /**
     * Replaced on each startNetMonitor call, which stops the previous monitor first, so at most
     * one monitor runs at a time.
     */
    private var netMonitor: NetMonitorRequest? = null

    /**
     * Built once by registerReceiver and reused after that, so unregisterReceiver removes the same
     * instance that was registered.
     */
    var assignReceiver: AssignOrderReceiver? = null

    /**
     * Cancelled only in release; after that, anything launched in it no longer runs.
     */
    private val scope = CoroutineScope(m1_2.a() + r3_2.c())

    private fun stopLocation() {
        locationTask?.stop()
    }

    // 停止网络监听
    private fun stopNetMonitor() {
        // Setting the field to null lets a later startNetMonitor build a fresh monitor.
        netMonitor?.stop()
        netMonitor = null
    }

    // 启动位置
    private fun startLocation() {
        if (locationTask == null) {
            locationTask = ClientRunState(application.context)
        }
        locationTask!!.start()
    }

    // 获取缓存路径
    private fun getCacheFile(path: String): File? {
        // The cache name is the hash of the path plus ".png" inside the app's private files
        // directory, so the same URL always maps to the same file.
        val folder = application.context.filesDir
        return try {
            File(folder, HashUtil.hash(path) + ".png")
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    fun sendOrder(model: OrderModel?, call: Function0<Unit>?): Boolean {
        // Returns false when initOrderService has not been called yet.
        return orderService?.sendOrder(model, call) ?: false
    }

    // 启动网络监听
    fun startNetMonitor() {
        // Returns without starting anything unless AppUtil reports the app enabled and the config
        // switch is nonzero.
        var ret = AppUtil.isEnabled(AppInstance.getInstance())
        if (!ret) {
            return
        }

        val appConfig = application.appConfig
        if (appConfig.netMonitorSwitch == 0) {
            return
        }

        stopNetMonitor()
        // All three callbacks are empty, so results are not acted on here.
        netMonitor = NetMonitorRequest(application, object : NetCallbacks.NetCallback {
            override fun onStart(o: Any?) {

            }

            override fun onSuccess(
                o: Any?,
                responseCode: NetResult.ResponseCode?
            ) {

            }

            override fun onFail(
                o: Any?,
                responseCode: NetResult.ResponseCode?
            ) {

            }

        })
        netMonitor?.start()
    }

    fun hasLocationPermission() = PermissionUtil.hasPermissions(
        application.context,
        AppConstants.LOCATION_PERMISSIONS
    )

    fun updateNetAgentState(){
        val systemConfig = application.systemConfig
        // Any value other than exactly 1, including 0 or 2, disables the agent.
        NetAgent.setEnabled(systemConfig.netAgentSwitch == 1)
    }

    fun updateOrderState(state: Int) {
        orderService?.updateState(state)
    }

    // 启动服务 startDaemon
    fun startVendorService(vendorType: Int, token: String?) {
        // When PushPrefs.enabled is false, no command reaches DaemonService.
        val canUse = PushPrefs.enabled
        if (!canUse) {
            return
        }

        val intent = Intent(application.context, DaemonService::class.java)
        intent.putExtra("Type", 29)
        intent.putExtra("vendorType", vendorType)
        intent.putExtra("token", token)
        application.startService(intent)
    }

    fun initOrderService() {
        orderService = OrderService(application)
    }

    /**
     * 初始化定位管理器
     */
    fun initNavigator() {
        navigator = LocationClientImpl(
            application.context, LocationProvider()
        )
        val config = LocationOption()
        // Continuous battery-saving updates every 15 × 1000 = 15,000 ms, with a cache time of 3 ×
        // 3600 × 1000 = 10,800,000 ms (three hours), and address lookup enabled.
        config.setOnce(false)
        config.setGpsFirst(false)
        config.setLocationMode(
            LocationOption.Mode.Battery_Saving
        )
        config.setProductName("uupaotuic")
        config.setInterval(15 * 1000)
        config.setCacheTime(3 * 3600 * 1000L)
        config.setNeedAddress(true)
        navigator?.setOption(config)
        // Each fix is passed to the companion's handleLocation, which is the only place
        // locationInfo is updated from the provider.
        navigator?.setLocationListener { location -> UUAppFunction.handleLocation(this@UUAppFunction, location) }
    }

    // 启动服务 startAudio
    fun startAudioService(
        orderType: String?, sendType: String?, state: String?, subType: String?
    ) {
        val intent = Intent(application.context, DaemonService::class.java)
        // Type 6 is shared with stopAudioService; only the Action string tells start apart from
        // stop.
        intent.putExtra("Type", 6)
        intent.putExtra("Action", "com.veltavia.service.autio.start")
        intent.putExtra("orderType", orderType)
        intent.putExtra("sendType", sendType)
        intent.putExtra("state", state)
        intent.putExtra("subType", subType)
        application.startService(intent)
    }

    // 注册广播
    fun registerReceiver() {
        if (assignReceiver == null) {
            assignReceiver = AssignOrderReceiver(application, this)
        }
        // Only these two actions reach AssignOrderReceiver, and they match the action checks in
        // its onReceive.
        val filter = IntentFilter()
        filter.addAction("push_server_msg")
        filter.addAction("push_qiyu_msg")

        ToastUtils.registerReceiver(
            application.context, assignReceiver, filter
        )
    }

    // 启动服务 startOrderShare
    fun startOrderShare(
        order: String?, shareType: Int, orderType: Int, packageType: String?
    ) {
        val intent = Intent(application.context, DaemonService::class.java)
        intent.putExtra("Type", 9)
        intent.putExtra("Order", order)
        intent.putExtra("ShareType", shareType)
        intent.putExtra("OrderType", orderType)
        intent.putExtra("PackageType", packageType)
        application.startService(intent)
    }

    fun restartLocation() {
        startLocation()
    }

    // 停止服务
    fun stopDaemonService() {
        val intent = Intent(application.context, DaemonService::class.java)
        // Unlike the other methods, this uses the context's stopService instead of sending a
        // command Intent.
        application.context.stopService(intent)
    }

    // 停止语音
    fun stopAudioService() {
        val intent = Intent(application.context, DaemonService::class.java)
        intent.putExtra("Type", 6)
        intent.putExtra("Action", "com.veltavia.service.autio.stop")
        application.startService(intent)
    }

    // 解注册广播
    fun unregisterReceiver() {
        ToastUtils.unregisterReceiver(
            application.context, assignReceiver
        )
    }

    fun initAfterLogin() {
        // Resets the update time to 0 and clears user config, message data (through -1), order,
        // search and chat records, local records and the global data.
        application.appConfig.setUpdateTime(0)
        application.userConfig.clear()
        MessageDataHelper.update(application.messageData, -1)

        application.orderRecords.clear()
        application.searchRecords.clear()
        application.chatRecords.clear()
        LocalRecords(application.context).clear()
        GlobalDataUtil.setData(null)
    }

    fun getNavigator(): LocationClient {
        // Lazy creation means callers get a working client even if initNavigator was skipped or
        // release has run.
        if (navigator == null) {
            initNavigator()
        }
        return navigator!!
    }

    fun notifyOrderChange(order: String?, state: Int, remark: String?) {
        // remark must not be null here; the non-null assertion throws a NullPointerException
        // otherwise.
        orderService?.onOrderChange(order, state, remark!!)
    }

    // 头像已缓存时返回本地路径，否则启动下载并返回空串
    fun getAvatarPath(): String {
        val url = application.userInfo.avatarUrl
        if (TextUtils.isEmpty(url)) {
            return ""
        }
        var filepath = ""
        // Returns "" when the URL is empty or no cache file can be built; while a download is
        // still pending it also returns "", so callers must treat "" as "no local image yet".
        val cacheFile = getCacheFile(url) ?: return filepath
        if (!cacheFile.exists()) {
            // Not cached yet, so a Type 3 command asks DaemonService to download the URL into the
            // cache path; a later call finds the file and returns its path.
            val intent = Intent(application.context, DaemonService::class.java)
            intent.putExtra("Type", 3)
            intent.putExtra("Url", url)
            intent.putExtra("File", cacheFile.absolutePath)
            application.startService(intent)
        } else if (cacheFile.exists()) {
            val path = cacheFile.absolutePath
            if (path != null) {
                filepath = path
            }
        }
        return filepath
    }

    fun isOvertime(orderModel: OrderModel): Boolean {
        var time = 0L
        val createTime = orderModel.createTime
        val current = orderModel.currentTime
        // Both timestamps must match this pattern; if either parse throws, time stays 0 and the
        // result is 0 > overtimeMinutes.
        val dateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        try {
            val curretDate = dateFormat.parse(current)
            val createTimeDate = dateFormat.parse(createTime)
            val diff = curretDate.time - createTimeDate.time
            // Integer division truncates to whole minutes: created 10:00:00 and current 10:45:30
            // gives 2,730,000 ms / 60,000 = 45. A negative difference is clamped to 0.
            time = diff / (1000 * 60)
            if (time < 0) {
                time = 0
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return time > application.appConfig.overtimeMinutes
    }

    fun release() {
        // Any exception from cancelling is swallowed so the remaining teardown steps still run.
        try {
            scope.cancel()
        } catch (e: Exception) {
        }
        stopDaemonService()
        orderService?.release()

        unregisterReceiver()

        navigator?.let {
            it.destroy()
            navigator = null
        }

        stopLocation()
        stopNetMonitor()
    }

    fun resumeLocation() {
        if (locationTask == null) {
            locationTask = ClientRunState(application.context)
        }
        locationTask!!.resume()
    }

    class AssignOrderReceiver(
        val application: AppInstance,
        val appFunction: UUAppFunction
    ) : BroadcastReceiver() {
        override fun onReceive(
            context: Context,
            intent: Intent
        ) {
            // Pushes are ignored while the user token is empty, meaning no logged-in user.
            if (TextUtils.isEmpty(
                    application.userConfig.token
                )
            ) {
                return
            }
            val action = intent.action
            val chatId = intent.getStringExtra(
                "ChatId"
            )
            val orderId = intent.getStringExtra(
                "OrderId"
            )
            if ("push_server_msg" == action) {
                // orderService is force-unwrapped, so this throws if initOrderService has not run
                // before a push arrives.
                appFunction.orderService!!.onPushMessage(
                    chatId,
                    orderId,
                    2
                )
            } else if ("push_qiyu_msg" == action) {
                appFunction.orderService!!.onQiyuMessage()
            }
        }
    }

    companion object {

        // 定位回调，更新当前位置信息
        private fun handleLocation(appFunction: UUAppFunction, location: LocationData?) {
            // A null fix is dropped, as is a fix with either coordinate equal to 0.0 or
            // Double.MIN_VALUE, so locationInfo keeps its previous values.
            val data = location ?: return

            if (data.latitude == 0.0 || data.longitude == 0.0) {
                return
            }

            if (data.latitude == Double.MIN_VALUE || data.longitude == Double.MIN_VALUE) {
                return
            }

            val lat = data.latitude // 纬度
            val lng = data.longitude // 经度
            var bdCityName = data.city
            if (TextUtils.isEmpty(bdCityName)) {
                bdCityName = ""
            }
            var lsDistrict = data.district
            if (TextUtils.isEmpty(lsDistrict)) {
                lsDistrict = ""
            }
            var address = data.address
            if (!TextUtils.isEmpty(address)) {
                // The check only looks at the prefix, but Regex.replace removes every occurrence
                // of "中国" in the address, not just the leading one.
                address = if (address.startsWith("中国")) {
                    Regex("中国").replace(address, "")
                } else {
                    address
                }
            } else {
                address = ""
            }

            // The shared location object is changed in place, so every reader of
            // application.locationInfo sees the new values.
            val currentAddress = appFunction.application.locationInfo
            val bean = CityListBean.load(appFunction.application.context)
            if (bean != null) {
                // The city list is matched against the new lat and lng from this fix. When there
                // is no list or no match,
                // the provider's city and district are used, with "" in place of empty values.
                val strs = CityMatchUtil.matchCity(
                    bean.cityList,
                    lat,
                    lng
                )
                if (strs != null) {
                    // The matcher's result is read as city at index 0 and area at index 1.
                    currentAddress.setCity(strs[0])
                    currentAddress.setArea(strs[1])
                } else {
                    currentAddress.setCity(bdCityName)
                    currentAddress.setArea(lsDistrict)
                }
            } else {
                currentAddress.setCity(bdCityName)
                currentAddress.setArea(lsDistrict)
            }
            currentAddress.setAddress(address)
            currentAddress.setLatitude(lat)
            currentAddress.setLongitude(lng)
            // The district is set from the raw provider value, not from lsDistrict, so it can be
            // empty or null even though area got "" as a fallback.
            currentAddress.setDistrict(data.district)
        }
    }
}
