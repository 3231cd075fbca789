/*
 * Holds the search state shared by the address pages: public fields for the keyword, the city and
 * the order data being edited, and a private map type, search center and chosen address behind
 * accessors. setAddressInfo also takes the search center from a chosen address while no center is
 * set yet. The user info is loaded from UserInfoStore once, when the object is built.
 */
package com.dradevio.bean

import android.content.Context
import com.baidu.mapapi.model.LatLng
import com.milanix.paotui.customer.model.SearchResultItem
import com.milanix.paotui.customer.sql.UserInfoStore
import com.dradevio.uufreight.system.sql.AddressDbHelper

/**
 * 地址搜索状态：搜索关键字、城市、地图类型（0 与 1 两种地图的搜索结果），以及正在编辑的订单地址。
 * 搜索页、上报地址页和地图选址页共用。
 */
class MapAddressState(context: Context) {

    /** 搜索关键字，空串表示未输入 */
    var keyword: String? = ""

    /** 搜索所在城市的 id，null 时使用当前定位城市 */
    var cityId: Int? = null

    /** 搜索所在城市名 */
    var cityName: String? = ""

    /** 是否为输入搜索（搜索页为 true，仅展示结果的列表为 false） */
    var isSearching: Boolean = false

    /** 用户信息（是否开通充值、所在城市） */
    var userInfo: UserInfoStore.UserInfoResult? = UserInfoStore(context).load()

    /** 正在编辑的订单地址 */
    var completeAddressData: CompleteAddressDataBean? = null

    private var mapType: Int = 0
    private var latLng: LatLng? = null
    private var addressInfo: SearchResultItem? = null

    /**
     * A null keyword reads as empty text.
     */
    fun getSearchKey(): String = keyword ?: ""

    fun setSearchKey(searchKey: String) {
        keyword = searchKey
    }

    /** 地图类型：0 或 1 */
    fun getMapType(): Int = mapType

    fun setMapType(mapType: Int) {
        this.mapType = mapType
    }

    /** 搜索中心的坐标，null 表示没有定位 */
    fun getLatLng(): LatLng? = latLng

    fun setLatLng(latLng: LatLng?) {
        this.latLng = latLng
    }

    /** 当前选定的地址（正在编辑的一端），没有时为 null */
    fun getAddressInfo(): SearchResultItem? = addressInfo

    fun setAddressInfo(info: SearchResultItem?) {
        addressInfo = info
        // latLng is filled only while it is still null, so a center from setLatLng or an earlier
        // address is kept. A null info, or one without a coordinate, leaves it null.
        if (latLng == null) {
            latLng = info?.latLng
        }
    }

    fun setAddressBean(bean: CompleteAddressDataBean?) {
        completeAddressData = bean
    }

    /** 订单起点地址数据 */
    fun getStartAddress(): CompleteAddressDataBean? = completeAddressData

    /** 搜索所在城市的记录（城市 id 作为城市代码），没有城市 id 时为 null */
    fun addressRecord(): AddressDbHelper.AddressRecord? = cityId?.let { AddressDbHelper.AddressRecord(it.toString()) }

    /** 地址可用：有订单地址数据且未标记为失效 */
    fun isEnabled(): Boolean = completeAddressData?.valid ?: false
}
