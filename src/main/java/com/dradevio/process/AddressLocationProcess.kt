/*
 * Reads the edited order address from the launching intent once in loadIntentData. It copies the
 * city, search key and centre into a MapAddressState and a shared AddressLocationBean that callers
 * read through the getters. handleResult later replaces the city and centre in place when a city
 * is picked. Until loadIntentData runs, the getters return the defaults. The only other state it
 * holds is the feedback dialog, which release dismisses.
 */
package com.dradevio.process

import android.app.Activity
import android.content.Intent
import com.baidu.mapapi.model.LatLng
import com.dradevio.bean.AddressLocationBean
import com.dradevio.bean.CompleteAddressDataBean
import com.dradevio.bean.MapAddressState
import com.dradevio.dialog.EscalationDialog
import com.dradevio.intentmodel.AddressEditIntentData
import com.dradevio.system.app.AppInstance
import com.dradevio.util.OrderTypeUtil
import com.milanix.paotui.customer.model.SearchResultItem

/**
 * 搜索地址页的页面数据：从 intent 读出正在编辑的订单地址（下单类型、编辑起点还是终点、
 * 搜索关键字），得出页面标题、输入提示、搜索城市与搜索中心；切换城市后更新它们。
 *
 * 首页传 "AddressEditIntentData"；其他页面传 "CompleteAddressDataBean"（status 为 0 起点、1 终点，
 * mode 为下单类型）与关键字 "SearchKey"。
 */
class AddressLocationProcess(private val activity: Activity) {

    private val app: AppInstance = AppInstance.getInstance()
    private val mapState = MapAddressState(activity)

    /** 搜索中心：搜索进程持有同一个对象，切换城市时就地更新 */
    private val searchRange = AddressLocationBean()
    /**
     * Null until loadIntentData runs. While it is null, showBookAddress treats the category as 0
     * and returns true, and needOpenMap also returns true.
     */
    private var addressData: CompleteAddressDataBean? = null
    private var orderType = OrderTypeUtil.TYPE_DELIVER
    private var fromType = 0
    private var cityName: String? = null
    private var escalationDialog: EscalationDialog? = null

    fun loadIntentData(intent: Intent?) {
        val editData = intent?.getParcelableExtra<AddressEditIntentData>(EXTRA_EDIT_DATA)
        val bean = intent?.getParcelableExtra<CompleteAddressDataBean>(EXTRA_ADDRESS_DATA)
        // A full bean extra wins over the home page's edit data. With neither extra there is still
        // a default bean, so the steps below never see null.
        val data = bean ?: CompleteAddressDataBean().apply {
            if (editData != null) {
                mode = editData.sendType
                status = editData.sendSubType
                startItem = editData.startResultItem
                endItem = editData.endResultItem
            }
        }
        addressData = data
        // A negative mode falls back to delivery.
        orderType = if (data.mode >= 0) data.mode else OrderTypeUtil.TYPE_DELIVER
        // Any status other than 1 counts as the start. For example, status 2 gives fromType 0.
        fromType = if (data.status == 1) 1 else 0
        // 正在编辑的一端：已有地址时以它为搜索中心与城市。
        val current: SearchResultItem? = if (fromType == 0) data.startItem else data.endItem
        mapState.setAddressBean(data)
        mapState.setAddressInfo(current)
        mapState.setSearchKey(intent?.getStringExtra(EXTRA_SEARCH_KEY) ?: "")
        mapState.isSearching = true
        val location = app.locationInfo
        // An edited address with an empty city name uses the located city instead.
        cityName = current?.cityName?.takeIf { it.isNotEmpty() } ?: location.city
        mapState.cityName = cityName
        // A city id that is missing or not numeric leaves cityId null.
        mapState.cityId = location.cityId?.toIntOrNull()
        // A located position of exactly 0.0 latitude or longitude counts as no location, so the
        // centre stays null.
        val latLng = current?.latLng ?: if (location.latitude != 0.0 && location.longitude != 0.0) {
            LatLng(location.latitude, location.longitude)
        } else {
            null
        }
        mapState.setLatLng(latLng)
        searchRange.latLng = latLng
        searchRange.address = current?.address ?: location.address
        // With no edited address the centre has no name, only the located address.
        searchRange.name = current?.name ?: ""
    }

    fun getMapState(): MapAddressState = mapState

    fun getAddressData(): CompleteAddressDataBean? = addressData

    /** 下单类型：0 帮我送，1 帮我买，3 帮我取…… */
    fun getOrderType(): Int = orderType

    /** 编辑的一端：0 起点，1 终点 */
    fun getFromType(): Int = fromType

    fun getCityName(): String? = cityName

    /** 是否显示常用地址入口：帮我送与帮我取（类别 0、2）才有 */
    fun showBookAddress(): Boolean = (addressData?.category ?: 0).let { it == 0 || it == 2 }

    /** 能否打开地图选址：地址已固定的特殊订单不能 */
    fun needOpenMap(): Boolean = addressData?.isSpecialOrder() != true

    /** 搜索中心（正在编辑的地址或当前定位）；切换城市后为新城市的中心 */
    fun getSearchRange(): AddressLocationBean = searchRange

    fun getPageTitle(): String {
        // The receiving end takes its title whatever the order type. Only the sending end depends
        // on whether the order is a buy order.
        return if (fromType == 1) {
            "收货地址"
        } else if (OrderTypeUtil.isBuyOrder(orderType)) {
            "购买地址"
        } else {
            "发货地址"
        }
    }

    fun getInputHint(): String {
        return if (fromType == 1) {
            "请输入收货地址"
        } else if (OrderTypeUtil.isBuyOrder(orderType)) {
            "请输入购买地址"
        } else {
            "请输入发货地址"
        }
    }

    /**
     * 结果列表上方的提示，花括号里的文字可点击切换搜索地图。
     */
    fun getApiTips(): String {
        return if (mapState.getMapType() == 0) {
            "以下为地图搜索结果，找不到地址？{切换地图搜索}"
        } else {
            "以下为切换地图后的搜索结果，{切回默认地图}"
        }
    }

    /**
     * 城市列表返回：选中的城市名与它的中心（"lng"、"lat"）成为新的搜索城市与搜索中心。
     */
    fun handleResult(data: Intent) {
        val name = data.getStringExtra("CityName")
        // A result without a city name changes nothing.
        if (name.isNullOrEmpty()) return
        cityName = name
        mapState.cityName = name
        // Clears the keyword so the old city's search is not run again in the new city.
        mapState.setSearchKey("")
        val lat = coordinate(data, "lat")
        val lng = coordinate(data, "lng")
        // If either coordinate is 0, the centre becomes null.
        val latLng = if (lat != 0.0 && lng != 0.0) LatLng(lat, lng) else null
        mapState.setLatLng(latLng)
        searchRange.latLng = latLng
        // The city name serves as both address and name of the new centre.
        searchRange.address = name
        searchRange.name = name
        // 城市 id 只知道定位城市的；换到别的城市后按搜索中心找城市。
        mapState.cityId = if (name == app.locationInfo.city) app.locationInfo.cityId?.toIntOrNull() else null
    }

    /** 城市列表以文字（或数字）带回的坐标，没有时为 0 */
    private fun coordinate(data: Intent, key: String): Double {
        val value = data.extras?.get(key) ?: return 0.0
        // Numeric extras convert directly, and text is parsed. For example, "31.2" gives 31.2,
        // while "abc" gives 0.0.
        return (value as? Number)?.toDouble() ?: value.toString().toDoubleOrNull() ?: 0.0
    }

    /** 弹出“找不到地址”反馈弹窗，按钮点击交给 [listener] */
    fun setEscalationListener(listener: EscalationDialog.OnButtonClickListener?) {
        // The previous dialog is dismissed first, so this object holds at most one shown dialog.
        escalationDialog?.dismiss()
        if (activity.isFinishing) return
        val dialog = EscalationDialog(activity)
        dialog.setOnButtonClickListener(listener)
        escalationDialog = dialog
        dialog.show()
    }

    fun release() {
        escalationDialog?.dismiss()
        escalationDialog = null
    }

    companion object {
        const val EXTRA_EDIT_DATA = "AddressEditIntentData"
        const val EXTRA_ADDRESS_DATA = "CompleteAddressDataBean"
        const val EXTRA_SEARCH_KEY = "SearchKey"
    }
}
